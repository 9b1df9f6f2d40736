package com.elrorio.inet.ftp;

import com.elrorio.util.Preconditions;

public abstract class AbstractRequest {

  private static final String assertionMessage;

  // decodes the assertion message
  static {
    char[] chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 7) {
      case 0:
        mask = 12;
        break;
      case 1:
        mask = 46;
        break;
      case 2:
        mask = 45;
        break;
      case 3:
        mask = 71;
        break;
      case 4:
        mask = 73;
        break;
      case 5:
        mask = 124;
        break;
      default:
        mask = 91;
        break;
      }
      chars[n] = (char) (chars[n] ^ (20 ^ mask));
    }

    assertionMessage = (new String(chars)).intern();
  }

  public AbstractRequest() {
  }

  protected void assertIsPositive(String response) throws FtpException {
    if (response.startsWith("") || response.startsWith("")) {
      throw new FtpException(response);
    }
  }

  public abstract boolean isValid();

  protected void assertIsValid() {
    Preconditions.checkArgument(this.isValid(), assertionMessage);
  }

  public abstract void execute(ClientProtocolInterpreter interpreter) throws FtpException;
}
