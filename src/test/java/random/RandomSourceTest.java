/*
 * Checks that RandomSource's default draws vary and that the default source is the thread-local
 * one. It also checks that ThreadLocalRandomSource gives each thread its own stable Random and
 * that SuppressedExceptions attaches a suppressed exception to its cause.
 */
package random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.util.SuppressedExceptions;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;

public class RandomSourceTest {

    @Test
    public void defaultSourceGivesRandomInts() {
        Set<Integer> values = new HashSet<>();
        for (int i = 0; i < 5; i++) values.add(RandomSource.Companion.nextInt());
        // Five draws over the whole int range all being equal is so unlikely that one repeat value
        // fails the test.
        assertTrue(values.size() > 1);
        assertTrue(new SuppressedExceptions().defaultRandomSource() instanceof ThreadLocalRandomSource);
    }

    @Test
    public void eachThreadHasItsOwnRandom() throws InterruptedException {
        ThreadLocalRandomSource source = new ThreadLocalRandomSource();
        Random mine = source.random();
        // Repeated calls on the same thread return the same Random.
        assertSame(mine, source.random());
        AtomicReference<Random> other = new AtomicReference<>();
        Thread thread = new Thread(() -> other.set(source.random()));
        thread.start();
        // join makes the other thread's write visible before it is read.
        thread.join();
        assertNotSame(mine, other.get());
    }

    @Test
    public void addSuppressedRecordsTheException() {
        Exception cause = new Exception("cause");
        Exception suppressed = new IllegalStateException("closing");
        new SuppressedExceptions().addSuppressed(cause, suppressed);
        // The cause must end up with exactly this one suppressed exception.
        assertArrayEquals(new Throwable[] {suppressed}, cause.getSuppressed());
    }
}
