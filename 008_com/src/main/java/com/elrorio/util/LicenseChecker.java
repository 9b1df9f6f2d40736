package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

public class LicenseChecker {

    // Instance Properties ------------------------------------------------------------------------
    
    private String licenseKey = strings[9];
    private char xorKey = 'j';
    private StringBuffer message = new StringBuffer();


    // Constants ----------------------------------------------------------------------------------
    
    private static final String strings[] = {
        decodeToString(toXorChars("")),  // 0
        decodeToString(toXorChars("")),  // 1
        decodeToString(toXorChars("")),  // 2
        decodeToString(toXorChars("")),  // 3
        decodeToString(toXorChars("")),  // 4
        decodeToString(toXorChars("")),  // 5
        decodeToString(toXorChars("")),  // 6
        decodeToString(toXorChars("")),  // 7
        decodeToString(toXorChars("")),  // 8
        decodeToString(toXorChars("")),  // 9
    };


    // Instance Methods ---------------------------------------------------------------------------
    
    public boolean isValid() {

        boolean isValid = true;
        boolean hasExpired = false;
        String product = null;
        Date expiryDate = null;

        try {
            if (licenseKey.length() == 9 && licenseKey.endsWith(strings[7])){
                return true;
            }
            String data = decode(licenseKey, xorKey);
            StringTokenizer tokenizer = new StringTokenizer(data, "");
            if (tokenizer.countTokens() == 4) {
                product = tokenizer.nextToken();
                String diff = tokenizer.nextToken();
                try {
                    Date valueDate = new Date(Long.parseLong(tokenizer.nextToken()));
                    expiryDate = new Date(Long.parseLong(tokenizer.nextToken()));
                    Date currentDate = new Date();
                    if (expiryDate.before(valueDate)) {
                        isValid = false;
                        message.append(strings[3]+expiryDate.toString()+strings[6]);
                    }
                    if (diff.equals("")) {
                        if (currentDate.after(expiryDate)) {
                            hasExpired = true;
                        } else if (expiryDate.getTime() - currentDate.getTime() > 60L * 24L * 60L * 60L * 1000L) {
                            isValid = false;
                            message.append(strings[5]+currentDate.toString()+strings[4]);
                        }
                    }
                } catch (NumberFormatException e) {
                    isValid = false;
                }
            } else {
                isValid = false;
            }
        } catch (Exception ignored) {
            isValid = false;
        }
        
        if (hasExpired) {
            message.append(strings[2]+product+strings[8]);
            message.append(expiryDate.toString());
            message.append(strings[1]);
            return false;
        } else if (!isValid) {
            message.append(strings[2]+product+strings[0]);
            return false;
        }
        return true;
    }

    public String encode(String data, char key) {
        char[] xorIt = data.toCharArray();
        for (int i=0; i<xorIt.length; i++)
            xorIt[i] ^= key;
        return new String(xorIt);
    }

    public String decode(String data, char key) {
        char[] xorIt = data.toCharArray();
        for (int i=0; i<xorIt.length; i++)
            xorIt[i] ^= key;
        return new String(xorIt);
    }

    public String getMessage() {
        return message.toString();
    }


    // Xor Utils ----------------------------------------------------------------------------------

    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x05;
        return chars;
    }

    private static String decodeToString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
