package com.elrorio.inet;

public class NamedValue2 extends BaseEvent {
    private String label;
    private static final String PREFIX = decrypt(decrypt(""));

    public NamedValue2(Object source, String label) {
        super(source);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void dispatch(MessageListener2 listener) {
        if (listener != null) {
            listener.handleSessionEvent(this);
        }
    }

    @Override
    public String toString() {
        return PREFIX + label;
    }

    // Decodes the obfuscated string constant.
    private static char[] decrypt(String x) {
        final char[] y = x.toCharArray();
        if (y.length < 2) {
            y[0] ^= 0x62;
        }

        return y;
    }

    private static String decrypt(char[] y) {
        for (int i = 0, n = y.length; i < n; ++i) {
            y[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x62 : 0x59 : 0x31 : 0x22 : 0x75;
        }

        return new String(y).intern();
    }
}
