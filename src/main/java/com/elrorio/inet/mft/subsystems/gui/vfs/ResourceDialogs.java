package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ResourceDialogs {
    private final Component parent;
    private final Resources resources;
    private File selectedFile;
    private static final String[] strings;

    public ResourceDialogs(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[2]);
    }

    public void reportNoSelection(DirectoryChoiceHandler handler) {
        JOptionPane.showMessageDialog(
                parent, resources.getString(strings[3]),
                resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE
        );
        handler.onError();
    }

    public void reportNotFound(DirectoryChoiceHandler handler) {
        JOptionPane.showMessageDialog(
                parent, resources.getString(strings[4]),
                resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE
        );
        handler.onError();
    }

    public void reportFailure(DirectoryChoiceHandler handler) {
        JOptionPane.showMessageDialog(
                parent, resources.getString(strings[1]),
                resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE
        );
        handler.onError();
    }

    public void chooseDirectory(DirectoryChoiceHandler handler) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(strings[5]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (selectedFile != null){
            chooser.setCurrentDirectory(selectedFile);
        }

        int n = chooser.showOpenDialog(parent);

        if (n == JFileChooser.APPROVE_OPTION) {
            File selected = chooser.getSelectedFile();
            selectedFile = selected;
            handler.onSelected(selected.getAbsolutePath());
            if (!VfsFileListPanel.interrupted){
                return;
            }
        }
        handler.onCancel();
    }

    private static char[] toXorChars(String arg){
        char[] val = arg.toCharArray();
        if (val.length < 2){
            val[0] ^= 25;
        }
        return val;
    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] arg){
        for (int i = 0, len = arg.length, k; i < len; ++i){
            switch (i % 5){
                case 0: k = 58; break;
                case 1: k = 59; break;
                case 2: k = 64; break;
                case 3: k = 41; break;
                default: k = 25;
            }
            arg[i] ^= k;
        }
        return new String(arg).intern();
    }
    static {
        strings = new String[]{
                decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                };
    }
}
