package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class HostEndpoint extends BaseOption {
    public final String host;
  public final int port;
  public final String username;
  public final String password;
  private static final String[] strings;

  public HostEndpoint(final String host, final int port, final String username, final String password) {
    super();
    ArgumentChecks.requireNonNull((Object) host);
    this.host = host;
    this.port = port;
    this.username = username;
    this.password = password;
  }

    @Override
  public String toString() {
    boolean chinese = flag;
    String str = strings[0] + host +
                '\'' + strings[2] + port + strings[1] +
                username + '\'' + strings[3] +
                '}';
    if(chinese) {
      Message.flag = !Message.flag;
    }
    return str;
  }

    static {


        strings = new String[] {xorDecode(prepareKey("")), xorDecode(prepareKey("")),
                xorDecode(prepareKey("")),
                xorDecode(prepareKey(""))};
    }

    private static char[] prepareKey(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 70;
        }
        return arr;
    }

    // Undoes the XOR masking of the string constants.
    private static String xorDecode(char[] data) {
        char[] buf = data;
        int len = buf.length;
        for (int i = 0; len > i; i++) {
            buf = buf;
            int pos = i;
            char block = buf[pos];
            char key = '\u0000';
            switch (i % 5) {
                case 0:
                    key = 'G';
                    break;
                case 1:
                    key = '6';
                    break;
                case 2:
                    key = '\u000F';
                    break;
                case 3:
                    key = '?';
                    break;
                default:
                    key = 'F';
            }
            block ^= key;
            buf[pos] = block;
        }
        return new String(buf).intern();
    }
}
