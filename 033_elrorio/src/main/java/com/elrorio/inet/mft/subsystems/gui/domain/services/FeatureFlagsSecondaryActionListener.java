package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FeatureFlagsSecondaryActionListener implements ActionListener {
    final FeatureFlags owner;

    FeatureFlagsSecondaryActionListener(FeatureFlags owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {owner.onSecondaryAction();
    }
}
