package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.elrorio.util.Localizer;

public class KeyFileDialogs3 {

    private final Component owner;
    private final Localizer stringResolver;
    private File currentDirectory;
    private static final String[] strings;


    public KeyFileDialogs3(Component owner) {
        this.owner = owner;
        stringResolver = new Localizer(strings[5]);
    }


    public void importKeyFile(FileChooserCallback callback) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(stringResolver.getString(strings[2]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        if (currentDirectory != null)
            chooser.setCurrentDirectory(currentDirectory);

        int result = chooser.showOpenDialog(owner);
        if (JFileChooser.APPROVE_OPTION == result) {
            File file = chooser.getSelectedFile();
            currentDirectory = file.getParentFile();
            callback.onSelected(file.getAbsolutePath());
        } else {
            callback.onCancelled();
        }
    }

    public void acknowledgeWarning(FileChooserCallback callback) {
        JOptionPane.showMessageDialog(owner, stringResolver.getString(strings[4]),
                stringResolver.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);
        callback.onAcknowledged();
    }

    public void acknowledgeError(FileChooserCallback callback) {
        JOptionPane.showMessageDialog(owner, stringResolver.getString(strings[0]),
                stringResolver.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);
        callback.onAcknowledged();
    }

    public void acknowledgeInfo(FileChooserCallback callback) {
        JOptionPane.showMessageDialog(owner, stringResolver.getString(strings[3]),
                stringResolver.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);
        callback.onAcknowledged();
    }

    static {
        // decodes the XOR-masked string table
        String[] encoded = {"", "", "", "", "", ""};
        String[] out = new String[6];
        for (int index = 0; index < out.length; ++index) {
            char[] chars = encoded[index].toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (i % 5 == 0 ?
                        'w'
                        : ((i % 5) == 1 ? 'W'
                        : ((i % 5) == 2 ? '!'
                        : ((i % 5) == 3 ? 'M' : 'E')))));
                ++i;
            } while (i < chars.length);
            out[index] = new String(chars).intern();
        }
        strings = out;
    }
}
