package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Handles display of dialog boxes on the Connections page of the Settings dialog
 */
public class ConnectionDialogs {
    private final Component parent;
    private final Localizer resources;

    private static final String[] strings;

    static {
        // entries are stored XOR-masked and unmasked once when the class loads
        String[] encoded = {"", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    /**
     * Creates a new instance
     * @param parent The parent dialog box
     */
    public ConnectionDialogs(Component parent) {
        this.parent = parent;
        resources = new Localizer(strings[4]);
    }

    /**
     * Displays a dialog with an error message
     * @param listener The listener to notify when the dialog is dismissed
     */
    public void showError(DialogCloseListener listener) {
        JOptionPane.showMessageDialog(parent,
            resources.getString(strings[3]),
            resources.getString(strings[0]),
            JOptionPane.ERROR_MESSAGE);
        listener.onDialogClosed();
    }

    /**
     * Displays a dialog with an error message containing additional details
     * @param listener The listener to notify when the dialog is dismissed
     * @param cause The details to display
     */
    public void showErrorDetails(DialogCloseListener listener, String cause) {
        JOptionPane.showMessageDialog(parent,
            resources.format(strings[6], cause),
            resources.getString(strings[0]),
            JOptionPane.ERROR_MESSAGE);
        listener.onDialogClosed();
    }

    /**
     * Displays a dialog with an error message
     * @param listener The listener to notify when the dialog is dismissed
     */
    public void showWarning(DialogCloseListener listener) {
        JOptionPane.showMessageDialog(parent,
            resources.getString(strings[2]),
            resources.getString(strings[0]),
            JOptionPane.ERROR_MESSAGE);
        listener.onDialogClosed();
    }

    /**
     * Displays a dialog with an error message
     * @param listener The listener to notify when the dialog is dismissed
     */
    public void showInfo(DialogCloseListener listener) {
        JOptionPane.showMessageDialog(parent,
            resources.getString(strings[1]),
            resources.getString(strings[0]),
            JOptionPane.ERROR_MESSAGE);
        listener.onDialogClosed();
    }

    /**
     * Displays a dialog with an error message
     * @param listener The listener to notify when the dialog is dismissed
     */
    public void showConfirmation(DialogCloseListener listener) {
        JOptionPane.showMessageDialog(parent,
            resources.getString(strings[5]),
            resources.getString(strings[0]),
            JOptionPane.ERROR_MESSAGE);
        listener.onDialogClosed();
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 92;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
