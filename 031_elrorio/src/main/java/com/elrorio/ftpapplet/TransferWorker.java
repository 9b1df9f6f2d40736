package com.elrorio.ftpapplet;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingWorker;

class TransferWorker extends SwingWorker<Boolean, Void> {
    final Vector files;
    final FtpBrowser browser;

    TransferWorker(FtpBrowser browser, Vector files) {
        this.browser = browser;
        this.files = files;
    }

    @Override
    public Boolean doInBackground() {
        Enumeration serverFiles;
        Vector remoteFiles;

        try {
            browser.progressIndicator.begin(browser);
            if (!browser.ftpConnection.isConnected())
                browser.ftpConnection.connect();
            serverFiles = browser.ftpConnection.getRemoteListing();
            browser.progressIndicator.end();
            remoteFiles = browser.filterExisting(this.files, serverFiles);
            if (!remoteFiles.isEmpty()) {
                browser.connectionManager.resetTransfers();
                UploadManager manager = new UploadManager(browser, remoteFiles, browser.getLocalPath().trim(), browser.getLocationText().trim());
                manager.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        browser.startRemoteRefresh();
        return true;
    }
}
