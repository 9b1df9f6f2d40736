package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Logger;

import javax.net.ssl.SSLContext;

class SecureTransferSetup extends TransferSetup {
    final private static String transferMessage = decodeString(decodeChars(""));

    private SecureTransferSetup() {
        super();
    }

    @Override
    public void runSetup(FtpConnection connection, String host, String reply1, String reply2) throws FtpException {
        boolean isVerified = connection.getSessionVerifier() == null ? true : connection.getSessionVerifier().verify();
        if ( isVerified ) {
            super.runSetup(connection, host, reply1, reply2);

            // failures while setting the data protection are ignored
            try {
                connection.clearProtection();
                connection.setDataProtection('P');
            } catch ( FtpException e ) { }
        } else throw new FtpException(transferMessage);
    }

    /**
     * Creates a session with the server by connecting implicitly over SSL.
     *
     * @param connection   to create the session with.
     * @param parameters   the basic connection parameters.
     * @param context      the SSL context to use.
     * @param cipherSuites the cipher suites to use.
     * @param logger       the control connection logger, or null.
     *
     * @return the newly created session.
     * @throws FtpException if there was a problem during the creation of the session.
     */
    @Override
    public FtpConnection createSession(Connection2 connection, ConnectionParameters parameters, SSLContext context, String[] cipherSuites, Logger logger) throws FtpException {
        FtpConnection ftpConnection = FtpConnection.connectImplicit(connection, parameters, context, cipherSuites, logger);

        ftpConnection.setExternalHost(connection.getExternalHost());

        return ftpConnection;
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if ( c.length < 2 ) c[0] ^= 31;
        return c;
    }

    private static String decodeString(char[] c) {
        for ( int i = 0, l = c.length; i < l; i++ ) {
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? 126 : i % 5 == 1 ? 47 : i % 5 == 2 ? 104 : i % 5 == 3 ? 124 : 31));
        }
        return (new String(c)).intern();
    }
}
