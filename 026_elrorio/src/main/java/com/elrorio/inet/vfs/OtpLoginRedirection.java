/*
 * A stateless login redirection that routes itself to its own Handler type through accept, which
 * returns whatever URI the handler picks. toString returns a fixed label that the static
 * initializer builds once.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.ComponentAnnotation;

import java.net.URI;

/**
 * Redirection to the OTP verification
 */
public class OtpLoginRedirection
  implements LoginRedirection<OtpLoginRedirection.Handler>
{
  @Override
  public URI accept(Handler handler)
  {
    return handler.handle(this);
  }

  @Override
  public String toString()
  {
    return label;
  }

  @ComponentAnnotation
  public interface Handler
    extends LoginRedirection.HandlerBase
  {
    /**
     * Implementations choose the target URI for this redirection, and accept returns it unchanged.
     */
    URI handle(OtpLoginRedirection redirection);
  }

  private static final String label;

  // Decodes the obfuscated string constant.
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do
    {
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 26;
          break;
        case 1:
          mask = 5;
          break;
        case 2:
          mask = 12;
          break;
        case 3:
          mask = 72;
          break;
        case 4:
          mask = 69;
          break;
        case 5:
          mask = 46;
          break;
        default:
          mask = 124;
          break;
      }
      // XORs each char with the fixed key 71 combined with a mask chosen by the char's index
      // modulo 7.
      chars[i] = (char) (chars[i] ^ (71 ^ mask));
      i++;
    }
    while (i < chars.length);
    label = new String(chars).intern();
  }
}
