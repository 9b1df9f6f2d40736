package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.StringReader;

public final class SessionInfoCommand extends AbstractValidator {
    private static final String DEFAULT_PREFIX ;
    private static final String[] strings;

    private static final DirectoryListingParser2 PARSER = new DirectoryListingParser2();

  private String path;
  private RemoteFile response;

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    com.elrorio.Preconditions2.checkNotNull(path);
    this.path = path;
  }

  public RemoteFile getResponse() {
    return response;
  }

  @Override
  public boolean isReady() {
    return path != null;
  }

  @Override
  public void validate(ValueHolder value) throws NetworkException {
    com.elrorio.Preconditions2.checkNotNull(value);

    logState();

    value.setValue(path.length() > 0 ? strings[0] + path : DEFAULT_PREFIX);

    String result = value.getValue();
    checkPrefix(result);

    // The first line of the reply is skipped; the second one is parsed.
    BufferedReader reader = new BufferedReader(new StringReader(result));
    try {
      reader.readLine();
      String line = reader.readLine();
      if (line == null) {
        throw new Exception(strings[1]);
      }
      response = PARSER.parseLine(line);
    }
    catch (Exception e) {
      throw new NetworkException(e.getMessage(), e);
    }
  }

    static {
        String[] ss = new String[2];

        DEFAULT_PREFIX = decodeString(decodeChars(""));
        ss[0] = decodeString(decodeChars(""));
        ss[1] = decodeString(decodeChars(""));
        strings = ss;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 72;
        }
        return chars;
    }

    // Undoes the XOR masking of the string constants.
    private static String decodeString(char[] arr) {
        char[] buf = arr;
        int len = buf.length;
        for (int i = 0; len > i; i++) {
            buf = buf;
            int pos = i;
            char block = buf[pos];
            char key = '\u0000';
            switch (i % 5) {
                case 0:
                    key = '\u0011';
                    break;
                case 1:
                    key = 'z';
                    break;
                case 2:
                    key = '\f';
                    break;
                case 3:
                    key = '\u0002';
                    break;
                default:
                    key = 'H';
            }
            block ^= key;
            buf[pos] = block;
        }
        return new String(buf).intern();
    }
}
