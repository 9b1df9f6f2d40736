package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.elrorio.util.Localizer;

public class KeyFileDialogs {

    private final Component parent;
    private final Localizer messages;
    private File currentDirectory;
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    public KeyFileDialogs(Component parent) {
        this.parent = parent;
        messages = new Localizer(strings[3]);
    }

    public void browseFile(KeyFileDialogCallback callback) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(messages.getString(strings[0]));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (currentDirectory != null) {
            fileChooser.setCurrentDirectory(currentDirectory);
        }
        int result = fileChooser.showOpenDialog(parent);
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            currentDirectory = file.getParentFile();
            callback.onFileSelected(file.getAbsolutePath());
            return;
        }
        callback.onFileSelectionCancelled();
    }

    public void showWarning(KeyFileDialogCallback callback) {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[1]), messages.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
        callback.onMessageClosed();
    }

    public void showInfo(KeyFileDialogCallback callback) {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[5]), messages.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
        callback.onMessageClosed();
    }

    public void confirmDelete(KeyFileDialogCallback dropPrivateKeyCallback, String alias) {
        int result = JOptionPane.showConfirmDialog(parent, messages.format(strings[7], alias), messages.getString(strings[6]), JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            dropPrivateKeyCallback.onConfirmed();
            return;
        }
        dropPrivateKeyCallback.onDeclined();
    }

    public void showNotice(KeyFileDialogCallback callback) {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[4]), messages.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
        callback.onMessageClosed();
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 33;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

}
