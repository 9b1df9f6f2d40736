package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.util.StringUtils;

import java.util.regex.Pattern;

public class WebThemeValidator {
    private final static Pattern THEME_NAME_PATTERN;

    @SuppressWarnings("all")
    public static boolean isValidTheme(WebTheme pTheme) {
        return pTheme != null && isValidThemeName(pTheme.getName()) && isValidOwner(pTheme.getOwner());
    }

    @SuppressWarnings("all")
    public static boolean isValidThemeName(String pThemeName) {
        return pThemeName != null && !pThemeName.isEmpty() && pThemeName.length() <= MAX_LENGTH
               && THEME_NAME_PATTERN.matcher(pThemeName)
                   .matches();
    }

    private static boolean isValidOwner(String pOwnerName) {
        return !StringUtils.isNotEmpty(pOwnerName)
               || pOwnerName.length() <= MAX_LENGTH && pOwnerName.matches(DECODED_STRINGS[1]);
    }

    private WebThemeValidator() {
    }

    private static int state = 0;

    public static void setState(int value) {
        state = value;
    }

    public static int getState() {
        return state;
    }

    public static int getCheckValue() {
        if (getState() == 0) {
            return 49;
        }
        return 0;
    }

    private static final int MAX_LENGTH = 256;
    static {
        setState(0);
    }
    private static final String[] DECODED_STRINGS = decodeStrings();
    private final static String NAME_REGEX = DECODED_STRINGS[0];
    static {
        THEME_NAME_PATTERN = Pattern.compile(DECODED_STRINGS[2]);
    }

    /*
     * Decodes the class's string constants: chunks XOR-ed with a fixed key and
     * a rotating mask
     */
    private static String[] decodeStrings() {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u00dd';
        int offset = -1;
        int key = 15;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 37;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= dataLength) {
                return decoded;
            }
            chunkLength = data.charAt(offset);
        }

    }

}
