package com.elrorio.inet.mft.subsystems.gui.domain.logging.file;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileLogDialogs {

    private final Component parent;
    private final Resources resources;
    private File selectedFile;

    private static final String[] labels = { xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")) };

    public FileLogDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(labels[3]);
    }

    public void showError(FileLogCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(labels[2]), resources.getString(labels[1]), JOptionPane.ERROR_MESSAGE);
        callback.onReset();
    }

    public void browse(FileLogCallback callback) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(labels[0]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (selectedFile != null) {
            chooser.setCurrentDirectory(selectedFile);
        }
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            selectedFile = chooser.getSelectedFile();
            callback.setDirectory(selectedFile.getAbsolutePath());
        } else {
            callback.onDismiss();
        }
    }

    // Decodes the XOR-encoded string constants.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x7f;
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            final int cycle = i % 5;
            final int k = (cycle == 0) ? 0x09 : (cycle == 1) ? 0x64 : (cycle == 2) ? 0x65 : (cycle == 3) ? 0x0f : 0x7f;
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }

}
