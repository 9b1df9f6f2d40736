package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class RefreshButton extends ThemedButton implements ContextAction {

    public RefreshButton(ActionListener l, AppContext c, String name) {
        super(l, c, name);
        c.addAction(this);
    }

    @Override
    public void execute() {
        context.performRefresh();
    }
}
