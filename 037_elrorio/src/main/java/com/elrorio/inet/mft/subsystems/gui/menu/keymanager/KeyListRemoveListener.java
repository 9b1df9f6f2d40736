package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyListRemoveListener implements ActionListener {
    final KeyListPresenter presenter;

    KeyListRemoveListener(KeyListPresenter presenter) {
        this.presenter = presenter;
    }

    public void actionPerformed(ActionEvent e) {
        presenter.onRemove();
    }
}
