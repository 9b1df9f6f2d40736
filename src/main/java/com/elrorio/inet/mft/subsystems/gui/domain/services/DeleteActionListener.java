package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteActionListener
implements ActionListener {
    final TaggedPropertiesDialog dialog;

    DeleteActionListener(TaggedPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.dialog.onDelete();
    }
}
