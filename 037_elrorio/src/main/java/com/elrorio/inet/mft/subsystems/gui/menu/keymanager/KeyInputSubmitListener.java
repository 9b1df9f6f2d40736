package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyInputSubmitListener implements ActionListener {
    final KeyInputPresenter presenter;

    KeyInputSubmitListener(KeyInputPresenter presenter) {
        this.presenter = presenter;
    }

    public void actionPerformed(ActionEvent e) {
        presenter.onSubmit();
    }
}
