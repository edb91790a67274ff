/*
 * Wraps a dotted id string. Equality and hashing follow the string, and a process-wide pool gives
 * one canonical instance per id.
 */
package asn1;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * An object identifier in dotted form, such as 1.3.101.110.
 */
public final class ObjectIdentifier {
    private static final ConcurrentMap<String, ObjectIdentifier> pool = new ConcurrentHashMap<>();

    private final String id;

    public ObjectIdentifier(String id) {
        this.id = id;
    }

    /**
     * Returns the identifier one arc (or dotted arcs) below this one.
     */
    public ObjectIdentifier branch(String branchId) {
        return new ObjectIdentifier(id + "." + branchId);
    }

    /**
     * Returns the one shared instance of this identifier, so equal identifiers may be compared
     * with ==.
     */
    public ObjectIdentifier intern() {
        // putIfAbsent is atomic, so two threads interning the same id both get whichever instance
        // was stored first. Instances made by branch join the pool only once they are interned.
        ObjectIdentifier existing = pool.putIfAbsent(id, this);
        return existing == null ? this : existing;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectIdentifier && id.equals(((ObjectIdentifier) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
