package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class CancelButton extends ActionBase implements Executable {
    public CancelButton(ActionListener listener, FtpClientContext owner, String label) {
        super(listener, owner, label);
        this.owner = owner;
    }

    public void execute() {
        owner.handleCancel();
    }
}
