package com.elrorio.ftpapplet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyHandler extends KeyAdapter {
    final RemoteFilePanel panel;

    KeyHandler(RemoteFilePanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyReleased(KeyEvent event) {
        if (event.getKeyCode() == '\u007f' && this.panel.session.isShowIconsFlag()) {
            this.panel.session.showPromptDialogAlt();
        }

    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == '\n') {
            (new KeyActionWorker(this)).execute();
        }

    }
}
