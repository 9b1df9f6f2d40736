package com.elrorio.util;

public class PrefixBrowser extends ExternalBrowser {

    public PrefixBrowser() {
        super(" ", settings[1]);
    }

    @Override
    public boolean isAvailable() {
        return System.getProperty(settings[0]).startsWith(settings[2]);
    }

    static {
        // packed chunks: each chunk after the first is preceded by a char holding its length
        String s = "";
        int step = 7;
        int count = 0;
        String[] decoded = new String[3];
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = s.substring(pos, pos + step).toCharArray();
            int i = 0;
            do {
                int ci;
                switch (i % 7) {
                    case 0:
                        ci = 117;
                        break;
                    case 1:
                        ci = 1;
                        break;
                    case 2:
                        ci = 92;
                        break;
                    case 3:
                        ci = 60;
                        break;
                    case 4:
                        ci = 28;
                        break;
                    case 5:
                        ci = 87;
                        break;
                    default:
                        ci = 12;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (111 ^ ci));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += step;
            if (pos < s.length()) {
                step = s.charAt(pos);
            } else {
                break;
            }
        }
        settings = decoded;
    }

    private static final String[] settings;
}
