package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public class KeyedButton extends ThemedButton {

    public KeyedButton(ActionListener l, KeyListener kl, AppContext c, String name) {
        super(l, kl, c, name);
    }
}
