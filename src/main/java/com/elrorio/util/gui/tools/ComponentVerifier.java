package com.elrorio.util.gui.tools;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class ComponentVerifier {

    public static void notEmpty(JTextField field, String message) throws VerificationException {
        String text = field.getText();
        isTrue((text != null) && (text.trim().length() > 0), field, message);
    }

    public static void notEmpty(JTextArea area, String message) throws VerificationException {
        String text = area.getText();
        isTrue((text != null) && (text.trim().length() > 0), area, message);
    }

    public static void isTrue(boolean condition, JComponent source, String message) throws VerificationException {
        if (!condition) throw new VerificationException(source, message);
    }

    private ComponentVerifier() {
    }

}
