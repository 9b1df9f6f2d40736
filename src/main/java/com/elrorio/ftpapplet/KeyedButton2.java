package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public class KeyedButton2 extends ThemedButton {
    public KeyedButton2(ActionListener l, KeyListener keyListener, AppContext context, String tooltip) {
        super(l, keyListener, context, tooltip);
    }
}
