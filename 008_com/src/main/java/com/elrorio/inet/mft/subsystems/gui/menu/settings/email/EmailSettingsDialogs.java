package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class EmailSettingsDialogs {

    private static final String[] messageKeys = {
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars(""))
    };

    private final Component parent;
    private final Resources resources;

    private File lastDirectory;

    public EmailSettingsDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(messageKeys[8]);
    }

    public void chooseFile(SettingsPanelView controller) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(messageKeys[5]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (lastDirectory != null) {
            chooser.setCurrentDirectory(lastDirectory);
        }
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            lastDirectory = selectedFile.getParentFile();
            controller.setServer(selectedFile.getAbsolutePath());
            if (EmailSettingsPanel2.initFlag == 0) return;
        }
        controller.clear();
    }

    public void showInvalidSettings(SettingsPanelView controller) {
        showError(resources.getString(messageKeys[4]));
        controller.apply();
    }

    public void showInvalidAddress(SettingsPanelView controller) {
        showError(resources.getString(messageKeys[1]));
        controller.apply();
    }

    public void showDuplicateWarning(SettingsPanelView controller) {
        showError(resources.getString(messageKeys[2]));
        controller.apply();
    }

    public void confirmRemove(SettingsPanelView controller, String recipient) {
        String message = resources.getString(messageKeys[7], recipient);
        String title = resources.getString(messageKeys[6]);
        if (JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            controller.setName(recipient);
            if (EmailSettingsPanel2.initFlag == 0) return;
        }
        controller.dispose();
    }

    public void showNotFound(SettingsPanelView controller, String recipient) {
        showError(resources.getString(messageKeys[3], recipient));
        controller.apply();
    }

    private void showError(String message) {
        String title = resources.getString(messageKeys[0]);
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    private static char[] scrambleChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    private static String decodeString(char[] c) {
        int l = c.length;
        for (int i = 0; l > i; i++) {
            int j;
            switch (i % 5) {
                case 0:
                    j = 80;
                    break;
                case 1:
                    j = 29;
                    break;
                case 2:
                    j = 78;
                    break;
                case 3:
                    j = 96;
                    break;
                default:
                    j = 79;
                    break;
            }
            c[i] ^= (char) j;
        }
        return new String(c).intern();
    }

}
