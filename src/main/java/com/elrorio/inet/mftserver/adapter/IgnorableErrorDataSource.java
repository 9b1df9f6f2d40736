package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.SqlScriptRunner;
import com.elrorio.util.io.DataSource;

public class IgnorableErrorDataSource extends SqlScriptRunner {
  private static final String[] ignoredPrefixes;

  // Decodes the prefixes from a packed block of length-prefixed segments.
  static {
    String[] strings = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\f';
    int position = -1;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 15;
            break;
          case 1:
            mask = 82;
            break;
          case 2:
            mask = 91;
            break;
          case 3:
            mask = 28;
            break;
          case 4:
            mask = 74;
            break;
          case 5:
            mask = 3;
            break;
          default:
            mask = 27;
        }
        chars[index] = (char) (chars[index] ^ (126 ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += segmentLength) < packedLength) {
        segmentLength = packed.charAt(position);
        continue;
      }
      break;
    }
    ignoredPrefixes = strings;
  }

  public IgnorableErrorDataSource(DataSource dataSource) {
    super(dataSource);
  }

  @Override
  protected void handleError(String statement, Exception error) throws Exception {
    try {
      if(statement.startsWith(ignoredPrefixes[0])) {
        return;
      }

      if(statement.startsWith(ignoredPrefixes[1])) {
        return;
      }

      throw error;
    } catch (Exception e) {
      throw unwrap(e);
    }
  }

  private static Exception unwrap(Exception e) {
    return e;
  }
}
