package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;

class FileBrowseListener2 implements ActionListener {

    final SitePanel panel;
    private static final String[] labels;


    private FileBrowseListener2(SitePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(labels[0])) {
            if (panel.keyChooser.showOpenDialog(panel) == 0) {
                File keyFile = panel.keyChooser.getSelectedFile();
                panel.keyPathField.setText(keyFile.getAbsolutePath());
            }

            if (!AppContext.sharedFlag) {
                return;
            }
        }

        if (e.getActionCommand().equals(labels[2])) {
            if (panel.certChooser.showOpenDialog(panel) == 0) {
                File certFile = panel.certChooser.getSelectedFile();
                panel.certPathField.setText(certFile.getAbsolutePath());
            }

            if (!AppContext.sharedFlag) {
                return;
            }
        }

        if (e.getActionCommand().equals(labels[1])) {
            JCheckBox activate = (JCheckBox) e.getSource();
            panel.certPathField.setEnabled(activate.isSelected());
            panel.certBrowseButton.setEnabled(activate.isSelected());
            panel.keyPathField.setEnabled(activate.isSelected());
            panel.keyBrowseButton.setEnabled(activate.isSelected());
            panel.keyPathLabel.setEnabled(activate.isSelected());
            panel.certLabel.setEnabled(activate.isSelected());
            panel.keyPassField.setEnabled(activate.isSelected());
            panel.keyPassLabel.setEnabled(activate.isSelected());
            panel.certNameLabel.setEnabled(activate.isSelected());
            panel.certNameField.setEnabled(activate.isSelected());
            panel.keyAgentBox.setEnabled(activate.isSelected());
            if (!activate.isSelected()) {
                panel.keyAgentBox.setSelected(false);
            }

            if (!AppContext.sharedFlag) {
                return;
            }
        }

        if (e.getActionCommand().equals(labels[3])) {
            JCheckBox activate = (JCheckBox) e.getSource();
            panel.certNameField.setEnabled(activate.isSelected());
        }
    }

    static {
        labels = new String[]{
                /* 0 */ decodeText(toXorChars("")),
                /* 1 */ decodeText(toXorChars("")),
                /* 2 */ decodeText(toXorChars("")),
                /* 3 */ decodeText(toXorChars(""))
        };
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] ^= '@';
        return cs;
    }

    private static String decodeText(char[] cs) {
        char[] out = cs;
        for (int i = 0, toXor = out.length; toXor > i; i++) {
            out[i] = (char) (out[i] ^ switch (i % 5) {
                case 0:
                    yield 64;
                case 1:
                    yield 87;
                case 2:
                    yield 64;
                case 3:
                    yield 90;
                default:
                    yield 64;
            });
        }
        return new String(out).intern();
    }

    FileBrowseListener2(SitePanel panel, CheckboxTextFieldListener checkboxTextFieldListener) {
        this(panel);
    }
}
