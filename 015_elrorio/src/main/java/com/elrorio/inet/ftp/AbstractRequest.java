package com.elrorio.inet.ftp;

import com.elrorio.Preconditions2;

public abstract class AbstractRequest
  extends Object
{
  private static final String assertMessage;
  
  public AbstractRequest() {}
  
  public abstract boolean isValid();
  
  public abstract void execute(ClientProtocolInterpreter clientProtocolInterpreter)
    throws FtpException;
  
  protected void assertIsPositive(String reply)
    throws FtpException
  {
    boolean error = reply.startsWith("");
    if (FtpEvent.controlFlag == 0)
    {
      if (!error)
      {
        error = reply.startsWith("");
      }
    }
    if (!error) {
      return;
    }
    throw new FtpException(reply);
  }
  
  protected void assertIsValid()
  {
    Preconditions2.checkArgument(isValid(), assertMessage);
  }
  
  static
  {
    // Decodes the encoded string constant.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:  key = 103;
        break;
      case 1:  key = 48;
        break;
      case 2:  key = 39;
        break;
      case 3:  key = 3;
        break;
      default: 
        key = 86;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    assertMessage = new String(chars).intern();
  }
}
