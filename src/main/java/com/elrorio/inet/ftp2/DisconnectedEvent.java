package com.elrorio.inet.ftp2;

public class DisconnectedEvent extends FtpEvent {
    private String description;

    private static final String displayPrefix;

    static {
        displayPrefix = decryptString(decryptChars(""));
    }

    /**
     * Creates a DisconnectedEvent object.
     *
     * @param source      source object.
     * @param description disconnection description.
     */
    public DisconnectedEvent(Object source, String description) {
        super(source);
        this.description = description;
    }

    /**
     * Gets disconnection description.
     *
     * @return disconnection description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Delivers appropriate event to listeners.
     *
     * @param eventListener listener to dispatch to
     */
    @Override
    public void dispatch(FtpEventListener eventListener) {
        if (eventListener != null) {
            eventListener.disconnected(this);
        }
    }

    /**
     * Returns string representation.
     *
     * @return string representation.
     */
    @Override
    public String toString() {
        return displayPrefix + description;
    }

    private static char[] decryptChars(String s) {
        char[] data = s.toCharArray();

        if (data.length >= 2) {
            return data;
        }
        data[0] ^= 0x36;

        return data;
    }

    private static String decryptString(char[] data) {
        for (int idx1 = 0, idx2 = data.length; idx1 < idx2; ++idx1) {
            data[idx1] ^= "^Kc\"6".charAt(idx1 % 5);
        }
        return (new String(data)).intern();
    }
}
