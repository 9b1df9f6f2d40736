package com.elrorio.ftpapplet;

class FocusRequestRunnable implements Runnable {
    final SitePanel panel;

    FocusRequestRunnable(SitePanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.addressField.requestFocusInWindow();
    }
}
