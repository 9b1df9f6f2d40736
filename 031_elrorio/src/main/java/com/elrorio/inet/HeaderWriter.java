package com.elrorio.inet;

import com.elrorio.Base64Format;
import com.elrorio.Serializer;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class HeaderWriter implements Serializer<BaseOption> {

  @Override
  public BaseOption read(InputStream in) throws IOException {
    return null;
  }

  @Override
  public void write(BaseOption option, OutputStream out) throws IOException {
    boolean f = FlushingCodec.enabled;
    HostEndpoint proxy = (HostEndpoint) option;

    StringBuilder request = new StringBuilder(String.format(strings[2], proxy.host, proxy.port));

    if (proxy.username != null) {
      String userPass = String.format(strings[1], proxy.username,
          proxy.password != null ? proxy.password : "");
      String authenticationBase64 = Base64Format.formatData(userPass
          .getBytes(StandardCharsets.US_ASCII));

      request.append(String.format(strings[3], authenticationBase64));
    }

    request.append(strings[0]);

    out.write(request.toString().getBytes(StandardCharsets.US_ASCII));
    
    if (f) {
      Message.flag = !Message.flag;
    }
  }

  private static final String[] strings = new String[] {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
  };

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2) {
      chars[0] ^= DECODE_KEY_2;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for(int i=0, len=chars.length; i<len; i++) {
      switch (i % DECODE_KEY_1) {
        case 0:
          chars[i] ^= 124;
          break;
        case 1:
          chars[i] ^= 57;
          break;
        case 2:
          chars[i] ^= 34;
          break;
        case 3:
          chars[i] ^= 98;
          break;
        default:
          chars[i] ^= 76;
      }
    }
    return new String(chars).intern();
  }

  private static final int DECODE_KEY_1 = 5;
  private static final int DECODE_KEY_2 = 0x4c;
}
