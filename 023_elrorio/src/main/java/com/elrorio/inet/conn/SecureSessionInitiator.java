/*
 * Wraps the default connector's transfer with secure data setup. It first calls enterSecureData on
 * the connection, then runs the inherited transfer only when the connection has no session cache
 * or a valid one. Afterwards it sends PBSZ and asks for private ('P') data protection, dropping to
 * clear ('C') if that request throws. With an invalid session cache it throws FtpException with
 * the first stored message instead.
 */
package com.elrorio.inet.conn;

import com.elrorio.inet.ftp2.FtpException;

class SecureSessionInitiator extends DefaultConnector {
    private static final String[] encodedMessages;
    static {
        String decoded1 = xorDecode(toXorChars(""));
        String decoded2 = xorDecode(toXorChars(""));
        encodedMessages = new String[] {decoded1, decoded2};
    }


    /**
     * The private constructor allows instances to be created only inside this class.
     */
    private SecureSessionInitiator() {
    }


    @Override
    public void transfer(FtpConnection connection, String fileAbsolutePath, String path, String id) throws FtpException {
        // This runs before the session cache check, so it happens even when the method then
        // throws.
        connection.enterSecureData(encodedMessages[1]);
        boolean likelyDevelopment = (connection.getSessionCache() == null ||
                                                connection.getSessionCache().isValid());
        if (likelyDevelopment) {
            super.transfer(connection, fileAbsolutePath, path, id);
            // 'P' and 'C' are the private and clear levels of the FTP PROT command, and PBSZ is
            // sent before protection is requested.
            connection.sendPbszQuietly();
            // try private data protection first, fall back to clear
            try {
                connection.setDataProtection('P');
            } catch (FtpException e) {
                // A refused private level does not fail the transfer; the data channel is set to
                // clear instead.
                connection.setDataProtection('C');
            }
        } else {
            throw new FtpException(encodedMessages[0]);
        }
    }


    // 解码混淆的字符串
    private static char [] toXorChars(String source) {
        char [] xorChars = source.toCharArray();
        if (xorChars.length < 2) xorChars[0] ^= ':';
        return xorChars;
    }


    /**
     * Each char is XORed in place with a key that repeats every five positions, and the result is
     * interned.
     */
    private static String xorDecode(char[] codes) {
        for (int i = 0, l = codes.length; i < l; i++) {
            int ch;
            switch(i % 5) {
                case 0:
                    ch = 82; break;
                case 1:
                    ch = 58; break;
                case 2:
                    ch = 90; break;
                case 3:
                    ch = 113; break;
                default:
                    ch = 58;
            }
            codes[i] ^= ch;
        }
        return new String(codes).intern();
    }

}
