package com.elrorio.inet.mftserver.operation;

public class TextValidator {
    private static final int MAX_TEXT_LENGTH = 1024;
    private static final int MAX_LABEL_LENGTH = 1024;
    private static String[] names;
    private static final String[] forbiddenParts = {"", ""};

    public static boolean isValidText(String text) {
        return text != null
                && text.length() <= MAX_TEXT_LENGTH
                && !text.contains(forbiddenParts[1]);
    }

    public static boolean isValidLabel(String text) {
        return text != null
                && text.length() <= MAX_LABEL_LENGTH
                && !text.contains(forbiddenParts[0])
                && !text.contains("")
                && !text.contains("");
    }

    private TextValidator() {
    }
    
    static {
        setNames(new String[1]);
    }

    public static void setNames(String[] names) {
        TextValidator.names = names;
    }

    public static String[] getNames() {
        return names;
    }
}
