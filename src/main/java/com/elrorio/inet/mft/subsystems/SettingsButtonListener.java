package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsButtonListener implements ActionListener {

    SettingsButtonListener(SelectionDialog parent) {
        owner = parent;
    }

    public void actionPerformed(ActionEvent ev) {
        owner.onHelp();
    }

    private final SelectionDialog owner;

}
