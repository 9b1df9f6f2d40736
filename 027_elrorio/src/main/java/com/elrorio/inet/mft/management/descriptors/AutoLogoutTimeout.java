package com.elrorio.inet.mft.management.descriptors;

public class AutoLogoutTimeout {

    private long value;
    private long cancelTimeout;

    private static final String[] labels = {

            decode(toXorChars("")),
            decode(toXorChars(""))

    };

    public AutoLogoutTimeout(long value, long cancelTimeout) {

        setValue(value);
        setCancelTimeout(cancelTimeout);

    }

    public AutoLogoutTimeout() {
        this(0, 0);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public long getCancelTimeout() {
        return cancelTimeout;
    }

    public void setCancelTimeout(long cancelTimeout) {
        this.cancelTimeout = cancelTimeout;
    }

    @Override
    public String toString() {
        return labels[1] + value + labels[0] + cancelTimeout + '}';
    }

    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    // XORs the characters with a repeating five-character key
    private static String decode(char[] in) {
        String key = "=\"U~z";
        int total = in.length, kLength = key.length();
        for (int i = 0; i < total; i++) {
            in[i] ^= key.charAt(i % kLength);
        }
        return new String(in).intern();
    }
}
