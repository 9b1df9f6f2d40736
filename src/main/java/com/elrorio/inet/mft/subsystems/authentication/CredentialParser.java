package com.elrorio.inet.mft.subsystems.authentication;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.util.Base64Format;
import com.elrorio.util.io.ByteArrayInputStream;

import java.io.InputStream;
import java.util.Scanner;

public class CredentialParser {

  /**
   * Parses Base64 encoded credentials.
   */
  public static SsoCredentials2 parseCredentials(InputStream credentialFile) throws Exception {
    ObjectMapper mapper = new ObjectMapper();
    JsonNode json = mapper.readTree(credentialFile);
    String base64EncodedString = parseTriple(json.get(ENCODED_FIELD).asText()).second;
    byte[] data = Base64Format.parseData(base64EncodedString);
    InputStream decodedData = new ByteArrayInputStream(data);
    json = mapper.readTree(decodedData);
    return new SsoCredentials2(json.get(PRINCIPAL_FIELD).asText(), json.get(SECRET_FIELD).asText(null), null);
  }

  public static Triple parseTriple(String input) {
    Scanner s = new Scanner(input).useDelimiter(DELIMITER);
    return new Triple(s.next(), s.next(), s.hasNext() ? s.next() : null);
  }

  private final static String[] keys = decodeStrings();
  private final static String ENCODED_FIELD = keys[2];
  private final static String DELIMITER = keys[1];
  private final static String SECRET_FIELD = keys[0];
  private final static String PRINCIPAL_FIELD = keys[3];

  private static String[] decodeStrings() {
    String[] result = new String[4];
    int count = decodeSegment("", '\u0005', 117, result, 0);
    decodeSegment("", '\b', 70, result, count);
    return result;
  }

  // Each segment holds XOR-encoded chunks, each chunk after the first prefixed by its length
  private static int decodeSegment(String encoded, char firstLength, int base, String[] result, int count) {
    int position = 0;
    int chunkLength = firstLength;
    while (true) {
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (base ^ mask(index)));
        index++;
      } while (index < chars.length);
      result[count++] = new String(chars).intern();
      position += chunkLength;
      if (position >= encoded.length()) {
        return count;
      }
      chunkLength = encoded.charAt(position);
      position++;
    }
  }

  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 107;
      case 1:
        return 8;
      case 2:
        return 68;
      case 3:
        return 45;
      case 4:
        return 50;
      case 5:
        return 43;
      default:
        return 112;
    }
  }

  private CredentialParser() {
  }
}
