package com.elrorio.util;

public class GuardedBrowser extends ExternalBrowser {

    public GuardedBrowser() {
        super(settings[1], settings[2]);
    }

    @Override
    public boolean isAvailable() {
        return System.getProperty(settings[0]).startsWith(settings[3]) && super.isAvailable();
    }

    static {
        // two packed strings; each chunk after the first is preceded by a char holding its length
        String s = "";
        int step = 7;
        int count = 0;
        String[] decoded = new String[4];
        int pos = -1;
        int key = 83;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = s.substring(pos, pos + step).toCharArray();
            int i = 0;
            do {
                int ci;
                switch (i % 7) {
                    case 0:
                        ci = 48;
                        break;
                    case 1:
                        ci = 121;
                        break;
                    case 2:
                        ci = 35;
                        break;
                    case 3:
                        ci = 14;
                        break;
                    case 4:
                        ci = 18;
                        break;
                    case 5:
                        ci = 82;
                        break;
                    default:
                        ci = 25;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ ci));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += step;
            if (pos < s.length()) {
                step = s.charAt(pos);
            } else if (!secondPart) {
                s = "";
                step = 8;
                pos = -1;
                key = 120;
                secondPart = true;
            } else {
                break;
            }
        }
        settings = decoded;
    }

    private static final String[] settings;
}
