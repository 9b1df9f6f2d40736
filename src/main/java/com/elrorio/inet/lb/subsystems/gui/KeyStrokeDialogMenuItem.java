package com.elrorio.inet.lb.subsystems.gui;

import javax.swing.KeyStroke;

public class KeyStrokeDialogMenuItem extends DialogMenuItem {

    public KeyStrokeDialogMenuItem(DialogPresenter dialogPresenter, String menuItemKey, KeyStroke keyStroke) {
        super(dialogPresenter, menuItemKey, keyStroke);
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

}
