package com.elrorio.ftpapplet;

import javax.swing.SwingWorker;

class SubmitWorker extends SwingWorker<Boolean, Void> {
    final KeyHandler owner;

    SubmitWorker(KeyHandler keyHandler) {
        owner = keyHandler;
    }

    @Override
    public Boolean doInBackground() {
        owner.panel.performSelectedAction();
        return true;
    }
}
