package com.elrorio.util;

/**
 * Encapsulates logic for managing limits.
 */
public class Quota {
    private final long capacity;
    private long used;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[4];
        int count = unpack("", '\n', 69, strings, 0);
        unpack("", '\r', 44, strings, count);
        STRINGS = strings;
    }

    /**
     * Creates a quota instance.
     * @param capacity the quota capacity
     */
    public Quota(long capacity) {
        Preconditions.checkAtLeast(capacity, 0, STRINGS[1]);
        this.capacity = capacity;
    }

    /**
     * @return the quota capacity
     */
    public long getCapacity() {
        return capacity;
    }

    /**
     * @return the quota used
     */
    public long getUsed() {
        return used;
    }

    public long getRemaining() {
        return capacity - used;
    }

    /**
     * Increases the used level of quota by 1.
     * @return this quota
     */
    public Quota increment() {
        return advance(1);
    }

    /**
     * Increases the used level of quota by the specified amount. If the specified delta exceeds the remaining amount
     * of quota, then it is cropped accordingly.
     * @param delta the delta to increase the quota by
     * @return this quota
     */
    public Quota advance(long delta) {
        Preconditions.checkAtLeast(delta, 0, STRINGS[3]);
        used += Math.min(getRemaining(), delta);
        return this;
    }

    /**
     * Resets this quota.
     * @return this quota
     */
    public Quota reset() {
        used = 0;
        return this;
    }

    /**
     * @return {@code true} if this quota has been exhausted; {@code false} otherwise
     */
    public boolean isExhausted() {
        return capacity <= used;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(STRINGS[2]).append(capacity)
                .append(STRINGS[0]).append(used)
                .append('}')
                .toString();
    }

    /**
     * Splits a packed block of obfuscated strings, each prefixed by its length, and decodes them into the target.
     */
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int pos = 0;
        int length = firstLength;
        while (true) {
            target[count++] = decrypt(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decrypt(String encoded, int key) {
        int[] masks = {78, 33, 126, 122, 84, 84, 91};
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
