package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public class KeyedActionItem extends ThemedButton {
    public KeyedActionItem(ActionListener listener, KeyListener keyListener, AppContext app, String label) {
        super(listener, keyListener, app, label);
    }
}
