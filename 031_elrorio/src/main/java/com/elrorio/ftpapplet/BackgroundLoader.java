package com.elrorio.ftpapplet;

import javax.swing.SwingWorker;

class BackgroundLoader extends SwingWorker<Boolean, Void> {
    final RemoteFilePanel panel;

    BackgroundLoader(RemoteFilePanel panel) {
        this.panel = panel;
    }

    @Override
    public Boolean doInBackground() {
        this.panel.performSelectedAction();
        return true;
    }
}
