package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FeatureEditorActionListener implements ActionListener {
    final FeatureEditor owner;

    FeatureEditorActionListener(FeatureEditor owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {owner.onAction();
    }
}
