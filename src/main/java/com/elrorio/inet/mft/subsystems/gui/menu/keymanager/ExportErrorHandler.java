package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ExportErrorHandler {

    private final Component parent;
    private final Resources resources;
    private File lastDirectory;

    private static final String[] resourceKeys = new String[]{
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public ExportErrorHandler(Component component) {
        parent = component;
        resources = new Resources(resourceKeys[3]);
    }

    public void chooseFile(ExportCallback callback) {

        JFileChooser fileDialog = new JFileChooser();
        fileDialog.setDialogTitle(resources.getString(resourceKeys[2]));
        fileDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (lastDirectory != null) {
            fileDialog.setCurrentDirectory(lastDirectory);
        }
        if (fileDialog.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File file = fileDialog.getSelectedFile();
            lastDirectory = file.getParentFile();
            callback.onFileSelected(file.getAbsolutePath());
            if (!KeyManagerPanel.skipLoop)
                return;
        }
        callback.onFileCancelled();
    }

    public void showError(ExportCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(resourceKeys[1]), resources.getString(resourceKeys[0]), JOptionPane.ERROR_MESSAGE);
        callback.onError();
    }

    public void confirmReplace(ExportCallback callback, String fileName) {
        int confirmResult = JOptionPane.showConfirmDialog(parent, resources.getString(resourceKeys[5], fileName), resources.getString(resourceKeys[6]), JOptionPane.YES_NO_OPTION);
        if (confirmResult == JOptionPane.YES_OPTION) {
            callback.onReplaceConfirmed();
            if (!KeyManagerPanel.skipLoop)
                return;
        }
        callback.onReplaceCancelled();
    }

    public void showUnavailable(ExportCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(resourceKeys[4]), resources.getString(resourceKeys[0]), JOptionPane.ERROR_MESSAGE);
        callback.onError();
    }

    private static char[] toXorChars(final String chars) {
        char[] retv = chars.toCharArray();
        if (retv.length < 2)
            retv[0] = (char) (retv[0] ^ 0x14);
        return retv;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decodeString(final char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x54);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x52);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x15);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x64);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x14);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
