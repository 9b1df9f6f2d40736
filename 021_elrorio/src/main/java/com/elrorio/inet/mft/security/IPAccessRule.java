/*
 * Holds one IP access rule: a wildcard address mask, whether matching addresses are allowed, and a
 * reason text. The getters, setters, matches, equals and hashCode are synchronized on the rule.
 * Two rules are equal when their masks are equal, whatever their reason or allowed flag, so a hash
 * set keeps at most one rule per mask.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.util.Assert;
import com.elrorio.util.Wildcard;

public final class IPAccessRule  {

    public static final String ANY_HOST_MASK_V4;
    private Wildcard addressMask;
    private String reason;
    private boolean allowed;

    /**
     * The no-argument rule uses the IPv4 any-host mask and allows matching addresses.
     */
    public IPAccessRule() {
        this(ANY_HOST_MASK_V4, decodedStrings[2], true);
    }

    /**
     * Goes through the setters, so a null reason fails the assertion here too.
     */
    public IPAccessRule(String addressMask, String reason, boolean allowed) {
        setAddressMask(addressMask);
        setReason(reason);
        setAllowed(allowed);
    }

    public synchronized String getAddressMask() {
        return addressMask.getWildcard();
    }

    /**
     * The string is wrapped in a new Wildcard on each call; getAddressMask returns the wildcard's
     * text.
     */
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

    /**
     * Matching is delegated to the Wildcard built from the mask.
     */
    public synchronized boolean matches(String ip) {
        return addressMask.matches(ip);
    }

    /**
     * Only the mask is compared, consistent with hashCode, so changing a rule's reason or allowed
     * flag does not change its equality.
     */
    @Override
    public synchronized boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IPAccessRule rhs = (IPAccessRule) o;
        return addressMask.equals(rhs.addressMask);
    }

    @Override
    public synchronized int hashCode() {
        return addressMask.hashCode();
    }

    @Override
    public String toString() {
        // Joins the mask, the allowed flag and the reason with two separator strings from the
        // table.
        return addressMask + decodedStrings[1] + allowed + decodedStrings[0] + reason;
    }


    private static final String[] decodedStrings;

    static  {
        // Both static final mask constants are assigned here even though ANY_HOST_MASK_V6 is
        // declared further down; Java allows a simple assignment before the textual declaration.
        ANY_HOST_MASK_V6 = netdecodeString(decodeChars(""));
        ANY_HOST_MASK_V4 = netdecodeString(decodeChars(""));
        decodedStrings = new String[] {
            netdecodeString(decodeChars("")),
            netdecodeString(decodeChars("")),
            netdecodeString(decodeChars(""))
        };
    }

    public static boolean enforced = false;
    public static final String ANY_HOST_MASK_V6;

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 42);
        }
        return chars;
    }

    /**
     * Each character is XORed in place with one of five keys, chosen by its index modulo 5, and
     * the result is interned.
     */
    private static String netdecodeString(char[] decodeChars) {
        char[] chars = decodeChars;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ (int) 100);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ (int) 13);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ (int) 99);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ (int) 70);
                break;
            default:
                chars[i] = (char) (chars[i] ^ (int) 42);
                break;
            }
        }
        return new String(chars).intern();
    }
}
