package com.elrorio.ftpapplet;

class ClearStateCallback implements Activatable {
    final SitePanel panel;

    ClearStateCallback(SitePanel panel) {
        this.panel = panel;
    }

    public void activate() {
        panel.currentSite = panel.siteManager.createSite();
        panel.selectionPending = true;
        panel.setFieldsEnabled(false);
        panel.setAuthButtonsEnabled(false);
        panel.clearFields();
        panel.portField.setText("");
        panel.accountPanel.setVisible(false);
        panel.proxyPanel.setVisible(false);
    }
}
