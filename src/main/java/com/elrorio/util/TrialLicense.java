/*
 * Checks a license key held in the instance and records the reasons for failure in a message
 * buffer that getMessages returns. A nine-char key with a fixed suffix from the string table is
 * accepted at once. Otherwise the key is XORed with xorKey and must yield exactly four tokens:
 * product code, license type, and begin and expiry times as epoch milliseconds, which are compared
 * with the current time. The message fragments come from a string table built once in the static
 * initializer.
 */
package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

public class TrialLicense {

    /**
     * Every instance starts with this same key from the string table.
     */
    private String licenseKey = strings[9];
    /**
     * Applied to every char of licenseKey by xorEncode before tokenizing.
     */
    private char xorKey = 106;
    /**
     * The buffer persists across calls, so calling isLicenseValid twice appends its messages
     * twice.
     */
    private StringBuffer messages = new StringBuffer();
    private static final String[] strings;

    public boolean isLicenseValid() {
        Date expirationDate = null;
        boolean valid = true;
        boolean expired = false;
        String productCode = null;

        try {
            if (this.licenseKey.length() == 9 && this.licenseKey.endsWith(strings[4])) {
                return true;
            }

            String decodedLicenseKey = this.xorEncode(this.licenseKey, this.xorKey);
            StringTokenizer tok = new StringTokenizer(decodedLicenseKey, "");
            // Any count other than exactly four tokens marks the key invalid.
            if (tok.countTokens() == 4) {
                productCode = tok.nextToken();
                String licenseType = tok.nextToken();

                try {
                    Date begin = new Date(Long.parseLong(tok.nextToken()));
                    expirationDate = new Date(Long.parseLong(tok.nextToken()));
                    Date today = new Date();
                    // An expiry before the begin date is invalid whatever the license type.
                    if (expirationDate.before(begin)) {
                        valid = false;
                        this.messages.append(strings[0] + expirationDate.toString() + strings[1]);
                    }

                    if (licenseType.equals("")) {
                        if (today.after(expirationDate)) {
                            expired = true;
                        } else if (expirationDate.getTime() - today.getTime() > 5184000000L) {
                            valid = false;
                            this.messages.append(strings[3] + today.toString() + strings[10]);
                        }
                    }
                } catch (NumberFormatException e) {
                    // Non-numeric date tokens make the key invalid; the outer catch does the same
                    // for any other exception.
                    valid = false;
                }
            } else {
                valid = false;
            }
        } catch (Exception e) {
            valid = false;
        }

        // Expired is reported before invalid and wins even when valid is also false; expired is
        // only set after expirationDate was parsed, so its toString has a value here.
        if (expired) {
            this.messages.append(strings[8] + productCode + strings[7]);
            this.messages.append(expirationDate.toString());
            this.messages.append(strings[5]);
            return false;
        }

        if (!valid) {
            this.messages.append(strings[6] + productCode + strings[2]);
            return false;
        }
        return true;
    }

    /**
     * XOR is its own inverse, so xorEncode just delegates here, and applying the same key twice
     * restores the input.
     */
    public String xorDecode(String input, char key) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key;
        }
        return new String(chars);
    }

    public String xorEncode(String input, char key) {
        return this.xorDecode(input, key);
    }

    public String getMessages() {
        return this.messages.toString();
    }

    // Decodes the string table from two length-prefixed segments.
    static {
        String[] results = new String[11];
        int count = 0;
        String s = "";
        int length = "".length();
        char partLength = '\u0018';
        int pos = -1;
        int mix = 95;
        boolean lastPart = false;

        // Uses the same two-segment scheme as TextCipher's table, with its own lengths, mix values
        // and seven key parts, and fills an eleven-slot array.
        while (true) {
            pos++;
            char[] chars = s.substring(pos, pos + partLength).toCharArray();
            int i = 0;
            do {
                int keyPart;
                switch (i % 7) {
                    case 0:
                        keyPart = 12;
                        break;
                    case 1:
                        keyPart = 89;
                        break;
                    case 2:
                        keyPart = 7;
                        break;
                    case 3:
                        keyPart = 111;
                        break;
                    case 4:
                        keyPart = 93;
                        break;
                    case 5:
                        keyPart = 63;
                        break;
                    default:
                        keyPart = 117;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (mix ^ keyPart));
                i++;
            } while (i < chars.length);

            results[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                partLength = s.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }

            s = "";
            length = "".length();
            partLength = '\t';
            pos = -1;
            mix = 97;
            lastPart = true;
        }
        strings = results;
    }
}
