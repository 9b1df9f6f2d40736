package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.core.FtpCommand;
import com.elrorio.util.event.EventHandler;

public final class NoArgCommand2 extends FtpCommand {
  
  private static final String strings = decodeString(decodeChars(""));

  public NoArgCommand2(FtpSession connection) {
    super(connection);
  }

  @Override
  public String getName() {
    return strings;
  }

  @Override
  public String getParametersString() {
    return "";
  }


  @Override
  protected void accept(EventHandler visitor) {
    ((NoArgVisitor)visitor).onNoArgCommand(this);
  }
    
  
  private static char[] decodeChars(String s) {
    char[] a = s.toCharArray();
    if(a.length < 2) {
      a[0] ^= 52;
    }
    return a;
  }

  // XOR-decodes an obfuscated string constant with a five-value key cycle.
  private static String decodeString(char[] a) {
    for (int i = 0; i < a.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 126;
          break;
        case 1:
          key = 114;
          break;
        case 2:
          key = 21;
          break;
        case 3:
          key = 104;
          break;
        default:
          key = 52;
          break;
      }
      a[i] ^= key;
    }
    return new String(a).intern();
  }
}
