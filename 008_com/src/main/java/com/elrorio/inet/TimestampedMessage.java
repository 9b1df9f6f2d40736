package com.elrorio.inet;

public class TimestampedMessage extends AbstractEndpoint<ResultListener2> {

    private static final String[] STRINGS;
    public final long timestamp;

    public TimestampedMessage(int s, long time) {
        super(s);
        timestamp = time;
    }

    @Override
    public void accept(ResultListener2 handler) {
        handler.onMessage(this);
    }

    @Override
    public String toString() {
        return STRINGS[0] + this.timestamp + STRINGS[1] + super.toString();
    }

    static {
        String[] strings = new String[2];

        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));

        STRINGS = strings;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 110;
        }

        return chars;
    }

    // Reverses the XOR masking of the string constants
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 110;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
