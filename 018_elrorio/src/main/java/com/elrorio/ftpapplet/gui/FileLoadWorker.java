package com.elrorio.ftpapplet.gui;

import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.SwingWorker;

class FileLoadWorker extends SwingWorker<Boolean, Void> {

    final FileSizeCheckTask owner;

    FileLoadWorker(FileSizeCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public Boolean doInBackground() {
        try {
            owner.transferPanel.logArea.read(new BufferedReader(new FileReader(owner.file)), null);
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
        return true;
    }
}
