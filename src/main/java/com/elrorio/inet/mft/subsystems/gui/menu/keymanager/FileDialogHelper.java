package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileDialogHelper {

    private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
    private final Component parent;
    private final Resources resources;
    private File currentDirectory;

    public FileDialogHelper(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[0]);
    }

    public void chooseFile(KeyManagerView view) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(resources.getString(strings[4]));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        if (currentDirectory != null) {
            fileChooser.setCurrentDirectory(currentDirectory);
        }

        int result = fileChooser.showOpenDialog(parent);

        if (result == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            currentDirectory = file.getParentFile();
            view.showStatus(file.getAbsolutePath());
        } else {
            view.onCreate();
        }
    }

    public void showMessage(KeyManagerView view) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[2]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        view.onDestroy();
    }

    public void confirmAction(KeyManagerView view, String filename) {
        int answer = JOptionPane.showConfirmDialog(parent, resources.getString(strings[6], filename), resources.getString(strings[5]), JOptionPane.YES_NO_OPTION);

        if (answer == JOptionPane.YES_OPTION) {
            view.onSave();
        } else {
            view.onClose();
        }
    }

    public void showWarning(KeyManagerView view) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        view.onDestroy();
    }

    // Decoding of the encoded string constants
    private static char[] toXorChars(String encodedString) {
        char[] chars = encodedString.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 67;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= getXor(i);
        }

        return new String(chars).intern();
    }

    private static int getXor(int i) {
        switch (i % 5) {
        case 0:
            return 111;
        case 1:
            return 51;
        case 2:
            return 125;
        case 3:
            return 124;
        default:
            return 67;
        }
    }

}
