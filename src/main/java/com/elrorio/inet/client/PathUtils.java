package com.elrorio.inet.client;

import com.elrorio.inet.vfs.VirtualPaths;

public class PathUtils {

    public static final String SEPARATOR = "/";
    private static final String RELATIVE_PREFIX;

    private static final String CURRENT_DIR = ".";
    private static final String absoluteMarkers[];

    static {
        RELATIVE_PREFIX = decodeString(decodeChars(""));
        absoluteMarkers = (new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars(""))
        });
    }

    public static String resolve(String base, String path) {
        String resolved = isAbsolute(path) ? path : VirtualPaths.resolve(base, path);
        return resolved.length() <= 0 ? SEPARATOR : resolved;
    }

    public static String normalize(String path) {
        return VirtualPaths.getBaseName(path);
    }

    private static boolean isAbsolute(String path) {
        boolean isSeparatorStart = path.startsWith(SEPARATOR);
        boolean isDrivePath = path.length() > 1 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':';
        boolean startsWithMarker = path.startsWith(absoluteMarkers[1]);
        boolean containsMarker = path.indexOf(absoluteMarkers[0]) >= 0;
        boolean hasRelativePrefix = path.startsWith(RELATIVE_PREFIX);
        boolean isCurrent = path.startsWith(CURRENT_DIR);
        return !hasRelativePrefix && !isCurrent && (isSeparatorStart || isDrivePath || startsWithMarker || containsMarker);
    }

    private static String stripPrefix(String path, String prefix) {
        String remainder = path.substring(prefix.length());
        if (remainder.startsWith(SEPARATOR))
            remainder = remainder.substring(SEPARATOR.length());
        return remainder;
    }

    private static String join(String base, String relative) {
        if (!base.endsWith(SEPARATOR))
            base = (new StringBuilder()).append(base).append(SEPARATOR).toString();
        return (new StringBuilder()).append(base).append(relative).toString();
    }

    // Helpers that decode the obfuscated string constants.
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x1e;
        return ac;
    }

    private static String decodeString(char ac[]) {
        int i = ac.length;
        char ac1[] = ac;
        for (int j = 0; i > j; j++) {
            char ac2[] = ac1;
            int k = j;
            char c = ac2[k];
            int l;
            switch (j % 5) {
            case 0: // '\0'
                l = 12;
                break;

            case 1: // '\001'
                l = 25;
                break;

            case 2: // '\002'
                l = 92;
                break;

            case 3: // '\003'
                l = 8;
                break;

            default:
                l = 30;
                break;
            }
            ac2[k] = (char)(c ^ l);
        }

        return (new String(ac1)).intern();
    }
}
