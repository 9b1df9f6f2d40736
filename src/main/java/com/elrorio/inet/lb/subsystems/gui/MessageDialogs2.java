package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogs2 {

    private final Component parent;
    private final Resources resources;

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public MessageDialogs2(final Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[8]);
    }

    public void showSuccess(final MaskActionHandler handler) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[9]),
                resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        handler.onAdd(this);
    }

    public void showWarning(final MaskActionHandler handler) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[7]),
                resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        handler.onAdd(this);
    }

    public void showFailure(final MaskActionHandler handler) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3]),
                resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        handler.onAdd(this);
    }

    public void showFormatted(final MaskActionHandler handler, final String rawMessage) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[2], rawMessage),
                resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        handler.onAdd(this);
    }

    public void confirmAction(final MaskActionHandler handler, final String id) {
        int result = JOptionPane.showConfirmDialog(parent, resources.getString(strings[5], id),
                resources.getString(strings[6]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result == JOptionPane.YES_OPTION) {
            handler.onRemove(this, id);
        } else {
            handler.onMoveUp(this);
        }
    }

    public void showDetailedError(final MaskActionHandler handler, final String message) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[4], message),
                resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        handler.onMoveDown(this);
    }

    public void showNotice(final MaskActionHandler handler) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[1]),
                resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        handler.onImport(this);
    }

    // first decoding step for the encoded string constants
    private static char[] decodeChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 36;
        }
        return chars;
    }

    // second decoding step: xor with a repeating five-value key
    private static String decodeString(final char[] chars) {
        char[] cArr = chars;
        for (int i = 0, len = cArr.length; i < len; i++) {
            cArr[i] ^= (char) switch (i % 5) {
                case 0 -> 80;
                case 1 -> 8;
                case 2 -> 1;
                case 3 -> 86;
                default -> 36;
            };
        }
        return new String(cArr).intern();
    }
}
