package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.command.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * An FTP command in the form of <i>COMMAND &lt;argument&gt;</i>, where
 * "argument" is an arbitrary String specific to the command.
 */
public final class StringArgCommand extends FtpCommand  {

  private final String name;
  private final String parameter;

  // constants ----------------------------------------------------------------

  private static final String label = decodeString(decodeChars(""));

  // construction -------------------------------------------------------------

  /**
   * Constructs an FTP command with given name and a single string
   * parameter.
   *
   * @param s       the session of this command.
   * @param name    String; must be non-null.
   * @param param   String; must be non-null.
   */
  public StringArgCommand(FtpSession s, String name, String param) {
    super(s);
    Assert.notNull(name);
    this.name = name;
    Assert.notNull(param);
    parameter = param;
  }

  public String getParameter() {
    return parameter;
  }

  @Override
  public String getName() {
    return name;
  }

  /**
   * Returns string representation of this command's parameters.
   *
   * @return  String; never null.
   */
  @Override
  public String getParametersString() {
    return label + parameter;
  }

  @Override
  protected void accept(EventHandler h) {
    ((CommandVisitor)h).visit(this);
  }
  
  /**
   * Prepares the characters of an encoded string constant.
   */
  private static final char[] decodeChars(String key) {
    char[] array = key.toCharArray();
    if (array.length<2) {
      array[0] = (char)(array[0] ^ 59);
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
        b = (char)(b ^ 32);
        break;
      }
      case 1: {
        b = (char)(b ^ 17);
        break;
      }
      case 2: {
        b = (char)(b ^ 24);
        break;
      }
      case 3: {
        b = (char)(b ^ 123);
        break;
      }
      default: {
        b = (char)(b ^ 59);
      }
      }

      arg2[a] = b;
    }

    return new String(arg1).intern();

  }

}
