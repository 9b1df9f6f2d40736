package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Shows error messages and a directory chooser, reporting the outcome to a callback.
 */
public class FileDialogHelper {

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private final Component parent;
    private final Resources resources;

    private File currentDirectory;

    public FileDialogHelper(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[1]);
    }

    public void showFirstWarning(FileSelectionCallback callback) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(strings[4]),
                resources.getString(strings[3]),
                JOptionPane.ERROR_MESSAGE);
        callback.errorShown();
    }

    public void showSecondWarning(FileSelectionCallback callback) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(strings[2]),
                resources.getString(strings[3]),
                JOptionPane.ERROR_MESSAGE);
        callback.errorShown();
    }

    public void showThirdWarning(FileSelectionCallback callback) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(strings[5]),
                resources.getString(strings[3]),
                JOptionPane.ERROR_MESSAGE);
        callback.errorShown();
    }

    public void chooseDirectory(FileSelectionCallback callback) {
        JFileChooser dialog = new JFileChooser();
        dialog.setDialogTitle(resources.getString(strings[0]));
        dialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (currentDirectory != null) {
            dialog.setCurrentDirectory(currentDirectory);
        }
        if (dialog.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File workingDir = dialog.getSelectedFile();
            currentDirectory = workingDir;
            callback.directorySelected(workingDir.getAbsolutePath());
        } else {
            callback.selectionCancelled();
        }
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length >= 2) {
            return chars;
        } else {
            chars[0] = (char) (chars[0] ^ 0x7c);
            return chars;
        }
    }

    private static String decodeString(char[] encodedChars) {
        char[] decodedChars = new char[encodedChars.length];
        for (int i = 0; i < encodedChars.length; i++) {
            char encodedChar = encodedChars[i];
            int key;
            int i1 = 124;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = i1 = 90;
                    break;
                default:
                    key = i1;
                    break;
            }
            int decodedChar = encodedChar ^ key & 0xff;
            decodedChars[i] = (char) decodedChar;
        }
        return new String(decodedChars).intern();
    }
}
