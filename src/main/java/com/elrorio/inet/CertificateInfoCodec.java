package com.elrorio.inet;

import com.elrorio.util.Base64Format;
import com.elrorio.util.StringUtils;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.DERBitString;

public class CertificateInfoCodec {

  private static final String[] STRINGS;

  // Unpacks the obfuscated string table from two packed sources with different keys
  static {
    String[] strings = new String[8];
    int count = 0;
    count = unpack(strings, count, "", 2, 18);
    unpack(strings, count, "", 12, 85);
    STRINGS = strings;
  }

  public static String encode(CertificateInfo certificate) {
    String issuerDn = Base64Format.formatData(certificate.issuerDn.getBytes(StandardCharsets.US_ASCII));
    String serialNumber = certificate.serialNumber.toString(16);
    String result =
        String.format(
            STRINGS[2],
            issuerDn,
            serialNumber,
            certificate.authorityKeyId,
            Integer.toString(
                ((DERBitString) KeyUsage.format(certificate.keyUsages).toASN1Primitive()).intValue(),
                16));
    // Extended key usages and the subject are appended only while the record stays within 999 bytes
    if (result.getBytes(StandardCharsets.UTF_8).length < 999) {
      String extendedKeyUsages =
          certificate.extendedKeyUsages.stream()
              .map(extendedUsage -> extendedUsage.id.getId())
              .collect(Collectors.joining(""));
      String subjectDn = Base64Format.formatData(certificate.subjectDn.getBytes(StandardCharsets.US_ASCII));
      String oversized =
          String.format(STRINGS[6], result, extendedKeyUsages, subjectDn);
      if (oversized.getBytes(StandardCharsets.UTF_8).length <= 999) {
        result = oversized;
      }
    }
    return result;
  }

  public static CertificateInfo decode(String base64) throws Exception {
    String issuerDn = null;
    BigInteger serialNumber = null;
    String authorityKeyId = null;
    EnumSet<KeyUsage> keyUsages = null;
    EnumSet<ExtendedKeyUsage> extendedKeyUsages = null;
    String subjectDn = null;
    for (String line : StringUtils.split(base64, "\n", false)) {
      String identifier = line.substring(0, 2);
      String data = line.substring(2);
      if (identifier.equals(STRINGS[1])) {
        issuerDn = new String(Base64Format.parseData(data), StandardCharsets.US_ASCII);
      } else if (identifier.equals(STRINGS[4])) {
        serialNumber = new BigInteger(data, 16);
      } else if (identifier.equals(STRINGS[3])) {
        authorityKeyId = data;
      } else if (identifier.equals(STRINGS[7])) {
        keyUsages = KeyUsage.usagesOf(Integer.parseInt(data, 16));
      } else if (identifier.equals(STRINGS[5])) {
        extendedKeyUsages = ExtendedKeyUsage.usagesOf(data.split(""));
      } else if (identifier.equals(STRINGS[0])) {
        subjectDn = new String(Base64Format.parseData(data), StandardCharsets.US_ASCII);
      }
    }
    return new CertificateInfo(
        issuerDn, serialNumber, authorityKeyId, keyUsages, extendedKeyUsages, subjectDn);
  }

  private CertificateInfoCodec() {}

  private static int unpack(String[] target, int count, String packed, int firstLength, int key) {
    int segmentLength = firstLength;
    int position = -1;
    while (true) {
      position++;
      target[count++] = decode(packed.substring(position, position + segmentLength).toCharArray(), key);
      position += segmentLength;
      if (position >= packed.length()) {
        return count;
      }
      segmentLength = packed.charAt(position);
    }
  }

  private static String decode(char[] chars, int key) {
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 112;
          break;
        case 1:
          mask = 67;
          break;
        case 2:
          mask = 87;
          break;
        case 3:
          mask = 12;
          break;
        case 4:
          mask = 79;
          break;
        case 5:
          mask = 100;
          break;
        default:
          mask = 7;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
