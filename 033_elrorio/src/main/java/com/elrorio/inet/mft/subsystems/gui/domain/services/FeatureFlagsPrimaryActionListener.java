package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FeatureFlagsPrimaryActionListener implements ActionListener {
    final FeatureFlags owner;

    FeatureFlagsPrimaryActionListener(FeatureFlags owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {owner.onPrimaryAction();
    }
}
