package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

/**
 * <p>
 * Defines methods that subclasses must implement to construct and validate FTP
 * requests.  Used internally to execute FTP commands.
 * </p>
 */

public abstract class AbstractRequest {
  private static final String validationMessage = decode("");


  /**
   * Method for executing the FTP operation.
   *
   * @param client  the <code>ClientProtocolInterpreter</code> interpreter doing
   *      the work behind the scenes in the <code>FtpClient</code>
   *
   * @throws FtpException
   */

  public abstract void execute(ClientProtocolInterpreter client) throws FtpException;

  /**
   * Tells whether this request may be executed.
   *
   * @return    <code>true</code> if the request is valid
   */
  public abstract boolean isValid();


  /**
   * Throws an <code>FtpException</code> carrying the reply when the reply
   * starts with either of the rejected prefixes.
   *
   * @param reply  the server reply
   *
   * @exception  FtpException  if the reply is rejected
   */
  protected void assertIsPositive(String reply) throws FtpException {
    if (reply.startsWith("") || reply.startsWith("")) {
      throw new FtpException(reply);
    }
  }


  /**
   *  Asserts that this request is in a valid state.
   */
  protected void assertIsValid() {
    Assert.isValidState(isValid(), validationMessage);
  }

  /** Reverses the XOR masking applied to the string constant. */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 13;
          break;
        case 1:
          key = 91;
          break;
        case 2:
          key = 49;
          break;
        case 3:
          key = 96;
          break;
        default:
          key = 126;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
