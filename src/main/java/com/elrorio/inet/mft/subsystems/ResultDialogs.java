package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ResultDialogs {

    private final Component component;
    private final Resources resources;

//~--- Static fields --------------------------------------------------------

    private static final String[] strings;

    static {
        strings = new String[]{
            //0
            decodeStrings(xorChars("")),
            //1
            decodeStrings(xorChars("")),
            //2
            decodeStrings(xorChars("")),
            //3
            decodeStrings(xorChars("")),
            //4
            decodeStrings(xorChars("")),
            //5
            decodeStrings(xorChars("")),
            //6
            decodeStrings(xorChars("")),
            //7
            decodeStrings(xorChars("")),
            //8
            decodeStrings(xorChars(""))
        };
    }

//~--- Constructors ---------------------------------------------------------

    public ResultDialogs(Component component) {
        this.component = component;
        resources = new Resources(strings[6]);
    }

//~--- Methods --------------------------------------------------------------

    public void showCompleted(ResultDialogListener listener) {
        JOptionPane.showMessageDialog(component, resources.getString(strings[5]), resources.getString(strings[0]),
            JOptionPane.ERROR_MESSAGE);
        listener.onCompletedClosed(this);
    }

    public void showCompletedNamed(ResultDialogListener listener, String name) {
        JOptionPane.showMessageDialog(component, resources.getString(strings[4], name), resources.getString(strings[0]),
            JOptionPane.ERROR_MESSAGE);
        listener.onCompletedNamedClosed(this);
    }

    public void showWarning(ResultDialogListener listener) {
        JOptionPane.showMessageDialog(component, resources.getString(strings[1]), resources.getString(strings[0]),
            JOptionPane.ERROR_MESSAGE);
        listener.onWarningClosed(this);
    }

    public void showError(ResultDialogListener listener, Exception throwable) {
        JOptionPane.showMessageDialog(component, resources.getString(strings[3], throwable), resources.getString(strings[0]),
            JOptionPane.ERROR_MESSAGE);
        listener.onErrorClosed(this);
    }

    public void confirmDelete(ResultDialogListener listener, String name) {
        int choice = JOptionPane.showConfirmDialog(component, resources.getString(strings[8], name), resources.getString(strings[7]),
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        if (choice == JOptionPane.OK_OPTION) {
            listener.onDeleteConfirmed(this, name);
        } else {
            listener.onDeleteRejected(this);
        }
    }

    public void showInvalid(ResultDialogListener listener, String message) {
        JOptionPane.showMessageDialog(component, resources.getString(strings[2], message), resources.getString(strings[0]),
            JOptionPane.ERROR_MESSAGE);
        listener.onInvalidClosed(this);
    }

//~--- Methods --------------------------------------------------------------

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 63;
        }

        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;

            switch (i % 5) {
            case 0:
                key = 82;
                break;
            case 1:
                key = 25;
                break;
            case 2:
                key = 7;
                break;
            case 3:
                key = 40;
                break;
            default:
                key = 63;
                break;
            }

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
