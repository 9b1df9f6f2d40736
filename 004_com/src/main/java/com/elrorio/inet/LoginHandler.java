/*
 * Runs an FTP login that first upgrades the control channel to a secure one and then sets a
 * protection level. connect needs the session listener, if there is one, to be active, and
 * FtpClient.strictMode to be 0. It tries level 'P' and falls back to 'C' if that call throws
 * InetException; in every other case it throws.
 */
package com.elrorio.inet;

class LoginHandler extends SslConnectorFactory {
    private static final String[] loginMessages = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    @Override
    public void connect(FtpClient3 ftpClient3, String host, String username, String password) throws InetException {
        ftpClient3.upgradeControlChannel(loginMessages[0]);
        boolean flag = true;
        if (ftpClient3.getSessionListener() != null && !ftpClient3.getSessionListener().isActive()) {
            flag = false;
        }

        if (flag) {
            super.connect(ftpClient3, host, username, password);
            // Called after the parent login finishes and before the protection level is set.
            ftpClient3.sendAbort();
            if (FtpClient.strictMode == 0) {
                try {
                    ftpClient3.setProtectionLevel('P');
                } catch (InetException e) {
                    ftpClient3.setProtectionLevel('C');
                }

                return;
            }
        }
        // Reached when the session listener is inactive or strictMode is nonzero; in the
        // strictMode case the parent login has already run.
        throw new InetException(loginMessages[1]);
    }

    /**
     * The marker argument is ignored; this only forwards to the private constructor.
     */
    LoginHandler(EmptyMarker marker) {
        this();
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 6);
        }

        return chars;
    }

    /**
     * Same in-place XOR as in AbstractClient, with this class's own five keys picked by position
     * modulo 5.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; ++i) {
            char[] target = chars;
            int index = i;
            char current = chars[i];
            int key;
            switch(i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 6;
            }

            target[index] = (char)(current ^ key);
        }

        return (new String(chars)).intern();
    }

    /**
     * Passes null to the SslConnectorFactory constructor.
     */
    private LoginHandler() {
        super(null);
    }

}
