package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxTextFieldListener implements ActionListener {

    CheckboxTextFieldListener(SitePanel component) {
        panel = component;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (panel.defaultBox.isSelected()) {
            panel.passwordField.setText("");
        }
        panel.passwordField.setEnabled(!panel.defaultBox.isSelected());
    }

	final SitePanel panel;

}
