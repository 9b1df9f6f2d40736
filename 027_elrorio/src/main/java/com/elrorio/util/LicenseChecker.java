/*
 * Decides whether the stored key grants use. A 9-character key with a given suffix passes at once.
 * Any other key is XORed with one char and must split into exactly four tokens: product, duration,
 * issue time in milliseconds and expiry time in milliseconds, whose dates are then checked. Each
 * failure appends text to the shared messages buffer that getMessages returns; nothing here clears
 * it, so repeated checks add to the text. encrypt and decrypt apply the same XOR, so each undoes
 * the other.
 */
package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

public class LicenseChecker {
    private String licenseKey = strings[9];
    /**
     * Single char used for both directions of the key XOR; XOR with the same value twice restores
     * the original.
     */
    private char xorKey = 106;
    /**
     * Accumulates reasons across calls to isLicenseValid and is read back through getMessages.
     */
    private StringBuffer messages = new StringBuffer();
    private static final String[] strings;

    /**
     * Sets the expired and valid flags while parsing and builds the message only at the end, so
     * each call appends at most one summary after any detail lines added on the way.
     */
    public boolean isLicenseValid() {
        boolean expired = false;
        boolean valid = true;
        String product = null;
        Date expiration = null;
        String buildString = null;

        try {
            // Shortcut that accepts the key without decoding or any date check.
            if (this.licenseKey.length() == 9 && this.licenseKey.endsWith(strings[8])) {
                return true;
            }

            buildString = this.decrypt(this.licenseKey, this.xorKey);
            StringTokenizer tokenizer = new StringTokenizer(buildString, "");
            if (tokenizer.countTokens() == 4) {
                product = tokenizer.nextToken();
                String duration = tokenizer.nextToken();

                try {
                    Date issueDate = new Date(Long.parseLong(tokenizer.nextToken()));
                    expiration = new Date(Long.parseLong(tokenizer.nextToken()));
                    Date now = new Date();
                    // An expiry earlier than the issue date marks the key invalid, but the
                    // duration check below still runs, so detail text can pile up.
                    if (expiration.before(issueDate)) {
                        valid = false;
                        this.messages.append(strings[3] + expiration.toString() + strings[2]);
                    }

                    if (duration.equals("")) {
                        if (now.after(expiration)) {
                            expired = true;
                        } else if (expiration.getTime() - now.getTime() > 5184000000L) {
                            valid = false;
                            this.messages.append(strings[6] + now.toString() + strings[7]);
                        }
                    }
                } catch (NumberFormatException e) {
                    valid = false;
                }
            } else {
                valid = false;
            }
        } catch (Exception e) {
            valid = false;
        }

        // Expired wins over invalid. expired is only set after both dates are parsed, so product
        // and expiration are non-null here; in the invalid branch product may still be null and
        // prints as "null".
        if (expired) {
            this.messages.append(strings[1] + product + strings[0]);
            this.messages.append(expiration.toString());
            this.messages.append(strings[5]);
            return false;
        } else if (!valid) {
            this.messages.append(strings[1] + product + strings[4]);
            return false;
        } else {
            return true;
        }
    }

    public String encrypt(String value, char xorKey) {
        char[] chars = value.toCharArray();

        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= xorKey;
        }

        return new String(chars);
    }

    public String decrypt(String value, char xorKey) {
        char[] chars = value.toCharArray();

        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= xorKey;
        }

        return new String(chars);
    }

    public String getMessages() {
        return this.messages.toString();
    }

    /**
     * A key shorter than two chars has its first char XORed with 124; longer keys pass through
     * unchanged.
     */
    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (keyChars[0] ^ 124);
        }

        return keyChars;
    }

    // Unmasks a string constant by XOR with a key cycling through five values
    private static String decryptStrings(char[] encr) {
        char[] cArr = encr;

        for (int j = 0; j < cArr.length; ++j) {
            int slot = j % 5;
            cArr[j] = (char) (cArr[j] ^ (slot == 0 ? 53 : (slot == 1 ? 14 : (slot == 2 ? 72 : (slot == 3 ? 25 : 124)))));
        }

        return (new String(cArr)).intern();
    }

    static {

        // Filled once when the class loads, before licenseKey's initializer reads index 9.
        strings = new String[]{decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars(""))};
    }
}
