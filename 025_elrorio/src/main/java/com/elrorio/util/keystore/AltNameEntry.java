package com.elrorio.util.keystore;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x509.GeneralName;

public class AltNameEntry {
  public final int type;
  public final String value;

  public static AltNameEntry ofEmail(String value) {
    return new AltNameEntry(GeneralName.rfc822Name, value);
  }

  public static AltNameEntry ofDns(String value) {
    return new AltNameEntry(GeneralName.dNSName, value);
  }

  public static AltNameEntry ofIp(String value) {
    return new AltNameEntry(GeneralName.iPAddress, value);
  }

  public static AltNameEntry[] parseAll(String[] rawValues) throws Exception {

    List<AltNameEntry> entries = new ArrayList<AltNameEntry>(rawValues.length);

    for (String rawValue : rawValues) {
      if (rawValue.matches(strings[3])) {
        entries.add(ofEmail(rawValue));
      } else if (rawValue.matches(strings[2])) {
        entries.add(ofDns(rawValue));
      } else if (rawValue.matches(strings[4])) {
        entries.add(ofIp(rawValue));
      } else {
        throw new Exception(String.format(strings[6], rawValue));
      }
    }

    return entries.toArray(new AltNameEntry[0]);
  }

  public AltNameEntry(int type, String value) {
    this.type = type;
    this.value = value;
  }

  public GeneralName toGeneralName() {
    return new GeneralName(type, value);
  }

  @Override
  public String toString() {
    return strings[0] +
      type +
      strings[7] + value + '\'' +
      '}';
  }

  private final static String[] strings;
  // Decodes the packed string table: two blocks, each a run of length-prefixed XOR-masked chunks.
  static {
    final String[] decoded = new String[9];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 33;
    int offset = -1;
    int key = 71;
    boolean lastBlock = false;
    while (true) {
      String chunk = packed.substring(++offset, offset + chunkLength);
      char[] chars = chunk.toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
        case 0:
          mask = 78;
          break;
        case 1:
          mask = 64;
          break;
        case 2:
          mask = 80;
          break;
        case 3:
          mask = 105;
          break;
        case 4:
          mask = 4;
          break;
        case 5:
          mask = 19;
          break;
        default:
          mask = 74;
          break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = 9;
      offset = -1;
      key = 77;
      lastBlock = true;
    }
    strings = decoded;
    typeLabel = strings[5];
    ipLabel = strings[8];
    tagName = strings[1];
  }
  private final static String typeLabel;
  private final static String ipLabel;
  private final static String tagName;
}
