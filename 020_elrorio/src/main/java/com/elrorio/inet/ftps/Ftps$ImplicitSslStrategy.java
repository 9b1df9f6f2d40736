/*
 * Connection strategy for implicit SSL: createClient opens the client through
 * FtpsClient.openProtected, and authenticate logs in only after any certificate verifier on the
 * client approves the server, then sends the buffer-size and protection-level commands. The login
 * itself is delegated to the parent strategy.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.util.ConnectionParameters;

import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

  class Ftps$ImplicitSslStrategy extends Ftps$DefaultStrategy {

    /**
     * Exception text used when the certificate verifier rejects the server; it is built once when
     * the class loads.
     */
    private static final String message;

    static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      for (int index = 0; index < length; index++) {
        int key;
        switch (index % 7) {
          case 0:
            key = 65;
            break;
          case 1:
            key = 21;
            break;
          case 2:
            key = 15;
            break;
          case 3:
            key = 23;
            break;
          case 4:
            key = 85;
            break;
          case 5:
            key = 15;
            break;
          default:
            key = 64;
            break;
        }
        chars[index] = (char) (chars[index] ^ (109 ^ key));
      }
      message = new String(chars).intern();
    }

    private Ftps$ImplicitSslStrategy() {
      super(null);
    }

    @Override
    public void authenticate(
      FtpsClient client,
      String username,
      String password,
      String account) throws FtpException {
      // Without a certificate verifier the server is accepted
      boolean authorized = client.getFtpsCertificateVerifier() == null ||
        client.getFtpsCertificateVerifier().authorized();
      if (authorized) {
        super.authenticate(client, username, password, account);
        try {
          client.bufferSize();
          // Protection level 'P' asks the server to protect the data channel as well as the
          // control channel.
          client.protectionLevel('P');
        }
        catch (FtpException e) {
          // Failures of these commands are ignored
        }
      }
      else {
        throw new FtpException(message);
      }
    }

    @Override
    public FtpsClient createClient(
      Ftps session,
      ConnectionParameters cp,
      SSLContext context,
      String[] protocols, Logger logger) throws FtpException {
      return FtpsClient.openProtected(session, cp, context, protocols, logger);
    }

    /**
     * The marker argument is unused; this package-visible constructor only lets code outside the
     * class reach the private one.
     */
    Ftps$ImplicitSslStrategy(Ftps$1 marker) {
      this();
    }

  }
