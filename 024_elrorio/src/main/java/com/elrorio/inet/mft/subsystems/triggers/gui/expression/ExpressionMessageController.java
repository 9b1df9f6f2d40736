package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ExpressionMessageController implements DetailedErrorDialog.Listener {
    private final Component parent;
    private final Resources resources;
    private final CompilationErrorDialog compilationErrorDialog;
    private Listener listener;
    private static final String[] stringTable;

    public interface Listener {
        void onErrorShown(ExpressionMessageController controller);
    }

    public ExpressionMessageController(Component parent) {
        super();
        this.parent = parent;
        resources = new Resources(stringTable[2]);
        compilationErrorDialog = new CompilationErrorDialog(parent);
    }

    public void showCompilationError(final Listener listener, final Throwable e) {
        Assert.notNull(listener);

        this.listener = listener;
        compilationErrorDialog.setError(e);
        compilationErrorDialog.show(this);
    }

    public void showUnknownEventPropertyError(final Listener listener, final String propertyName) {
        JOptionPane.showMessageDialog(parent, resources.getString(stringTable[3], propertyName), resources.getString(stringTable[0]), JOptionPane.ERROR_MESSAGE);
        listener.onErrorShown(this);
    }

    public void showUnknownFunctionError(final Listener listener, final String functionName) {
        JOptionPane.showMessageDialog(parent, resources.getString(stringTable[1], functionName), resources.getString(stringTable[0]), JOptionPane.ERROR_MESSAGE);
        listener.onErrorShown(this);
    }

    public void onClose(final DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onErrorShown(this);
    }

    // First stage of string decoding: single-character strings get an extra XOR
    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    // Second stage of string decoding: XOR with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[4];
        strings[0] = decodeString(encodeChars(""));
        strings[1] = decodeString(encodeChars(""));
        strings[2] = decodeString(encodeChars(""));
        strings[3] = decodeString(encodeChars(""));
        stringTable = strings;
    }
}
