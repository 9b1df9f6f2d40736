package com.elrorio.util;

public class CommandLineBrowser extends ExternalBrowser {

    public CommandLineBrowser() {
        super(commands[0], commands[1]);
    }

    @Override
    public boolean isAvailable() {
        try {
            return super.isAvailable() && Runtime.getRuntime().exec(commands[2]).waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    static {
        // packed chunks: each chunk after the first is preceded by a char holding its length
        String s = "";
        int step = 11;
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
                        ci = 4;
                        break;
                    case 1:
                        ci = 17;
                        break;
                    case 2:
                        ci = 121;
                        break;
                    case 3:
                        ci = 31;
                        break;
                    case 4:
                        ci = 54;
                        break;
                    case 5:
                        ci = 41;
                        break;
                    default:
                        ci = 40;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (1 ^ ci));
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
        commands = decoded;
    }

    private static final String[] commands;
}
