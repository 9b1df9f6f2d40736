package com.elrorio.inet.mft.security;

import com.elrorio.util.event.EventContext;

class ExpiringKey {

    private final String key;
    private final long expiresAt;
    private final static String[] strings;
    static {
        strings = new String[] { xorDecode(toXorChars("")),
                                 xorDecode(toXorChars("")) };
    }

    private ExpiringKey(String key, long timeout) {
        this.key = key;
        this.expiresAt = System.currentTimeMillis() + timeout;
    }

    ExpiringKey(String key, long timeout, ExpiringKeyAccessor accessor) {
        this(key, timeout);
    }

    public boolean isExpired() {
        return expiresAt <= System.currentTimeMillis();
    }

    public void process(EventContext context) throws Exception {
        ExpiredKeyEvent evt = new ExpiredKeyEvent(context, key);
        evt.fire();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ExpiringKey that = (ExpiringKey) other;

        if (!key.equals(that.key)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return strings[0] + key + '\'' +
               strings[1] + expiresAt +
               "";
    }

    private static char[] toXorChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) { result[0] = (char) (result[0] ^ 55); }
        return result;
    }

    private static String xorDecode(char[] encodedChars) {
        char[] chars = encodedChars;
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char) (chars[i] ^ 71); break;
                case 1: chars[i] = (char) (chars[i] ^ 105); break;
                case 2: chars[i] = (char) (chars[i] ^ 81); break;
                case 3: chars[i] = (char) (chars[i] ^ 42); break;
                default: chars[i] = (char) (chars[i] ^ 55);
            }
        }
        return new String(chars).intern();
    }

}
