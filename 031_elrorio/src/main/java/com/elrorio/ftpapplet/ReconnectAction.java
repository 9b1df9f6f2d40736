package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ReconnectAction extends ThemedMenuItem implements Action {

    public ReconnectAction(ActionListener actionListener,
                           FtpBrowser mediator,
                           String label) {
        super(actionListener,
                mediator,
                label);
    }


    @Override
    public void perform() {
        mediator.showNewConnectionDialog();
    }
}
