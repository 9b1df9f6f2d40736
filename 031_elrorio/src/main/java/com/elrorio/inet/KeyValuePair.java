package com.elrorio.inet;

public class KeyValuePair extends BaseEvent {

    private String key;
    private String value;

    private static final String[] TEXTS = {
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
    };

    public KeyValuePair(Object source, String key, String value) {
        super(source);
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void dispatch(BaseEventListener handler) {
        if (handler != null) handler.onEvent(this);
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return TEXTS[0] + key + TEXTS[1] + value;
    }

    private static char[] toScrambledChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= 22;
        }
        return buf;
    }
    private static String unscramble(char[] buf) {
        int key;
        for(int len = buf.length, n = 0; n < len; ++n) {
            switch (n % 5) {
                case 0  :
                    key = 95;
                    break;
                case 1  :
                    key = 47;
                    break;
                case 2  :
                    key = 50;
                    break;
                case 3  :
                    key = 29;
                    break;
                default :
                    key = 22;
                    break;
            }
            buf[n] = (char) (buf[n] ^ key);
        }
        return new String(buf).intern();
    }
}
