package com.elrorio.inet.mftserver.operation;

/**
 * Permissive Text Validator
 *
 */
public class PermissiveTextValidator {

    public static boolean isValid(String text) {
        return true;
    }

    private PermissiveTextValidator() {
    }

    public static void setText(String text) {
        PermissiveTextValidator.text = text;
    }

    public static String getText() {
        return text;
    }

    private static String text;

    static {
        if (getText() == null) {
            setText("");
        }
    }
}
