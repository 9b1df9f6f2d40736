package com.elrorio.inet.ftp2;

public class ConnectedEvent extends FtpEvent {
    private String address;

    private static final String displayPrefix;

    static {
        displayPrefix = decryptString(decryptChars(""));
    }

    /**
     * Constructs a ConnectedEvent object.
     *
     * @param source  source object.
     * @param address the address that client is connecting to.
     */
    public ConnectedEvent(Object source, String address) {
        super(source);
        this.address = address;
    }

    /**
     * Returns connection address.
     *
     * @return connection address.
     */
    public String getAddress() { return address; }

    /**
     * Delivers appropriate event to listeners.
     *
     * @param eventListener listener to dispatch to
     */
    @Override
    public void dispatch(FtpEventListener eventListener) {
        if (eventListener != null) {
            eventListener.connected(this);
        }
    }

    /**
     * Returns string representation.
     *
     * @return string representation.
     */
    @Override
    public String toString() {
        return displayPrefix + address;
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
            data[idx1] ^= "6\r:66".charAt(idx1 % 5);
        }
        return (new String(data)).intern();
    }
}
