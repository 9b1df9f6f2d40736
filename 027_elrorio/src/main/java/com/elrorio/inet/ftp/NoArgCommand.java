package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.command.FtpCommand;
import com.elrorio.util.event.EventHandler;

/**
 * An FTP command with no arguments.
 */
public final class NoArgCommand extends FtpCommand  {
  
  private static final String name;
  
  public NoArgCommand(FtpSession s) {
    super(s);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getParametersString() {
    return "";
  }

  @Override
  protected void accept(EventHandler h) {
    ((NoArgCommandVisitor2)h).visit(this);
  }

  /**
   * Prepares the characters of an encoded string constant.
   */
  private static final char[] decodeChars(String key) {
    char[] array = key.toCharArray();
    if (array.length<2) {
      array[0] = (char)(array[0] ^ 58);
    }
    return array;
  }
  
    /**
     * Decodes the characters of a string constant and returns the interned string.
     */
  
  private static final String decodeString(char[] bytes) {
		
    int length = bytes.length;
    char[] arg1 = bytes;
    for (int i = 0; length > i; ++i) {
      char[] arg2 = arg1;
      int a = i;
      char b = (char)arg1[i];
      switch (i % 5) {
      case 0: {
        b = (char)(b ^ 38);
        break;
      }
      case 1: {
        b = (char)(b ^ 98);
        break;
      }
      case 2: {
        b = (char)(b ^ 70);
        break;
      }
      case 3: {
        b = (char)(b ^ 111);
        break;
      }
      default: {
        b = (char)(b ^ 58);
      }
      }

      arg2[a] = b;
    }

    return new String(arg1).intern();

  }

  static {
    name = decodeString(decodeChars(""));
  }
  
}
