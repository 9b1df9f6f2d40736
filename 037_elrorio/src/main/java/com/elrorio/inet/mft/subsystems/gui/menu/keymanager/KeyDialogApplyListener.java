package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyDialogApplyListener implements ActionListener {
    final KeyDialogPresenter presenter;

    KeyDialogApplyListener(KeyDialogPresenter presenter) {
        this.presenter = presenter;
    }

    public void actionPerformed(ActionEvent e) {
        presenter.onApply();
    }
}
