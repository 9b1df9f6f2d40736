package com.elrorio.ftpapplet;

class ButtonStateUpdater implements Activatable {

    final FtpButtonPanel panel;

    ButtonStateUpdater(FtpButtonPanel panelz) {
        this.panel = panelz;
    }

    @Override
    public void activate() {
        this.panel.secondButton.setEnabled(false);
        this.panel.primaryButton.setEnabled(false);
        this.panel.fourthButton.setEnabled(false);
        if (this.panel.optionalButton != null) {
            this.panel.optionalButton.setEnabled(false);
        }
    }
}
