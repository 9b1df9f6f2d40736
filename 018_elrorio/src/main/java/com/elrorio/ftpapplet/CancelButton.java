package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class CancelButton extends ThemedButton implements ContextAction {

    public CancelButton(ActionListener l, AppContext c, String name) {
        super(l, c, name);
        c.addAction(this);
    }

    @Override
    public void execute() {
        context.performCancel();
    }
}
