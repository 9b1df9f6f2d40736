package com.elrorio.inet.mft.management.descriptors;

public class StatisticsServiceDescriptor implements ServiceDescriptor {

    private static final String stringTable;

    public StatisticsServiceDescriptor() {
    }

    public String toString() {
        return stringTable;
    }

    static {

        stringTable = decryptString(toXorCharArray(""));

    }

    private static char[] toXorCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= '.';
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decryptString(char[] charArray) {
        char[] decrypted = charArray;
        for (int i = 0, n = decrypted.length; i < n; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 18;
                    break;
                case 1:
                    xorKey = 59;
                    break;
                case 2:
                    xorKey = 59;
                    break;
                case 3:
                    xorKey = 78;
                    break;
                default:
                    xorKey = 46;
            }
            decrypted[i] = (char) (decrypted[i] ^ xorKey);
        }
        return new String(decrypted).intern();
    }

}
