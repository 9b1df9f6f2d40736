package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class OkButton extends ActionBase implements Executable {
    public OkButton(ActionListener listener, FtpClientContext owner, String label) {
        super(listener, owner, label);
        this.owner = owner;
    }

    public void execute() {
        owner.handleOk();
    }
}
