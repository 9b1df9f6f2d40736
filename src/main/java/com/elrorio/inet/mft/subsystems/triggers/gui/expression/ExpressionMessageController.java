package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ExpressionMessageController
    implements DetailedErrorDialog.Listener
{

    private final Component parent;

    private final Resources resources;

    private final CompilationErrorDialog compilationErrorDialog;

    private Listener listener;

    private static final String[] decodedStrings = {
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")) };

    public ExpressionMessageController(Component parent) {
        this.parent = parent;
        resources = new Resources(decodedStrings[0]);
        compilationErrorDialog = new CompilationErrorDialog(parent);
    }

    public void showCompilationError(Listener listener, Throwable throwable) {
        Assert.notNull(listener);
        this.listener = listener;

        compilationErrorDialog.setError(throwable);
        compilationErrorDialog.show(this);
    }

    public void showUnknownEventPropertyError(Listener listener, String propertyName) {
        JOptionPane.showMessageDialog(parent,
                                      resources.getString(decodedStrings[3], propertyName),
                                      resources.getString(decodedStrings[2]),
                                      JOptionPane.ERROR_MESSAGE);

        listener.onErrorShown(this);
    }

    public void showUnknownFunctionError(Listener listener, String functionName) {
        JOptionPane.showMessageDialog(parent,
                                      resources.getString(decodedStrings[1], functionName),
                                      resources.getString(decodedStrings[2]),
                                      JOptionPane.ERROR_MESSAGE);

        listener.onErrorShown(this);
    }

    @Override
    public void onClose(DetailedErrorDialog detailedErrorDialog) {
        detailedErrorDialog.hide();
        listener.onErrorShown(this);
    }

    // First stage of unmasking a stored string constant: single-character values get an extra XOR.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    // Second stage: XOR each character with a repeating five-value key.
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 31;
                    break;
                }
                case 1: {
                    key = 48;
                    break;
                }
                case 2: {
                    key = 22;
                    break;
                }
                case 3: {
                    key = 121;
                    break;
                }
                default: {
                    key = 122;
                    break;
                }
            }
            chars[i] = (char)(ch ^ key);
        }

        return new String(chars).intern();
    }

    public interface Listener
    {

        void onErrorShown(ExpressionMessageController messageController);

    }

}
