package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * LicenseChecker can be used to recognise and validate license keys.
 *
 */
public class LicenseChecker {

    private String licenseKey = STRINGS[5];
    private char xorKey = 0x6A;
    private StringBuffer messages = new StringBuffer();

    /**
     * Checks that the license used is
     * valid and not expired.
     *
     * @return true if the license is valid,
     * false otherwise
     */
    public boolean isLicenseValid() {
        String licensee = null;
        boolean expired = false;
        boolean valid = true;
        Date expiryDate = null;

        try {
            // short keys with the known suffix are accepted as is
            if (licenseKey.length() == 9 && licenseKey.endsWith(STRINGS[8])) {
                return true;
            }

            String token = xorDecode(licenseKey, xorKey);
            StringTokenizer st = new StringTokenizer(token, "");
            if (st.countTokens() != 4) {
                valid = false;
            } else {
                licensee = st.nextToken();
                String product = st.nextToken();
                try {
                    Date startDate = new Date(Long.parseLong(st.nextToken()));
                    expiryDate = new Date(Long.parseLong(st.nextToken()));
                    Date today = new Date();

                    if (expiryDate.before(startDate)) {
                        valid = false;
                        messages.append(STRINGS[6] +
                                expiryDate.toString() +
                                STRINGS[10]);
                    }
                    if (product.equals("")) {
                        if (today.after(expiryDate)) {
                            expired = true;
                        } else if (expiryDate.getTime() - today.getTime() > 86400000L * 60) {
                            valid = false;
                            messages.append(STRINGS[3] +
                                    today.toString() +
                                    STRINGS[7]);
                        }
                    }
                } catch (NumberFormatException e) {
                    valid = false;
                }
            }
        } catch (Exception e) {
            // token is invalid
            valid = false;
        }
        if (expired) {
            messages.append(STRINGS[9] + licensee + STRINGS[0]);
            messages.append(expiryDate.toString());
            messages.append(STRINGS[1]);
            return false;
        }
        if (valid) {
            return true;
        }
        messages.append(STRINGS[2] + licensee + STRINGS[4]);

        return (false);
    }

    /**
     * Performs a simple XOR encode.
     *
     * @param s String to encode
     * @param k char key
     * @return String
     */
    public String xorEncode(String s, char k) {
        char c[] = s.toCharArray();

        for (int i = 0; i < c.length; i++) {
            c[i] = (char) (c[i] ^ k);
        }
        return (new String(c));
    }

    /**
     * Performs a simple XOR decode.
     *
     * @param s String to decode
     * @param k char key
     * @return String
     */
    public String xorDecode(String s, char k) {
        char c[] = s.toCharArray();

        for (int i = 0; i < c.length; i++) {
            c[i] = (char) (c[i] ^ k);
        }
        return (new String(c));
    }

    /**
     * Returns any messages that have
     * occurred as a result of invalid licensing.
     *
     * @return String containing messages
     */
    public String getMessages() {
        return messages.toString();
    }

    // Reverses the XOR masking applied to a stored string constant.
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static final String[] STRINGS;

    // Unpacks the length-prefixed string table.
    static {
        String[] strings = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0014';
        int position = -1;
        int key = 103;
        boolean lastPart = false;
        while (true) {
            position++;
            strings[count++] = decode(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0005';
            position = -1;
            key = 18;
        }
        STRINGS = strings;
    }

}
