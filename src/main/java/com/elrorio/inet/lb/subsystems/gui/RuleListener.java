package com.elrorio.inet.lb.subsystems.gui;

interface RuleListener {
    void onAdded(PublicKeySelectionDialog settings);

    void onRemoved(PublicKeySelectionDialog settings);

    void onUpdated(PublicKeySelectionDialog settings);
}
