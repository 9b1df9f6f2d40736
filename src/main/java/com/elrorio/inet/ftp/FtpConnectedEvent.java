package com.elrorio.inet.ftp;

/**
 * An event raised when Ftp establishes a connection to the remote server.
 * @see FtpListener#connected
 * @see com.elrorio.inet.ftp.Ftp
 */

public class FtpConnectedEvent extends FtpEvent {
    private String hostname;
    private static final String label = xorDecode(toXorChars("")); //$NON-NLS-1$

    /**
     * FtpConnectedEvent constructor.
     */
    public FtpConnectedEvent(Object source, String hostname) {
        super(source);

        this.hostname = hostname;
    }

    /**
     * Returns the hostname of the connected FTP server.
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Returns the event to the listener's <code>connected</code> method.
     */
    public void accept(FtpListener listener) {
        if (listener != null) {
            listener.connected(this);
        }
    }

    /**
     * Return a string description of the event.
     */

    public String toString() {
        return label + hostname;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'Y';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
