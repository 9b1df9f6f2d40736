package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class LogFileChooser {

    private final Component parent;
    private final Resources resources;
    private File lastDirectory;

    private final static String[] strings = {decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))};

    public LogFileChooser(Component parent) {

        this.parent = parent;
        resources = new Resources(LogFileChooser.strings[3]);
    }

    public void notifyEmpty(ChooserListener listener) {

        JOptionPane
                .showMessageDialog(parent, resources.getString(LogFileChooser.strings[4]), resources.getString(LogFileChooser.strings[2]), JOptionPane.ERROR_MESSAGE);
        listener.onDismissed();
    }

    public void reportError(ChooserListener listener, Throwable e) {

        String message = e.getMessage() != null ? e.getMessage() : e.toString();
        JOptionPane.showMessageDialog(parent, resources.getString(LogFileChooser.strings[1], message), resources
                .getString(LogFileChooser.strings[2]), JOptionPane.ERROR_MESSAGE);
        listener.onDismissed();
    }

    public void chooseFile(ChooserListener listener) {

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(LogFileChooser.strings[0]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        if (lastDirectory != null) chooser.setCurrentDirectory(lastDirectory);

        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {

            File selectedFile = chooser.getSelectedFile();
            lastDirectory = selectedFile.getParentFile();

            listener.onFileSelected(selectedFile.getAbsolutePath());
            if (!CardSelectorPanel.flag) {
                return;
            }
        }
        listener.onCancelled();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 40);
        return chars;
    }

    private static String decodeChars(char[] chars) {
        char[] chars2 = chars;
        for (int i = 0, len = chars2.length; i < len; i++) {
            chars2[i] = (char) ((int) chars2[i] ^ (
                    (i % 5) == 0 ? 13 :
                            ((i % 5) == 1 ? 88 :
                                    ((i % 5) == 2 ? 78 :
                                            ((i % 5) == 3 ? 37 : 40)))));
        }
        return new String(chars2).intern();
    }

}
