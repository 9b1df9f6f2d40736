/*
 * Converts between a TransferId and one string. format joins the id and objectId through a pattern
 * that a static block decodes once at class load, and it returns the objectId alone when the id
 * has no text. parse splits a string into tokens and builds a TransferId from the first two of
 * them.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.TextUtil;

public class DomainNameFormat {

    /**
     * Set once in the static block and given to String.format with the id and then the objectId as
     * its arguments.
     */
    private static final String pattern;

    // decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            // The mask repeats every seven characters, so index 8 uses case 1 and gets mask 35.
            switch (i % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 89;
                    break;
            }
            // Each char is XORed with 94 XOR mask; at index 8 that is 94 ^ 35 = 125.
            chars[i] = (char) (chars[i] ^ (94 ^ mask));
            i++;
        } while (i < chars.length);
        pattern = new String(chars).intern();
    }

    public static String format(TransferId transferId) {
        // A null or empty id skips the pattern and returns the objectId as it is.
        return transferId.id != null && !transferId.id.isEmpty()
                ? String.format(pattern, transferId.id, transferId.objectId)
                : transferId.objectId;
    }

    public static TransferId parse(String domainName) {
        String[] domainTokens = TextUtil.splitOnAny(domainName, "", false);
        String accountName = null;
        String domainPrefix = null;
        // Missing tokens stay null: one token gives (token, null), and no tokens give (null,
        // null).
        if (domainTokens.length > 0) {
            domainPrefix = domainTokens[0];
            if (domainTokens.length > 1) {
                accountName = domainTokens[1];
            }
        }
        return new TransferId(domainPrefix, accountName);
    }

    /**
     * The private constructor keeps callers to the static methods.
     */
    private DomainNameFormat() {
    }
}
