package com.elrorio.inet.mft.subsystems.searching.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchButtonListener implements ActionListener {

    final SearchingSettingsPanel owner;

    SearchButtonListener(SearchingSettingsPanel owner) {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent e) {
        owner.fireAction();
    }
}
