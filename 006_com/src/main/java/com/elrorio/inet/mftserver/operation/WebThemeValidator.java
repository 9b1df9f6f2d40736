package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.util.StringChecks;

import java.util.regex.Pattern;

public class WebThemeValidator {

    private static final Pattern NAME_PATTERN;
    private static final int MAX_NAME_LENGTH = 256;
    private static final String AUXILIARY_TEXT;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        setMode(101);
        // Unpacks the encoded string constants; each chunk after the first is preceded by its length.
        char chunkLength = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (26 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
        AUXILIARY_TEXT = STRINGS[1];
        NAME_PATTERN = Pattern.compile(STRINGS[0]);
    }

    private WebThemeValidator() { }

    public static boolean isValidTheme(WebTheme theme) {
        return theme != null
                && isValidName(theme.getName())
                && isValidOwner(theme.getOwner());
    }

    public static boolean isValidName(String name) {
            return name != null
                    && !name.isEmpty()
                    && name.length() <= MAX_NAME_LENGTH
                    && NAME_PATTERN.matcher(name).matches();
    }

    private static boolean isValidOwner(String owner) {
        return !StringChecks.isNotEmpty(owner)
                || (owner.length() <= 256 && owner.matches(STRINGS[2]));
    }

    private static int mode;

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static int getMode() {
        return mode;
    }

    public static int getModeCode() {
        return getMode() == 0 ? 18 : 0;
    }
}
