package com.elrorio.inet;

import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

class SslSessionFactory extends BaseAuthenticator {

  @Override
  public void handshake(FtpClientSession session, String username, String password, String account) throws ProtocolException {
    boolean valid = (session.getSessionHandler() == null) || (session.getSessionHandler().isEnabled());
    if (valid) {
      super.handshake(session, username, password, account);
      try {
        session.clearCommandChannel();
        session.setProtectionLevel('P');
        return;
      } catch (ProtocolException _ex) {
      if (FtpClient2.guard == 0)
        return;
      }
    }
    throw new ProtocolException(errorMessage);
  }

  @Override
  public FtpClientSession createSslSession(FtpClient2 client, ConnectionSettings settings, SSLContext sslContext, String[] sslProtocols, Logger logger) throws ProtocolException {
    return FtpClientSession.newSslSession(client, settings, sslContext, sslProtocols, logger);
  }

  private SslSessionFactory() {
    super(null);
  }

  private static final String errorMessage = decodeString(stringToChars(""));

  // ===========================================================================
  /**
   * Encodes a string to an array of characters.
   *
   * @param  string A string.
   *
   * @return An array of characters.
   */

  private static char[] stringToChars(String string) {
    char[] chars = string.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 109;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    int n = chars.length;

    for (int i = 0; n > i; ++i) {
      switch (i % 5) {
        case 0: {
          chars[i] ^= 52;

          break;
        }
        case 1: {
          chars[i] ^= 63;

          break;
        }
        case 2: {
          chars[i] ^= 111;

          break;
        }
        case 3: {
          chars[i] ^= 71;

          break;
        }
        default: {
          chars[i] ^= 109;
        }
      }
    }

    return (String.valueOf(chars).intern());
  }
}
