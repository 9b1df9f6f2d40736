package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class KeyFileDialogs {

    
    private static final String[] strings;

    
    static {
        strings = new String[]{ KeyFileDialogs.decodeXor(KeyFileDialogs.toXorChars("")), KeyFileDialogs.decodeXor(KeyFileDialogs.toXorChars("")), KeyFileDialogs.decodeXor(KeyFileDialogs.toXorChars("")), KeyFileDialogs.decodeXor(KeyFileDialogs.toXorChars("")), KeyFileDialogs.decodeXor(KeyFileDialogs.toXorChars("")), KeyFileDialogs.decodeXor(KeyFileDialogs.toXorChars("")), KeyFileDialogs.decodeXor(KeyFileDialogs.toXorChars("")) };
    }

    
    private final Component parent;
    
    private final Resources resources;
    
    private File lastDirectory;

    
    public KeyFileDialogs(Component jc) {
        parent = jc;
        resources = new Resources(strings[4]);
    }

    
    public void chooseFile(KeyManagerCallback callback) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(resources.getString(strings[6]));
        fileChooser.setFileSelectionMode(0);
        if (lastDirectory != null) {
            fileChooser.setCurrentDirectory(lastDirectory);
        }
        if (fileChooser.showOpenDialog(parent) == 0) {
            File selectedFile = fileChooser.getSelectedFile();
            lastDirectory = selectedFile.getParentFile();
            callback.fileChosen(selectedFile.getAbsolutePath());
            if (!KeyManagerPanel.singleItemMode) {
                return;
            }
        }
        callback.chooserClosed();
    }

    
    public void showError(KeyManagerCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[5]), resources.getString(strings[2]), 0);
        callback.messageAcknowledged();
    }

    
    public void confirmRemove(KeyManagerCallback callback, String alias) {
        if (JOptionPane.showConfirmDialog(parent, resources.getString(strings[0], alias), resources.getString(strings[1]), 0) == 0) {
            callback.removeConfirmed();
            if (!KeyManagerPanel.singleItemMode) {
                return;
            }
        }
        callback.removeCancelled();
    }

    
    public void showWarning(KeyManagerCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3]), resources.getString(strings[2]), 0);
        callback.messageAcknowledged();
    }

    
    private static char[] toXorChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= 78;
        }
        return buf;
    }

    // Decodes a string constant with a five-byte rotating XOR key.
    private static String decodeXor(char[] encoded) {
        int len = encoded.length;
        for (int i = 0; len > i; i++) {
            encoded[i] ^= (i % 5 == 0 ? 87 : (i % 5 == 1 ? 76 : (i % 5 == 2 ? 38 : (i % 5 == 3 ? 70 : 78))));
        }
        return new String(encoded).intern();
    }
}
