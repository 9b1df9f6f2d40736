package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyActionListener implements ActionListener {
    final TaggedPropertiesDialog outer;

    CopyActionListener(TaggedPropertiesDialog outer) {
        this.outer = outer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        outer.onCopy();
    }
}
