/*
 * Immutable holder of six distinguished-name parts, which can be read back as strings or turned
 * into an IAIK Name. getDn adds only the parts that StringUtil.isEmpty does not treat as empty,
 * always in the order C, ST, L, O, OU, CN; if only o and cn are set, the Name holds just those two
 * RDNs.
 */
package com.pelvonia.asteria.mc.webapi.security;

import com.pelvonia.asteria.util.StringUtil;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.Name;

public class DnInfo{
  private final String _c;//Country
  private final String _st;//State
  private final String _l;//locality
  private final String _o;//organization
  private final String _ou;//OrganizationUnit
  private final String _cn;//CommonName

  public DnInfo(final String c, final String st, final String l, final String o, final String ou, final String cn) {
    _c = c;
    _st = st;
    _l = l;
    _o = o;
    _ou = ou;
    _cn = cn;
  }

  public String getC() { return _c; }
  public String getSt() { return _st; }
  public String getL() { return _l; }
  public String getO() { return _o; }
  public String getOu() { return _ou; }
  public String getCn() { return _cn; }

  /**
   * The order of the addRDN calls fixes the order of RDNs in the Name, and so in the encoded DN of
   * requests and certificates built from it. A DnInfo whose parts are all empty gives an empty
   * Name.
   */
  public Name getDn() {
    Name dn = new Name();
    if(!StringUtil.isEmpty(_c)) {
      dn.addRDN(ObjectID.country, _c);
    }
    if(!StringUtil.isEmpty(_st)) {
      dn.addRDN(ObjectID.stateOrProvince, _st);
    }
    if(!StringUtil.isEmpty(_l)) {
      dn.addRDN(ObjectID.locality, _l);
    }
    if(!StringUtil.isEmpty(_o)) {
      dn.addRDN(ObjectID.organization, _o);
    }
    if(!StringUtil.isEmpty(_ou)) {
      dn.addRDN(ObjectID.organizationalUnit, _ou);
    }
    if(!StringUtil.isEmpty(_cn)) {
      dn.addRDN(ObjectID.commonName, _cn);
    }
    return dn;
  }
}
