/*
 * Starts TLS with the first message string, then passes only if the connection has no verifier or
 * its verify() returns true. On a pass it runs the inherited setup, resets protection and requests
 * data protection 'P', retrying with 'C' if that throws; otherwise it throws FtpException carrying
 * the second message string.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.FtpException;

class ProtectedSetup extends TransferSetup {
    static final private String[] setupMessages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    private ProtectedSetup() {
        super();
    }

    @Override
    public void runSetup(FtpConnection connection, String host, String reply1, String reply2) throws FtpException {
        connection.startTls(setupMessages[0]);
        if ( connection.getSessionVerifier() == null ? true : connection.getSessionVerifier().verify() ) {
            super.runSetup(connection, host, reply1, reply2);
            connection.clearProtection();

            try {
                connection.setDataProtection('P');
            } catch ( FtpException e ) {
                // A failure here is not caught and propagates out of runSetup.
                connection.setDataProtection('C');
            }
        } else throw new FtpException(setupMessages[1]);
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if ( c.length < 2 ) c[0] ^= 45;
        return c;
    }

    private static String decodeString(char[] c) {
        for ( int i = 0, l = c.length; i < l; i++ ) {
            // Index 9 gives 9 % 5 == 4, so that character is XORed with 45.
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? 73 : i % 5 == 1 ? 100 : i % 5 == 2 ? 29 : i % 5 == 3 ? 2 : 45));
        }
        return (new String(c)).intern();
    }
}
