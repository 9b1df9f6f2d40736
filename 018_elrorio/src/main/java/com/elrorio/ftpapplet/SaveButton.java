package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class SaveButton extends ThemedButton implements ContextAction {

    public SaveButton(ActionListener l, AppContext c, String name) {
        super(l, c, name);
    }

    @Override
    public void execute() {
        context.performSave();
    }
}
