package oids;

import asn1.ObjectIdentifier;

public interface CurveOids {
    ObjectIdentifier rootOid = new ObjectIdentifier("1.3.101");
     /**
      * Each constant adds one arc to the root, so this one is 1.3.101.110.
      */
     ObjectIdentifier oidFirst = rootOid.branch("110").intern();
     ObjectIdentifier oidSecond = rootOid.branch("111").intern();
     ObjectIdentifier oidThird = rootOid.branch("112").intern();
     ObjectIdentifier oidFourth = rootOid.branch("113").intern();
}
