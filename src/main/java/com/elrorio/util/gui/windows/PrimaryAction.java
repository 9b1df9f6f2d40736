package com.elrorio.util.gui.windows;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrimaryAction extends AbstractAction {
    final OptionDialog dialog;

    PrimaryAction(OptionDialog dialog, String label) {
        super(label);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        dialog.onPrimary();
    }

}
