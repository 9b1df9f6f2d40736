package com.elrorio.ftpapplet;

class CleanupThread extends Thread {
    final BrowserHandler appletPanel;

    CleanupThread(BrowserHandler appletPanel) {
        super();
        this.appletPanel = appletPanel;
    }

    @Override
    public void run() {
        PendingDeletes.deleteFiles();
        if (LicenseManager.licensed) {
            LicenseManager.logout();
        }
    }
}
