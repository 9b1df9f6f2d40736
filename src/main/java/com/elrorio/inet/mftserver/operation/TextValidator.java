package com.elrorio.inet.mftserver.operation;

public class TextValidator {

    private static final int MAX_VALUE_LENGTH = 1024;
    private static final int MAX_LABEL_LENGTH = 1024;
    private static final String[] forbiddenSequences = decode("", 2, 2);

    public static boolean isValidText(String text) {
        return text != null && text.length() <= MAX_VALUE_LENGTH && !text.contains(forbiddenSequences[1]);
    }

    public static boolean isValidLabel(String label) {
        return label != null && label.length() <= MAX_LABEL_LENGTH
            && !label.contains(forbiddenSequences[0])
            && !label.contains("")
            && !label.contains("");
    }

    // Splits the packed constant into its parts (each part after the first is preceded by its length)
    // and restores every part by XOR-ing its characters with a position-dependent key.
    private static String[] decode(String packed, int firstLength, int count) {
        int[] table = {64, 46, 100, 26, 87, 104, 97};
        String[] result = new String[count];
        int index = 0;
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= 62 ^ table[i % 7];
            }
            result[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return result;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private TextValidator() { }

}
