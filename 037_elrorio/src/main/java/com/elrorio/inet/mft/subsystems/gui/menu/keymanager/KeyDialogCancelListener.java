package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyDialogCancelListener implements ActionListener {
    final KeyDialogPresenter presenter;

    KeyDialogCancelListener(KeyDialogPresenter presenter) {
        this.presenter = presenter;
    }

    public void actionPerformed(ActionEvent e) {
        presenter.onCancel();
    }
}
