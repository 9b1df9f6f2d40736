package com.elrorio.inet.mft.subsystems.searching.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunButtonListener implements ActionListener {

    final SearchingPanel searchingPanel;

    RunButtonListener(SearchingPanel searchingPanel) {
        this.searchingPanel = searchingPanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        searchingPanel.apply();
    }
}
