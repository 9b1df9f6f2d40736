package com.elrorio.inet.ftp;

/**
 * An event raised when Ftp disconnects from the remote server.
 * @see FtpListener#disconnected
 * @see com.elrorio.inet.ftp.Ftp
 */

public class FtpDisconnectedEvent extends FtpEvent {
    private String hostname;
    private static final String label = xorDecode(toXorChars("")); //$NON-NLS-1$

    /**
     * FtpDisconnectedEvent constructor.
     */
    public FtpDisconnectedEvent(Object source, String hostname) {
        super(source);

        this.hostname = hostname;
    }

    /**
     * Returns the hostname of the ftp server that has been disconnected.
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Returns the event to the listener's <code>disconnected</code> method.
     */
    public void accept(FtpListener listener) {
        if (listener != null) {
            listener.disconnected(this);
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
            chars[0] ^= '<';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
