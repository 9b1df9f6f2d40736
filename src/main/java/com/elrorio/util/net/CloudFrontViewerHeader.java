/*
 * Holds the address parsed from one viewer header value. Blank values and unparseable ones both
 * give an instance with no address. clientAddress then returns an empty Optional, so callers never
 * check for null. toString puts a label, built when the class loads, in front of the address.
 */
package com.elrorio.util.net;

import com.elrorio.util.StringHelper;

import java.util.Optional;

public class CloudFrontViewerHeader extends BaseHeader {
    public CloudFrontViewerHeader(TransportAddress address) {
        this.address = address;
    }

    public static CloudFrontViewerHeader headerFor(String headerValue) {
        // Values that fail StringHelper.isNotBlank skip parsing entirely, and the result is an
        // empty instance.
        if (!StringHelper.isNotBlank(headerValue)) {
            return new CloudFrontViewerHeader(null);
        }
        return new CloudFrontViewerHeader(addressFor(headerValue));
    }

    public Optional<TransportAddress> clientAddress() {
        return address != null ? Optional.of(address) : Optional.empty();
    }

    @Override
    public String toString() {
        // String concatenation prints "null" when no address was parsed.
        return label + address + "";
    }

    /**
     * This is null when the header was blank or could not be parsed.
     */
    private TransportAddress address;

    private static final String label;

    static {
        // The label is built once with key 114.
        label = unscramble("".toCharArray(), 114);
    }

    // Restores the scrambled string constant.
    private static String unscramble(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 45;
                    break;
            }
            // Each character is XORed with key ^ mask, where the mask repeats every 7 positions.
            // For example, index 3 gives mask 9, and 114 ^ 9 = 123.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
