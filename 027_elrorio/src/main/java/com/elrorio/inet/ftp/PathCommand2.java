package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.core.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PathCommand2 extends FtpCommand {

  private final String value;

  private static final String[] strings = new String[] {
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
    };

  public PathCommand2(FtpSession connection, String value) {
    super(connection);
    Assert.isValidString(value);
    this.value = value;
  }

  public String getValue() {
    return value;
  }


  @Override
  public String getName() {
    return strings[0];
  }

  @Override
  public String getParametersString() {
    return strings[1] + value;
  }


  @Override
  protected void accept(EventHandler visitor) {
    ((CommandVisitor2)visitor).onPathCommand(this);
  }
    
  
  private static char[] decodeChars(String s) {
    char[] a = s.toCharArray();
    if(a.length < 2) {
      a[0] ^= 0xf;
    }
    return a;
  }

  // XOR-decodes an obfuscated string constant with a five-value key cycle.
  private static String decodeString(char[] a) {
    for (int i = 0; i < a.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 44;
          break;
        case 1:
          key = 127;
          break;
        case 2:
          key = 35;
          break;
        case 3:
          key = 103;
          break;
        default:
          key = 15;
          break;
      }
      a[i] ^= key;
    }
    return new String(a).intern();
  }
}
