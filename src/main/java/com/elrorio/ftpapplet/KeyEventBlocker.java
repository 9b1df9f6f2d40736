package com.elrorio.ftpapplet;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

class KeyEventBlocker extends MouseAdapter implements KeyEventDispatcher {
    private KeyEventBlocker() {
    }

    public boolean dispatchKeyEvent(KeyEvent e) {
        e.consume();
        return true;
    }

    KeyEventBlocker(EmptyPlaceholder x0) {
        this();
    }
}
