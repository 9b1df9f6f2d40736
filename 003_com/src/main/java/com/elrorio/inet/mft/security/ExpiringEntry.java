package com.elrorio.inet.mft.security;

import com.elrorio.util.event.EventContext;

class ExpiringEntry {

    private final String key;
    private final long expiresAt;

    private ExpiringEntry(String key, long expiryPeriod) {
        this.key = key;
        this.expiresAt = System.currentTimeMillis() + expiryPeriod;
    }

    public boolean isExpired() {
        return expiresAt <= System.currentTimeMillis();
    }

    public void sendNotification(EventContext context) throws Exception {
        new ExpiryNotifier(context, key).send();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExpiringEntry that = (ExpiringEntry) o;

        if (!key.equals(that.key)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return strings[1] + key + '\'' + strings[0] + expiresAt + "";
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++) {
            chars[i] ^= (new int[]{63, 94, 31, 102, 59})[i % 5];
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ';';
        }
        return chars;
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };
    }
}
