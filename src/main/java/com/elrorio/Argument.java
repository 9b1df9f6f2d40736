package com.elrorio;

public class Argument {
    public final String name;
    public boolean enabled;

    public Argument(String name) {
        Preconditions.requireNonNull((Object) name);
        this.name = name;
        enabled = false;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        char div = '\'';
        return sb.append(strings[0]).append(name).append(div)
            .append(strings[1]).append(enabled).append('}').toString();
    }

    private static final String[] strings;
    private static int[] ints;

    static {
        String[] decryptedStrings = new String[2];
        int count = 0;
        setInts(null);
        String encrypted = "";
        int length = "".length();
        char chunkLength = 17;
        int offset = -1;
        while (true) {
            offset++;
            String decrypted = unscrambleString(44,
                unscrambleChars(encrypted.substring(offset, offset + chunkLength)));
            decryptedStrings[count++] = decrypted;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encrypted.charAt(offset);
        }
        strings = decryptedStrings;
    }

    private static char[] unscrambleChars(String scrambled) {
        char[] intKeys = scrambled.toCharArray();
        if (intKeys.length < 2) {
            intKeys[0] ^= 46;
        }
        return intKeys;
    }

    private static String unscrambleString(int expectedKeysCount,
                                           char[] encryptedString) {
        for (int i = 0, len = encryptedString.length; i < len; i++)
            switch (i % 7) {
                case 0:
                    encryptedString[i] = (char) (encryptedString[i]
                        ^ (expectedKeysCount ^ 14));
                    break;
                case 1:
                    encryptedString[i] = (char) (encryptedString[i]
                        ^ (expectedKeysCount ^ 48));
                    break;
                case 2:
                    encryptedString[i] = (char) (encryptedString[i]
                        ^ (expectedKeysCount ^ 85));
                    break;
                case 3:
                    encryptedString[i] = (char) (encryptedString[i]
                        ^ (expectedKeysCount ^ 2));
                    break;
                case 4:
                    encryptedString[i] = (char) (encryptedString[i]
                        ^ (expectedKeysCount ^ 122));
                    break;
                case 5:
                    encryptedString[i] = (char) (encryptedString[i]
                        ^ (expectedKeysCount ^ 42));
                    break;
                default:
                    encryptedString[i] = (char) (encryptedString[i]
                        ^ (expectedKeysCount ^ 46));
                    break;
            }
        return new String(encryptedString).intern();
    }

    /**
     * @param ints the ints to set
     */
    public static void setInts(int[] ints) {
        Argument.ints = ints;
    }

    /**
     * @return the ints
     */
    public static int[] getInts() {
        return ints;
    }
}
