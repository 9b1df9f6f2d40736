package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.core.Codec2;
import com.elrorio.inet.ftp.core.FtpCommand;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NoArgCommandCodec implements Codec2 {

  private final static String[] strings = new String[] {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
    };


  public String getKeyword() {
    return strings[1];
  }

  public Class getCommandClass() {
    return SimpleEvent.class;
  }


  public String getSuffix() {
    return strings[0];
  }


  public boolean isBinary() {
    return false;
  }

  public void write(FtpCommand command, OutputStream os) throws IOException {
    Assert.areEqual(command.getClass(), getClass(), strings[3]);
    TokenStreams.writeToken(getKeyword(), strings[2], false, false, os);
  }

  public FtpCommand read(FtpSession session, InputStream is) throws IOException {
    String keyword = TokenStreams.readToken(is, false, strings[2]);
    if (!keyword.equalsIgnoreCase(getKeyword())) {
      return null;
    }
    return new SimpleEvent(session);
  }
    
  
  private static char[] decodeChars(String s) {
    char[] a = s.toCharArray();
    if(a.length < 2) {
      a[0] ^= 90;
    }
    return a;
  }

  // XOR-decodes an obfuscated string constant with a five-value key cycle.
  private static String decodeString(char[] a) {
    for (int i = 0; i < a.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 68;
          break;
        case 1:
          key = 127;
          break;
        case 2:
          key = 97;
          break;
        case 3:
          key = 50;
          break;
        default:
          key = 90;
          break;
      }
      a[i] ^= key;
    }
    return new String(a).intern();
  }
}
