package com.elrorio.inet;

import com.elrorio.inet.protocol.Envelope;
import com.elrorio.inet.protocol.KeyAlgorithm;
import com.elrorio.util.io.DataCodec;

public class CodecEntry {

  public final String name;

  public final Class type;

  public final DataCodec<Envelope> codec;

  private static final String[] messages;

  static {
    String[] table = new String[3];
    int index = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char step = 17;
    int pos = -1;
    String[] result;

    outer:
    while (true) {
      pos++;
      char[] chars =
          encoded.substring(pos, pos + step).toCharArray();
      int charCount = chars.length;
      int k = 0;
      int end = charCount;
      char[] chars1 = chars;
      int key = 28;
      int mode;
      if (charCount <= 1) {
        mode = 0;
      } else {
        mode = 1;
      }

      while (true) {
        if (mode == 0) {
          int n = key;
          char[] chars2 = chars1;
          int m = k;
          while (true) {
            char[] chars3 = chars2;
            int q = m;
            int r = n;
            char ch = chars2[m];
            int mask;
            switch (k % 7) {
              case 0:
                mask = 126;
                break;
              case 1:
                mask = 82;
                break;
              case 2:
                mask = 117;
                break;
              case 3:
                mask = 58;
                break;
              case 4:
                mask = 85;
                break;
              case 5:
                mask = 62;
                break;
              default:
                mask = 11;
                break;
            }
            chars3[q] = (char) (ch ^ (r ^ mask));
            k++;
            if (key != 0) {
              break;
            }
            n = key;
            chars2 = chars1;
            m = key;
          }
          mode = 1;
          continue;
        }
        int n = end;
        char[] chars2 = chars1;
        int r = key;
        end = n;
        if (n <= k) {
          String s1 = new String(chars1).intern();
          int q = end;
          table[index++] = s1;
          if ((pos += step) < encodedLength) {
            step = encoded.charAt(pos);
            break;
          }
          result = table;
          break outer;
        }
        mode = 0;
      }
    }
    messages = result;
  }

  public CodecEntry(String algorithm, Class type, DataCodec<Envelope> codec) {
    com.elrorio.util.Preconditions.requireNonNull((Object)algorithm);
    name = algorithm;
    com.elrorio.util.Preconditions.requireNonNull(type);
    this.type = type;
    com.elrorio.util.Preconditions.requireNonNull(codec);
    this.codec = codec;
  }

  public CodecEntry(KeyAlgorithm algorithm, Class type, DataCodec<Envelope> codec) {
    this(algorithm.name, type, codec);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    String[] table = messages;
    return builder.append(table[1]).append(name)
        .append('\'')
        .append(table[0]).append(type)
        .append(table[2]).append(codec)
        .append('}')
        .toString();
  }

}
