package com.elrorio.ftpapplet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyHandler extends KeyAdapter {
    final FileListPanel panel;

    KeyHandler(FileListPanel fileListPanel) {
        panel = fileListPanel;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DELETE && panel.fileView.isDeleteEnabled()) {
            panel.fileView.showCopyDialog();
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == 10) {
            (new SubmitWorker(this)).execute();
        }
    }
}
