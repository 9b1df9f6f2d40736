/*
 * Decides whether the license token held by an instance is acceptable and collects explanation
 * text in a buffer. isValid accepts outright a nine-character token ending with one entry of the
 * string table. Otherwise it XORs the token with the instance key, expects exactly four fields,
 * and checks two millisecond timestamps against each other and against the current time. Messages
 * are appended on every failing call and the buffer is never cleared, so getMessages returns
 * everything gathered so far. The string table is built once in the static initializer by charsOf
 * and decodeString.
 */
package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

public class LicenseChecker {

    /**
     * Set only by the constructor, to the last table entry; isValid reads it and nothing replaces
     * it.
     */
    private String token;
    /**
     * One character XORed with every character of the token, so the same value both scrambles and
     * restores it.
     */
    private char key;
    private StringBuffer messages;

    private static final String[] strings;

    static {
        strings = new String[] {
                decodeString(charsOf("")),
                decodeString(charsOf("")),
                decodeString(charsOf("")),
                decodeString(charsOf("")),
                decodeString(charsOf("")),
                decodeString(charsOf("")),
                decodeString(charsOf("")),
                decodeString(charsOf("")),
                decodeString(charsOf("")),
                decodeString(charsOf(""))
        };
    }

    public LicenseChecker() {
        token = strings[9];
        key = 'j';
        messages = new StringBuffer();
    }

    /**
     * Works through two flags rather than returning early, so the messages can be chosen at the
     * end. An expiry wins over invalidity, so an expired license gets the expiry text even if an
     * earlier check also failed.
     */
    public boolean isValid() {
        int isvalid = 1;
        int isexpired = 0;
        String userName = null;
        String expireDate = null;
        Date date = null;

        try {
            if (token.length() == 9 && token.endsWith(strings[8]))
                return true;

            String licText = decrypt(token, key);
            StringTokenizer st = new StringTokenizer(licText, "");
            // Any field count other than four marks the token invalid.
            if (st.countTokens() == 4) {
                userName = st.nextToken();
                expireDate = st.nextToken();
                try {
                    // The third and fourth fields are epoch milliseconds; a non-numeric field
                    // raises NumberFormatException, caught below as invalid.
                    Date startDate = new Date(Long.parseLong(st.nextToken()));
                    date = new Date(Long.parseLong(st.nextToken()));
                    Date now = new Date();
                    if (date.before(startDate)) {
                        isvalid = 0;
                        messages.append(strings[2] + date.toString() + strings[7]);
                    }
                    if (expireDate.equals("")) {
                        if (now.after(date)) {
                            isexpired = 1;
                        } else if (date.getTime() - now.getTime() > 6 * 24 * 3600 * 1000L * 10) {
                            isvalid = 0;
                            messages.append(strings[6] + now.toString() + strings[5]);
                        }
                    }
                } catch (NumberFormatException nfe) {
                    isvalid = 0;
                }
            } else {
                isvalid = 0;
            }
        } catch (Exception e) {
            isvalid = 0;
        }
        // isexpired is set only after date has been assigned, so date is non-null in this branch.
        if (isexpired != 0) {
            messages.append(strings[1] + userName + strings[0]);
            messages.append(date.toString());
            messages.append(strings[3]);
            return false;
        }
        if (isvalid == 0) {
            messages.append(strings[1] + userName + strings[4]);
            return false;
        }
        return true;
    }

    /**
     * XOR is its own inverse, so encrypt and decrypt are interchangeable: 'a' (0x61) ^ 'j' (0x6a)
     * = 0x0b, and 0x0b ^ 0x6a = 0x61 again.
     */
    public String encrypt(String source, char key) {
        char buf[] = source.toCharArray();
        for (int i = 0; i < buf.length; ++i)
            buf[i] ^= key;
        return new String(buf);
    }

    public String decrypt(String source, char key) {
        char buf[] = source.toCharArray();
        for (int i = 0; i < buf.length; ++i)
            buf[i] ^= key;
        return new String(buf);
    }

    public String getMessages() {
        return messages.toString();
    }

    /**
     * A one-character input has its single character XORed with 0x70 before decodeString runs;
     * longer inputs are returned unchanged as a fresh array.
     */
    private static char[] charsOf(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x70;
        return chars;
    }

    /**
     * XORs each position in place with one of five constants picked by i % 5 (index 7 gives 7 % 5
     * = 2, so 0x76), then interns the result.
     */
    private static String decodeString(char[] src) {
        int i = 0;
        for (int j = src.length; j > i; i++) {
            switch (i % 5) {
            case 0:
                src[i] ^= 1;
                break;
            case 1:
                src[i] ^= 0x4d;
                break;
            case 2:
                src[i] ^= 0x76;
                break;
            case 3:
                src[i] ^= 0x6b;
                break;
            case 4:
            default:
                src[i] ^= 0x70;
                break;
            }
        }
        return new String(src).intern();
    }

}
