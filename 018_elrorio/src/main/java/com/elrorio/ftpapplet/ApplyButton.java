package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ApplyButton extends ThemedButton implements ContextAction {

    public ApplyButton(ActionListener l, AppContext c, String name) {
        super(l, c, name);
        c.addAction(this);
    }

    @Override
    public void execute() {
        context.performApply();
    }
}
