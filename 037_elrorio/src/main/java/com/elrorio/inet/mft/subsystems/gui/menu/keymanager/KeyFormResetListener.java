package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyFormResetListener implements ActionListener {
    final KeyFormPresenter presenter;

    KeyFormResetListener(KeyFormPresenter presenter) {
        this.presenter = presenter;
    }

    public void actionPerformed(ActionEvent e) {
        presenter.onReset();
    }
}
