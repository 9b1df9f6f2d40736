package com.elrorio.inet.mft.subsystems.authentication;

public class SsoCredentials2 {
  public final String principalName;
  public final String secretValue;

  private SsoCredentials2(String principalName, String secretValue) {
    this.principalName = principalName;
    this.secretValue = secretValue;
  }

  @Override
  public String toString() {
    return new StringBuilder().append(LABELS[1]).append(principalName).append('\'').append(LABELS[0]).append(secretValue).append('\'').append('}').toString();
  }

  SsoCredentials2(String principalName, String secretValue, AccessMarker marker) {
    this(principalName, secretValue);
  }

  private static final String[] LABELS = decodeStrings("", '\t');

  // Strings are stored as XOR-encoded chunks, each chunk after the first prefixed by its length
  private static String[] decodeStrings(String encoded, char firstLength) {
    String[] result = new String[2];
    int count = 0;
    int position = 0;
    int chunkLength = firstLength;
    while (true) {
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (62 ^ mask(index)));
        index++;
      } while (index < chars.length);
      result[count++] = new String(chars).intern();
      position += chunkLength;
      if (position >= encoded.length()) {
        return result;
      }
      chunkLength = encoded.charAt(position);
      position++;
    }
  }

  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 113;
      case 1:
        return 125;
      case 2:
        return 41;
      case 3:
        return 84;
      case 4:
        return 82;
      case 5:
        return 55;
      default:
        return 110;
    }
  }
}
