package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener2 implements ActionListener {

    // region Fields

    final RefreshableTab refreshableTab;

    // endregion


    // region Constructors

    RefreshActionListener2(RefreshableTab refreshableTab) {
        this.refreshableTab = refreshableTab;
    }

    // endregion


    @Override
    public void actionPerformed(ActionEvent event) {
        refreshableTab.refresh();
    }

}
