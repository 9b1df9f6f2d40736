package com.elrorio.inet.ftp;

/**
 * An object representing the event that is fired when the client has disconnected from a server.
 *
 */
public class FtpDisconnectedEvent
        extends FtpEvent {
    /**
     * The name of the server that was disconnected from.
     */
    private String hostname;

    /**
     * The text used by the {@link #toString} method.
     */
    private static final String PREFIX = decode(toChars(""));

    /**
     * Creates a new FtpDisconnectedEvent object.
     *
     * @param source   the object causing the event to be fired.
     * @param hostname the name of the host that was disconnected from.
     */
    public FtpDisconnectedEvent(final Object source, final String hostname) {
        super(source);
        this.hostname = hostname;
    }

    /**
     * @return the hostname
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Causes the listener to handle the current object.
     *
     * @param listener the FTP listener that will handle the event.
     */
    public void accept(final FtpListener listener) {
        if (listener != null) {
            listener.disconnected(this);
        }
    }

    /**
     * Returns a string representation of the current object.
     *
     * @return a string representation of the current object.
     */
    public String toString() {
        return PREFIX + hostname;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] ^= (char) key;
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ';';
        }
        return chars;
    }
}
