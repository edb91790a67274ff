/*
 * Defines object identifiers for X25519, X448, Ed25519 and Ed448 as branches 110 to 113 under
 * 1.3.101, each interned as a shared constant.
 */
package oids;

import asn1.ObjectIdentifier;

public interface CurveOids {
    ObjectIdentifier rootOid = new ObjectIdentifier("1.3.101");
     ObjectIdentifier idX25519 = rootOid.branch("110").intern();
     ObjectIdentifier idX448 = rootOid.branch("111").intern();
     ObjectIdentifier idEd25519 = rootOid.branch("112").intern();
     ObjectIdentifier idEd448 = rootOid.branch("113").intern();
}
