package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.Parameters;
import com.elrorio.util.ByteFormat;

public class Signature {

  public final String identifier;
  public final byte[] blob;

  public Signature(String identifier, byte[] blob) {

    Parameters.assertNotNull(identifier);
    this.identifier = identifier;
    Parameters.assertNotNull(blob);
    this.blob = blob;
  }

  @Override
  public String toString() { return toStringLabels[0] + identifier + '\'' + toStringLabels[1] + ByteFormat.format(blob) + '}'; }

  private static final String[] toStringLabels;

  // Strings are stored XOR-encoded and decoded here.
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int chunkLength = '\u0017';
    int[] mask = {70, 17, 30, 57, 120, 103, 79};
    int position = -1;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (60 ^ mask[index % 7]));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position >= packed.length()) {
        break;
      }
      chunkLength = packed.charAt(position);
    }
    toStringLabels = decoded;
  }
}
