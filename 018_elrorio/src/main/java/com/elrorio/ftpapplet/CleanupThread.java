package com.elrorio.ftpapplet;

class CleanupThread extends Thread {
    final AppletPanel appletPanel;

    CleanupThread(AppletPanel appletPanel) {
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
