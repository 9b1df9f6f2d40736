package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class SubjectAttribute {

  public final ASN1ObjectIdentifier oid;
  public final String value;
  private static final String[] strings;

  // Decodes the string table used by toString.
  static {
    String[] decoded = new String[2];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\t';
    int position = -1;
    int key = 40;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 17;
            break;
          case 1:
            mask = 106;
            break;
          case 2:
            mask = 33;
            break;
          case 3:
            mask = 18;
            break;
          case 4:
            mask = 114;
            break;
          case 5:
            mask = 89;
            break;
          default:
            mask = 13;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      strings = decoded;
      break;
    }
  }

  public static SubjectAttribute commonName(String value) {
    return new SubjectAttribute(BCStyle.CN, value);
  }

  public static SubjectAttribute organizationalUnit(String value) {
    return new SubjectAttribute(BCStyle.OU, value);
  }

  public static SubjectAttribute organization(String value) {
    return new SubjectAttribute(BCStyle.O, value);
  }

  public static SubjectAttribute locality(String value) {
    return new SubjectAttribute(BCStyle.L, value);
  }

  public static SubjectAttribute stateOrProvince(String value) {
    return new SubjectAttribute(BCStyle.ST, value);
  }

  public static SubjectAttribute countryCode(String value) {
    return new SubjectAttribute(BCStyle.C, value);
  }

  public static SubjectAttribute emailAddress(String value) {
    return new SubjectAttribute(BCStyle.E, value);
  }

  public static SubjectAttribute ofOid(String oid, String value) {
    return new SubjectAttribute(new ASN1ObjectIdentifier(oid), value);
  }

  public SubjectAttribute(ASN1ObjectIdentifier oid, String value) {
    Parameters.assertNotNull(oid);
    this.oid = oid;
    this.value = value;
  }

  public X500NameBuilder addTo(X500NameBuilder x500NameBuilder) {
    return TextUtil.isNotBlank(value) ? x500NameBuilder.addRDN(oid, value) : x500NameBuilder;
  }

  @Override
  public String toString() {
    return strings[1] +
      oid +
      strings[0] + value + '\'' +
      '}';
  }
}
