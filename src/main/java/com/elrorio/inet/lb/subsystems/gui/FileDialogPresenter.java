package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileDialogPresenter {

    private static final String[] encodedStrings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    //=================================================================================================================
    // Members
    //-----------------------------------------------------------------------------------------------------------------

    private final Component parent;
    private final Resources resources;
    private File lastDirectory;

    //=================================================================================================================
    // Initialization
    //-----------------------------------------------------------------------------------------------------------------

    public FileDialogPresenter(Component parent) {
        this.parent = parent;
        this.resources = new Resources(encodedStrings[3]);
    }

    //=================================================================================================================
    // Operations
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Displays a file dialog, calls back with the file path if a file is selected, otherwise reports the cancellation.
     */
    public void browseFile(FileDialogCallback callback) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(encodedStrings[2]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (lastDirectory != null) {
            chooser.setCurrentDirectory(lastDirectory);
        }
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            lastDirectory = file.getParentFile();
            callback.onFileSelected(file.getAbsolutePath());
        } else {
            callback.onFileCancelled();
        }
    }

    public void showReadError(FileDialogCallback callback) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(encodedStrings[6]),
                resources.getString(encodedStrings[5]),
                JOptionPane.ERROR_MESSAGE);
        callback.onMessageClosed();
    }

    public void showNotFoundError(FileDialogCallback callback) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(encodedStrings[4]),
                resources.getString(encodedStrings[5]),
                JOptionPane.ERROR_MESSAGE);
        callback.onMessageClosed();
    }

    public void confirmAction(FileDialogCallback callback, String importedName) {
        int result = JOptionPane.showConfirmDialog(
                parent,
                resources.getString(encodedStrings[1], importedName),
                resources.getString(encodedStrings[0]),
                JOptionPane.YES_NO_OPTION);

        if (result == JOptionPane.YES_OPTION) {
            callback.onConfirmed();
        } else {
            callback.onDeclined();
        }
    }

    public void showInfoMessage(FileDialogCallback callback) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(encodedStrings[7]),
                resources.getString(encodedStrings[5]),
                JOptionPane.ERROR_MESSAGE);
        callback.onMessageClosed();
    }

    //=================================================================================================================
    // Implementation
    //-----------------------------------------------------------------------------------------------------------------

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // Decodes an entry of the string table with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
