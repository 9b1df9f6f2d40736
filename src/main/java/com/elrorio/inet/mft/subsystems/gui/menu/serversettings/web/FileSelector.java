package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import com.elrorio.util.Localizer;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileSelector {

    private final Component parent;
    private final Localizer localizer;

    private File currentDirectory;

    public FileSelector(Component parent) {
        this.parent = parent;
        localizer = new Localizer(strings[6]);
    }

    public void selectOfficeDirectory(FileChooserListener listener) {

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(localizer.getString(strings[5]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (currentDirectory != null) {
            chooser.setCurrentDirectory(currentDirectory);
        }

        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {

            File selectedFile = chooser.getSelectedFile();
            currentDirectory = selectedFile.getParentFile();

            listener.onOfficeDirectorySelected(selectedFile.getAbsolutePath());
        } else {
            listener.onOfficeDirectoryCancelled();
        }
    }

    public void selectSwfToolDirectory(FileChooserListener listener) {

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(localizer.getString(strings[4]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (currentDirectory != null) {
            chooser.setCurrentDirectory(currentDirectory);
        }

        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {

            File selectedFile = chooser.getSelectedFile();
            currentDirectory = selectedFile.getParentFile();

            listener.onSwfToolDirectorySelected(selectedFile.getAbsolutePath());
        } else {
            listener.onSwfToolDirectoryCancelled();
        }
    }

    public void selectOutputDirectory(FileChooserListener listener) {

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(localizer.getString(strings[3]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (currentDirectory != null) {
            chooser.setCurrentDirectory(currentDirectory);
        }

        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {

            File selectedFile = chooser.getSelectedFile();
            currentDirectory = selectedFile.getParentFile();

            listener.onOutputDirectorySelected(selectedFile.getAbsolutePath());
        } else {
            listener.onOutputDirectoryCancelled();
        }
    }

    public void showError(String productType) {
        JOptionPane.showMessageDialog(parent, localizer.format(strings[2], productType), localizer.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
    }

    public void showError() {
        JOptionPane.showMessageDialog(parent, localizer.getString(strings[1]), localizer.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        strings = decoded;
    }

    // Strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
