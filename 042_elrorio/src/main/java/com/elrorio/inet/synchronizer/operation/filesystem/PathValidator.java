package com.elrorio.inet.synchronizer.operation.filesystem;

public class PathValidator {

    private static final int MAX_NAME_LENGTH = 256;
    private static final int MAX_PATH_LENGTH = 1024;
    
    private PathValidator() {        
    }

    public static boolean isValidPath(String path) {
        return path != null && path.length() <= MAX_PATH_LENGTH
                && !path.contains(decodedStrings[1]);
    }

    public static boolean isValidOptionalPath(String path) {
        return path == null || path.length() <= MAX_PATH_LENGTH
                && !path.contains(decodedStrings[1]);
    }
    
    public static boolean isValidName(String name) {
        return name != null && name.length() <= MAX_NAME_LENGTH
                && !name.contains(decodedStrings[0])
                && !name.contains("")
                && !name.contains("");
    }

    private static final String[] decodedStrings;

    // Decodes the obfuscated string table; each part is prefixed by its length.
    static {
        String[] stringsArray = new String[2];
        int count = 0;
        String otherString = "";
        int encodedLength = otherString.length();
        char partLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            char[] charset = otherString.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key = switch (index % 7) {
                    case 0 -> 61;
                    case 1 -> 5;
                    case 2 -> 15;
                    case 3 -> 2;
                    case 4 -> 26;
                    case 5 -> 79;
                    default -> 74;
                };
                charset[index] = (char) (charset[index] ^ (70 ^ key));
                index++;
            } while (index < charset.length);
            String deciphered = new String(charset).intern();
            stringsArray[count++] = deciphered;
            if ((position += partLength) < encodedLength) {
                partLength = otherString.charAt(position);
                continue;
            }
            break;
        }
        decodedStrings = stringsArray;
    }
}
