package com.elrorio.inet.mftserver.operation;

public class PathValidator {
    private static final String[] forbidden;

    // Decodes the embedded text constants.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = '\u0002';
        int position = -1;
        setSentinel(new String[5]);
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (65 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        forbidden = decoded;
    }
    private static String[] sentinel;

    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final int maxNameLength = 1024;
    private static final int maxLength = 1024;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    private PathValidator() {
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public static boolean isValidPath(String input) {
        return input != null &&
        input.length() <= maxLength &&
        !input.contains(forbidden[1]);
    }

    public static boolean isValidName(String input) {
        return input != null &&
        input.length() <= maxNameLength &&
        !input.contains(forbidden[0]) &&
        !input.contains("") &&
        !input.contains("");
    }

    public static void setSentinel(String[] sentinel) {
        PathValidator.sentinel = sentinel;
    }

    public static String[] getSentinel() {
        return PathValidator.sentinel;
    }
}
