package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class KeyManagerDialogs {

    private final Component parent;
    private final Resources resources;

    private File lastDirectory;


    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};


    public KeyManagerDialogs(Component parentComponent) {
        parent = parentComponent;
        resources = new Resources(strings[4]);
    }

    public void browseFile(ProgressListener2 listener) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(strings[6]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (lastDirectory != null)
            chooser.setCurrentDirectory(lastDirectory);
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            lastDirectory = file.getParentFile();
            listener.setMessage(file.getAbsolutePath());
        }
        else
            listener.onStart();
    }

    public void showFailure(ProgressListener2 listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3]), resources.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
        listener.onError();
    }

    public void showSuccess(ProgressListener2 listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[7]), resources.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
        listener.onError();
    }

    public void confirmRemoval(ProgressListener2 listener, String s) {
        if (JOptionPane.showConfirmDialog(parent, resources.getString(strings[0], s), resources.getString(strings[1]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            listener.onComplete();
        else
            listener.onCancel();
    }

    public void showNotice(ProgressListener2 listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[5]), resources.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
        listener.onError();
    }

    // Decoding of the obfuscated string constants

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
