package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class SelectionStateListener implements ActionListener {

    final SitePanel panel;


    private SelectionStateListener(SitePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AbstractButton abstractButton = (AbstractButton) e.getSource();
        boolean selected = abstractButton.getModel().isSelected();
        panel.setProxyEnabled(selected);
    }

    SelectionStateListener(SitePanel panel, CheckboxTextFieldListener checkboxTextFieldListener) {
        this(panel);
    }
}
