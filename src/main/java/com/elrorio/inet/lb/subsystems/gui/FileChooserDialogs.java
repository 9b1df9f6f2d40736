package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileChooserDialogs {

    
    private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    
    private final Component parent;
    private final Resources resources;
    private File lastDirectory;

    public FileChooserDialogs(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[3]);
    }

    public void chooseFile(ManagerCallback callback) {
        JFileChooser fileChooser = new JFileChooser();

        fileChooser.setDialogTitle(resources.getString(strings[2]));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        if (lastDirectory != null) {
            fileChooser.setCurrentDirectory(lastDirectory);
        }

        if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();

            lastDirectory = selectedFile.getParentFile();

            callback.setMessage(selectedFile.getAbsolutePath());
            if(!AdministratorPanel.skipFlag) return;
        }
        callback.show();
    }

    public void showErrorNotice(ManagerCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[5]),
            resources.getString(strings[4]), JOptionPane.ERROR_MESSAGE
        );

        callback.cancel();
    }

    public void confirmAction(ManagerCallback callback, String description) {
        if (
            JOptionPane.showConfirmDialog(
                parent, resources.getString(strings[1], description), resources.getString(strings[0]), JOptionPane.YES_NO_OPTION
            ) == JOptionPane.YES_OPTION
        ) {
            callback.hide();
            if(!AdministratorPanel.skipFlag) return;
        }
        callback.refresh();
    }

    public void showWarning(ManagerCallback callback) {
        JOptionPane.showMessageDialog(
            parent, resources.getString(strings[6]), resources.getString(strings[4]), JOptionPane.ERROR_MESSAGE
        );

        callback.cancel();
    }

    // Reverses the XOR obfuscation of the string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
