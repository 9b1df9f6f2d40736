package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteActionListener
implements ActionListener {
    final TaggedPropertiesDialog this$0;

    DeleteActionListener(TaggedPropertiesDialog taggedpropertiesdialog) {
        this.this$0 = taggedpropertiesdialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        this.this$0.onDelete();
    }
}
