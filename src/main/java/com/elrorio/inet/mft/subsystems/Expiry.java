package com.elrorio.inet.mft.subsystems;

public class Expiry {

    private final long timestamp;

    private static final String prefix = decode(prepare(""));

    Expiry(Long uploadTime) {
        this.timestamp = uploadTime != null ? uploadTime : 0;
    }

    public boolean isExpired(long days) {
        return days < (System.currentTimeMillis() - timestamp);
    }

    @Override
    public String toString() {
        return prefix + timestamp + '}';
    }

    // Decodes the scrambled string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
