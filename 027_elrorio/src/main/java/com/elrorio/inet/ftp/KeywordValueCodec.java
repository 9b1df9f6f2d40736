package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.core.Codec2;
import com.elrorio.inet.ftp.core.FtpCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class KeywordValueCodec implements Codec2 {

  private final static String[] strings = new String[] {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
    };


  public String getKeyword() {
    return strings[1];
  }

  public Class getCommandClass() {
    return UpperArgCommand.class;
  }


  public String getSuffix() {
    return strings[2];
  }


  public boolean isBinary() {
    return false;
  }

  public void write(FtpCommand command, OutputStream os) throws IOException {
    UpperArgCommand cmd = (UpperArgCommand)command;
    TokenStreams.writeToken(getKeyword(), strings[0], false, false, os);
    TokenStreams.writeToken(cmd.getArgument(), strings[0], false, true, os);
  }

  public FtpCommand read(FtpSession session, InputStream is) throws IOException {
    String keyword = TokenStreams.readToken(is, false, strings[0]);
    if (!keyword.equalsIgnoreCase(getKeyword())) {
      return null;
    }

    String value = TokenStreams.readToken(is, true, strings[0]);
    if (value == null) {
      value = "";
    }

    return new UpperArgCommand(session, value);
  }


  private static char[] decodeChars(String s) {
    char[] a = s.toCharArray();
    if(a.length < 2) {
      a[0] ^= 0x10;
    }
    return a;
  }

  // XOR-decodes an obfuscated string constant with a five-value key cycle.
  private static String decodeString(char[] a) {
    for (int i = 0; i < a.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 95;
          break;
        case 1:
          key = 41;
          break;
        case 2:
          key = 52;
          break;
        case 3:
          key = 78;
          break;
        default:
          key = 16;
          break;
      }
      a[i] ^= key;
    }
    return new String(a).intern();
  }
}
