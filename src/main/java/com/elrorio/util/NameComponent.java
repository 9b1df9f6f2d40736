package com.elrorio.util;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

/**
 * A name component is a string value for an X.509 distinguished name field.
 * Name components are employed to create X.509 names.
 */
public class NameComponent {

  public final ASN1ObjectIdentifier oid;
  public final String value;

  public static NameComponent commonName(String value) {
    return new NameComponent(BCStyle.CN, value);
  }

  public static NameComponent organizationalUnit(String value) {
    return new NameComponent(BCStyle.OU, value);
  }

  public static NameComponent organization(String value) {
    return new NameComponent(BCStyle.O, value);
  }

  public static NameComponent locality(String value) {
    return new NameComponent(BCStyle.L, value);
  }

  public static NameComponent state(String value) {
    return new NameComponent(BCStyle.ST, value);
  }

  public static NameComponent country(String value) {
    return new NameComponent(BCStyle.C, value);
  }

  public static NameComponent email(String value) {
    return new NameComponent(BCStyle.E, value);
  }

  public static NameComponent of(String oid, String value) {
    return new NameComponent(new ASN1ObjectIdentifier(oid), value);
  }

  /**
   * Creates the component from a field object identifier and its value. This is usually a distinguished name field
   * (CN, OU, O, L, ST, C, E...), but custom object identifiers can be used as well.
   *
   * @param oid   the name field.
   * @param value the value of the distinguished name field.
   */
  public NameComponent(ASN1ObjectIdentifier oid, String value) {
    Preconditions.checkNotNull(oid);
    this.oid = oid;
    this.value = value;
  }

  /**
   * Adds this name component to a X.509 name builder, unless its value is blank.
   *
   * @param builder the builder.
   * @return the updated builder.
   */
  public X500NameBuilder addTo(X500NameBuilder builder) {
    return StringUtils.isNotBlank(value) ? builder.addRDN(oid, value) : builder;
  }

  @Override
  public String toString() {
    return new StringBuilder().append(strings[0]).append(oid).append(strings[1]).append(value).append('\'').append('}').toString();
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0016';
    int pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decode(packed.substring(pos, pos + chunkLength).toCharArray());
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      break;
    }
    strings = decoded;
  }

  // XOR-decodes one chunk of the packed string table
  private static String decode(char[] chars) {
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 22;
          break;
        case 1:
          mask = 38;
          break;
        case 2:
          mask = 122;
          break;
        case 3:
          mask = 89;
          break;
        case 4:
          mask = 6;
          break;
        case 5:
          mask = 74;
          break;
        default:
          mask = 104;
          break;
      }
      chars[i] = (char) (chars[i] ^ (108 ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
}
