package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EnableOnSelectListener implements ChangeListener {

    final FileLogServicePanel owner;

    EnableOnSelectListener(FileLogServicePanel owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        owner.dependent.setEnabled(owner.checkBox.isSelected());
    }

}
