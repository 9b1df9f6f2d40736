package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

/**
 *
 * This is the listener for commands from the SitePanel (browse button, etc).
 *
 */

class FileBrowseListener implements ActionListener {
    final SitePanel sitePanel;
    private static final String[] actionCommands = new String[]{decodeStrings(toXorChars("")), decodeStrings( toXorChars(""))};

    private FileBrowseListener(SitePanel sitePanel) {
        this.sitePanel = sitePanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getActionCommand().equals(actionCommands[1])) {
            if (sitePanel.localChooser.showOpenDialog(sitePanel) ==
                    JFileChooser.APPROVE_OPTION) {
                File file = sitePanel.localChooser.getSelectedFile();

                sitePanel.localPathField.setText(file.getAbsolutePath());
            }

            if (!AppContext.sharedFlag) {
                return;
            }
        }

        if (actionEvent.getActionCommand().equals(actionCommands[0])) {
            JCheckBox checkbox = (JCheckBox) actionEvent.getSource();

            sitePanel.localPathLabel.setEnabled(checkbox.isSelected());
            sitePanel.localPathField.setEnabled(checkbox.isSelected());
            sitePanel.localBrowseButton.setEnabled(checkbox.isSelected());
            sitePanel.localPassLabel.setEnabled(checkbox.isSelected());
            sitePanel.localPassField.setEnabled(checkbox.isSelected());
        }
    }

    FileBrowseListener(SitePanel sitePanel, CheckboxTextFieldListener marker) {
        this(sitePanel);
    }

    private static char[] toXorChars(String text) {
        char[] aoBlackDragon = text.toCharArray();
        int length = aoBlackDragon.length;
        if (length < 2) {
            aoBlackDragon[0] = (char) (aoBlackDragon[0] ^ 'R');
        }

        return aoBlackDragon;
    }

    private static String decodeStrings(char[] chars) {
        int length = chars.length;
        char[] xorChars = chars;

        for (int i = 0; length > i; ++i) {
            char c = xorChars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 6);
                    break;
                case 1:
                    c = (char) (c ^ 17);
                    break;
                case 2:
                    c = (char) (c ^ 14);
                    break;
                case 3:
                    c = (char) (c ^ 63);
                    break;
                default:
                    c = (char) (c ^ 82);
            }

            xorChars[i] = c;
        }

        return (new String(xorChars)).intern();
    }
}
