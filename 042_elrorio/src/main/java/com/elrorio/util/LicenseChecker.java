package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * Class to process license keys.
 */
public class LicenseChecker {
    private String licenseKey = strings[6];
    private char xorKey = 'j';
    private StringBuffer messages = new StringBuffer();

    public boolean isLicenseValid() {
        boolean valid = true;
        boolean safeMode = StreamUtils.getSafeMode();
        boolean licenseExpired = false;
        String productName = null;
        Date endDate = null;

        checks:
        {
            try {
                try {
                    if (licenseKey.length() == 9 && licenseKey.endsWith(strings[7])) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    throw checked(e);
                }
                String decodedKey = xorDecode(licenseKey, xorKey);
                StringTokenizer st = new StringTokenizer(decodedKey, "");
                if (st.countTokens() == 4) {
                    productName = st.nextToken();
                    String minorProductName = st.nextToken();
                    try {
                        Date startDate = new Date(Long.parseLong(st.nextToken()));
                        endDate = new Date(Long.parseLong(st.nextToken()));
                        Date currentDate = new Date();
                        if (endDate.before(startDate)) {
                            valid = false;
                            messages.append(strings[10] + endDate.toString() + strings[8]);
                        }

                        notExpired:
                        {
                            try {
                                if (!minorProductName.equals("")) {
                                    break checks;
                                }
                                if (!currentDate.after(endDate)) {
                                    break notExpired;
                                }
                            } catch (NumberFormatException e) {
                                throw checked(e);
                            }
                            licenseExpired = true;
                            if (!safeMode) {
                                break checks;
                            }
                        }
                        // an end date more than 60 days ahead is rejected
                        if (endDate.getTime() - currentDate.getTime() > 5184000000L) {
                            valid = false;
                            messages.append(strings[5] + currentDate.toString() + strings[1]);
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
        }
        try {
            if (licenseExpired) {
                messages.append(strings[3] + productName + strings[2]);
                messages.append(endDate.toString());
                messages.append(strings[0]);
                return false;
            }
        } catch (NumberFormatException e) {
            throw checked(e);
        }
        try {
            if (!valid) {
                messages.append(strings[9] + productName + strings[4]);
                return false;
            }
            return true;
        } catch (NumberFormatException e) {
            throw checked(e);
        }
    }

    public String xorEncode(String strToEncode, char key) {
        char[] chars = strToEncode.toCharArray();
        boolean safeMode = StreamUtils.getSafeMode();
        int i = 0;
        while (i < chars.length) {
            chars[i] ^= key;
            i++;
            if (safeMode) {
                break;
            }
        }
        return new String(chars);
    }

    public String xorDecode(String strToDecode, char key) {
        char[] chars = strToDecode.toCharArray();
        boolean notSafeMode = StreamUtils.isNotSafeMode();
        int i = 0;
        while (i < chars.length) {
            chars[i] ^= key;
            i++;
            if (!notSafeMode) {
                break;
            }
        }
        return new String(chars);
    }

    public String getMessages() {
        return messages.toString();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = 'A';
        int position = -1;
        outer:
        while (true) {
            int seed = 40;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentSeed = seed;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0005';
                                    position = -1;
                                    break;
                            }
                            seed = 84;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 71;
                                break;
                            case 1:
                                mask = 97;
                                break;
                            case 2:
                                mask = 117;
                                break;
                            case 3:
                                mask = 124;
                                break;
                            case 4:
                                mask = 94;
                                break;
                            case 5:
                                mask = 7;
                                break;
                            default:
                                mask = 71;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (currentSeed ^ mask));
                        index++;
                        if (currentSeed != 0) {
                            checkDone = true;
                            break;
                        }
                        target = currentSeed;
                    }
                }
            }
        }
    }

    private static NumberFormatException checked(NumberFormatException throwable) {
        return throwable;
    }
}
