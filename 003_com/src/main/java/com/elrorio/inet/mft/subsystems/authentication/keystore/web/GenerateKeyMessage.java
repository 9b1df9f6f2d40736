package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class GenerateKeyMessage extends AccountMsg
{
  private static final String PARAM_KEY_TYPE;
  private static final String PARAM_KEY_LENGTH;
  private static final String PARAM_FILE_TYPE;
  private static final String PARAM_FILE_PASSWORD;
  private static final String PARAM_FILE_CONFIRM_PASSWORD;
  private static final String NAME;
  private static final String PARAM_CHALLENGE = "";
  public static int counter;

  static
  {
    NAME = decodeString(toXorChars(""));
    PARAM_KEY_LENGTH = decodeString(toXorChars(""));
    PARAM_FILE_PASSWORD = decodeString(toXorChars(""));
    PARAM_KEY_TYPE = decodeString(toXorChars(""));
    PARAM_FILE_TYPE = decodeString(toXorChars(""));
    PARAM_FILE_CONFIRM_PASSWORD = decodeString(toXorChars(""));
  }

  public GenerateKeyMessage(RequestContext requestContext, ResponseContext responseContext)
  {
    super(requestContext, responseContext);
  }

  public String getName()
  {
    return NAME;
  }

  public String getType()
  {
    return requestContext.getParameter(PARAM_KEY_TYPE);
  }

  public int getLength()
  {
    return Integer.parseInt(requestContext.getParameter(PARAM_KEY_LENGTH));
  }

  public String getFileType()
  {
    return requestContext.getParameter(PARAM_FILE_TYPE);
  }

  public char[] getFilePassword()
  {
    String password = requestContext.getParameter(PARAM_FILE_PASSWORD);
    return password != null ? password.toCharArray() : new char[0];
  }

  public char[] getFileConfirmPassword()
  {
    String password = requestContext.getParameter(PARAM_FILE_CONFIRM_PASSWORD);
    return password != null ? password.toCharArray() : new char[0];
  }

  public String getChallenge()
  {
    return requestContext.getParameter(PARAM_CHALLENGE);
  }

  @Override
  protected void accept(EventHandler eventHandler)
  {
    ((Handler)eventHandler).handle(this);
  }

  // Prepares an encoded constant; a single character gets an extra XOR.
  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6c;
    }
    return chars;
  }

  // Decodes an encoded constant with a repeating five-value XOR key.
  private static String decodeString(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 69;
          break;
        case 1:
          key = 46;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 92;
          break;
        default:
          key = 108;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
