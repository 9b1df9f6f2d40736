package com.elrorio.ftpapplet;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class InputChangeListener implements KeyListener {

    final RegionInputDialog dialog;

    private InputChangeListener(RegionInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        String txt = dialog.input.getText();
        if (txt.trim().length() > 0) {
            dialog.actionBar.setLeftEnabled(true);
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        String txt = dialog.input.getText();
        if (txt.trim().length() > 0) {
            dialog.actionBar.setLeftEnabled(true);
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    InputChangeListener(RegionInputDialog dialog, ListenerAccessToken token) {
        this(dialog);
    }

}
