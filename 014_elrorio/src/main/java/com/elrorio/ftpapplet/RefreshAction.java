package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class RefreshAction extends ActionBase implements Executable {
    public RefreshAction(ActionListener l, AppContext2 client, String name) {
        super(l, client, name);
    }

    public void execute() {
        client.refresh();
    }
}
