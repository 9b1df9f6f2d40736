package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingWorker;

class UploadWorker extends SwingWorker<Boolean,Void> {

    final Vector files;
    final FtpBrowser browser;

    UploadWorker(FtpBrowser browser, Vector files) {
        this.browser = browser;
        this.files = files;
    }

    public Boolean doInBackground() {
        browser.progressIndicator.begin(browser);

        File dir = new File(browser.getLocalPath().trim());
		File[] localFiles = dir.listFiles();

        browser.progressIndicator.end();

        Vector existingFiles = browser.filterRemoteExisting(files, localFiles);

        if (!existingFiles.isEmpty()) {
            browser.connectionManager.prepare();
        	DialogHost host = new DialogHost(
                    browser, existingFiles,
                    browser.getLocalPath().trim(),
                    browser.getLocationText().trim()
            );

        	host.run();
        }

		browser.startLocalRefresh();

        return true;
    }
}
