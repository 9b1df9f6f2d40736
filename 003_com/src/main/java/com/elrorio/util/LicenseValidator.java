/*
 * Decides whether the stored license key is acceptable and collects explanation text for the
 * caller. isLicenseValid XOR-decodes the key with xorKey and splits it into a name, a serial and
 * two millisecond timestamps, then checks the dates against the current time. The key and every
 * message fragment come from the texts table, which unscramble builds when the class loads. Each
 * failing check appends to the shared messages buffer, which getMessages returns; the buffer is
 * never cleared, so text from repeated calls piles up.
 */
package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

public class LicenseValidator {

    /**
     * texts is static, so it is filled before any instance field initializer runs, even though it
     * is declared further down.
     */
    private String key = texts[9];

    private char xorKey = 'j';

    /**
     * Grows with every failed check and is never reset.
     */
    private StringBuffer messages = new StringBuffer();

    public boolean isLicenseValid() {
        boolean isKeyValid = true;
        boolean isKeyExpired = false;
        String name = null;
        Date expDate = null;
        Date availDate;

        try {

            // A 9-character key ending in texts[6] is accepted at once, with no decoding or date
            // checks.
            if (key.length() == 9 && key.endsWith(texts[6])) {
                return true;
            }

            String decKey = decrypt(key, xorKey);

            StringTokenizer tokens = new StringTokenizer(decKey, "");

            // Exactly four tokens are required: name, serial, availability time and expiry time.
            if (tokens.countTokens() != 4) {
                isKeyValid = false;
            } else {
                name = tokens.nextToken();
                String serial = tokens.nextToken();

                try {
                    // Both timestamps are epoch milliseconds; a non-numeric token throws and is
                    // caught below.
                    availDate = new Date(Long.parseLong(tokens.nextToken()));
                    expDate = new Date(Long.parseLong(tokens.nextToken()));

                    Date cal = new Date();

                    // An expiry earlier than availability marks the key invalid, but the expiry
                    // test below still runs.
                    if (expDate.before(availDate)) {
                        isKeyValid = false;
                        messages.append(texts[4] + expDate.toString()
                                + texts[2]);
                    }

                    // keys of this serial type expire, and may not reach more than 60 days ahead
                    if (serial.equals("")) {
                        if (cal.after(expDate)) {
                            isKeyExpired = true;
                        } else if (expDate.getTime() - cal.getTime() > 60L * 24L * 60L * 60L * 1000L) {
                            // The L suffixes keep the limit in long arithmetic: 60 days is
                            // 5,184,000,000 ms, which would overflow an int.
                            isKeyValid = false;
                            messages.append(texts[5] + cal.toString()
                                    + texts[8]);
                        }
                    }

                } catch (NumberFormatException ignore) {
                    isKeyValid = false;
                }
            }
        } catch (Exception e) {
            // Any other failure, such as a missing token, also counts as an invalid key.
            isKeyValid = false;
        }

        // Expiry is tested first, so an expired key gets the expiry message even when it is also
        // invalid. name and expDate are always set here, because isKeyExpired is only set after
        // both are parsed.
        if (isKeyExpired) {
            messages.append(texts[3] + name + texts[7]);
            messages.append(expDate.toString());
            messages.append(texts[0]);
            return false;
        } else if (!isKeyValid) {
            // name is still null if the token count was wrong, so string concatenation puts the
            // text "null" into the message.
            messages.append(texts[3] + name + texts[1]);
            return false;
        } else {
            return true;
        }
    }

    /**
     * XOR with the same char undoes itself, so encrypt and decrypt produce the same result.
     */
    public String encrypt(String str, char xor) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= xor;
        }
        return new String(chars);
    }

    public String decrypt(String str, char xor) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= xor;
        }
        return new String(chars);
    }

    public String getMessages() {
        return messages.toString();
    }

    private static final String[] texts = {

            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")), };

    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        char pivot;
        if ((chars.length < 2)) {
            chars[0] ^= ((pivot = 48) + 1 - 1);
        }
        return chars;
    }

    /**
     * Each char is XORed with a value chosen by its index mod 5. For example, index 7 gives 7 % 5
     * = 2 and uses 31. The result is interned.
     */
    private static String unscramble(char[] chars) {
        char pivot;
        for (int i = 0, j; (j = chars.length) > i; ++i) {
            switch (i % 5) {
            case 0:
                pivot = 93;
                break;
            case 1:
                pivot = 70;
                break;
            case 2:
                pivot = 31;
                break;
            case 3:
                pivot = 101;
                break;
            default:
                pivot = 48;
                break;
            }
            chars[i] ^= pivot;
        }
        return new String(chars).intern();
    }
}
