package com.elrorio;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * Validates the license data and collects messages describing why it is not valid.
 */
public class LicenseChecker {

    private String licenseData = strings[9];
    private char keyChar = (char) 0x6a;
    private StringBuffer messages = new StringBuffer();

    public boolean checkValid() {
        boolean valid = true;
        boolean expired = false;
        String company = null;
        Date expirationDate = null;

        try {
            if (licenseData.length() == 9 && licenseData.endsWith(strings[2]))
                return true;

            // decoded data: owner, edition, creation time and expiration time in millis
            String decodedLicenseInfo = xorStringAlt(licenseData, keyChar);
            StringTokenizer licenseTokenizer = new StringTokenizer(decodedLicenseInfo, "");

            if (licenseTokenizer.countTokens() == 4) {
                company = licenseTokenizer.nextToken();
                String productEdition = licenseTokenizer.nextToken();
                try {
                    Date creationDate = new Date(Long.parseLong(licenseTokenizer.nextToken()));
                    expirationDate = new Date(Long.parseLong(licenseTokenizer.nextToken()));
                    Date currentDate = new Date();

                    if (expirationDate.before(creationDate)) {
                        valid = false;
                        messages.append(strings[0] + expirationDate.toString() + strings[7]);
                    }
                    if (productEdition.equals("")) {
                        if (currentDate.after(expirationDate)) {
                            expired = true;
                        }
                        else if (expirationDate.getTime() - currentDate.getTime() > 60L * 1000 * 60 * 24 * 60) {
                            // expiration may lie at most 60 days ahead of the current date
                            valid = false;
                            messages.append(strings[5] + currentDate.toString() + strings[4]);
                        }
                    }
                }
                catch (NumberFormatException e) {
                    valid = false;
                }
            }
            else {
                valid = false;
            }
        }
        catch (Exception e) {
            valid = false;
        }

        if (expired) {
            messages.append(strings[8] + company + strings[6]);
            messages.append(expirationDate.toString());
            messages.append(strings[3]);
            return false;
        }
        else if (!valid) {
            messages.append(strings[8] + company + strings[1]);
            return false;
        }
        return true;
    }

    public String xorString(String stringToEncrypt, char _keyChar) {
        int flag = Preconditions.breakFlag;
        char[] charsToEncrypt = stringToEncrypt.toCharArray();
        for (int i = 0; i < charsToEncrypt.length; i++) {
            charsToEncrypt[i] ^= _keyChar;
            if (flag != 0) {
                break;
            }
        }
        return new String(charsToEncrypt);
    }

    public String xorStringAlt(String stringToEncrypt, char _keyChar) {
        char[] charsToEncrypt = stringToEncrypt.toCharArray();
        for (int i = 0; i < charsToEncrypt.length; i++) {
            charsToEncrypt[i] ^= _keyChar;
        }
        return new String(charsToEncrypt);
    }

    public String getMessages() {
        return messages.toString();
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String source) {
        final char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x09;
        }
        return chars;
    }

    private static String xorDecode(char[] buffer) {
        for (int i = 0, xor, ln = buffer.length; i < ln; i++) {
            switch (i % 5) {
            case 0:
                xor = '<';
                break;
            case 1:
                xor = 0x09;
                break;
            case 2:
                xor = 'Z';
                break;
            case 3:
                xor = '$';
                break;
            default:
                xor = 0x09;
                break;
            }
            buffer[i] ^= xor;
        }
        return new String(buffer).intern();
    }

}
