package com.elrorio.inet.mft.security;

import com.elrorio.util.Assert;
import com.elrorio.util.Wildcard;
import com.elrorio.util.event.AbstractEvent;

public class IPAccessRule {

    public static final String ANY_HOST_MASK_V4;

    public static final String ANY_HOST_MASK_V6;

    private Wildcard addressMask;

    private String reason;

    private boolean allowed;

    public  static int renderCount = 0;

    private static final String[] messages;

    static {
        String[] stringArray = new String[3];
        ANY_HOST_MASK_V6 = decodeString(decodeChars(""));
        ANY_HOST_MASK_V4 = decodeString(decodeChars(""));
        stringArray[0] = decodeString(decodeChars(""));
        stringArray[1] = decodeString(decodeChars(""));
        stringArray[2] = decodeString(decodeChars(""));
        messages = stringArray;
    }

    public IPAccessRule() {
        this(ANY_HOST_MASK_V4, messages[0], true);
    }

    public IPAccessRule(String addressMask, String reason, boolean allowed) {
        setAddressMask(addressMask);
        setReason(reason);
        setAllowed(allowed);
    }

    public synchronized String getAddressMask() {
        return addressMask.getWildcard();
    }

    public synchronized void setAddressMask(String addressMask) {
        this.addressMask = new Wildcard(addressMask);
    }

    public synchronized String getReason() {
        return reason;
    }

    public synchronized void setReason(String reason) {
        Assert.notNull(reason);
        this.reason = reason;
    }

    public synchronized boolean isAllowed() {
        return allowed;
    }

    public synchronized void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public synchronized boolean matches(String anotherAddress) {
        return addressMask.matches(anotherAddress);
    }

    @Override
    public synchronized boolean equals(Object another) {
        return this == another || another != null && this.getClass().equals(another.getClass()) && addressMask.equals(((IPAccessRule) another).addressMask);
    }

    @Override
    public synchronized int hashCode() {
        return addressMask.hashCode();
    }

    @Override
    public String toString() {
        int count = renderCount;
        String result = addressMask + messages[1] + allowed + messages[2] + reason;
        if (AbstractEvent.stateFlag) {
            count++;
            renderCount = count;
        }
        return result;
    }

    // First step of the XOR string decoding: a single-character string gets its first character flipped.
    private static char[] decodeChars(String theString) {
        char[] chars = theString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 86);
        }
        return chars;
    }

    // Second step of the XOR string decoding: every character is XORed with a key chosen by its position.
    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; ++i) {
            char c = chars[i];
            int slot = i % 5;
            int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 86 : 73) : 121) : 75) : 63;
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
