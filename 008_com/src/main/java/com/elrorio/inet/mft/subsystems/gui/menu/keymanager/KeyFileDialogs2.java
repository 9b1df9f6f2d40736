package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class KeyFileDialogs2 {

    private final Component parentComponent;
    private final Resources resources;
    private File lastDirectory;

    public KeyFileDialogs2(Component component1) {
        this.parentComponent = component1;
        resources = new Resources(strings[4]);
    }

    public void chooseFile(KeyFileCallback callback) {
        JFileChooser filechooser = new JFileChooser();
        filechooser.setDialogTitle(resources.getString(strings[6]));
        filechooser.setFileSelectionMode(0);
        if (lastDirectory != null)
            filechooser.setCurrentDirectory(lastDirectory);
        int result = filechooser.showOpenDialog(parentComponent);
        if (result == 0) {
            File selectedfile = filechooser.getSelectedFile();
            lastDirectory = selectedfile.getParentFile();
            callback.onFileChosen(selectedfile.getAbsolutePath());
            if (!KeyManagerPanel.singleItemMode)
                return;
        }
        callback.onChooseCancelled();
    }

    public void showLoadError(KeyFileCallback callback) {
        String message = resources.getString(strings[5]);
        String title = resources.getString(strings[0]);
        JOptionPane.showMessageDialog(parentComponent, message, title, 0);
        callback.onErrorShown();
    }

    public void showSaveError(KeyFileCallback callback) {
        String message = resources.getString(strings[3]);
        String title = resources.getString(strings[0]);
        JOptionPane.showMessageDialog(parentComponent, message, title, 0);
        callback.onErrorShown();
    }

    public void showFormattedError(KeyFileCallback callback, String s) {
        String message = resources.getString(strings[1], s);
        String title = resources.getString(strings[0]);
        JOptionPane.showMessageDialog(parentComponent, message, title, 0);
        callback.onErrorShown();
    }

    public void showDeleteError(KeyFileCallback callback) {
        String message = resources.getString(strings[2]);
        String title = resources.getString(strings[0]);
        JOptionPane.showMessageDialog(parentComponent, message, title, 0);
        callback.onErrorShown();
    }

    // Reverses the XOR encoding applied to the string constants
    private static String decodeString(char ac[]) {
        int i = ac.length;
        for (int j = 0; i > j; j++) {
            char c1 = ac[j];
            char c   = 0;
            switch (j % 5) {
                case 0: // '\000'
                    c = '\\';
                    break;

                case 1: // '\001'
                    c = 's';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = '\005';
                    break;

                default:
                    c = 'P';
                    break;
            }
            ac[j] = (char) (c1 ^ c);
        }

        return (new String(ac)).intern();
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x50;
        return ac;
    }

    private static final String strings[] = new String[7];

    static {
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
    }
}
