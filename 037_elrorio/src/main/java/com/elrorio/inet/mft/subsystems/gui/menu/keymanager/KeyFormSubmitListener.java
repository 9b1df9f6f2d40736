package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyFormSubmitListener implements ActionListener {
    final KeyFormPresenter presenter;

    KeyFormSubmitListener(KeyFormPresenter presenter) {
        this.presenter = presenter;
    }

    public void actionPerformed(ActionEvent e) {
        presenter.onSubmit();
    }
}
