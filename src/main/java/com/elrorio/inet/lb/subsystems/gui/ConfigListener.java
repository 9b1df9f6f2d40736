package com.elrorio.inet.lb.subsystems.gui;

interface ConfigListener {
    void onAdded(CertificateSelectionDialog settings);

    void onRemoved(CertificateSelectionDialog settings);

    void onUpdated(CertificateSelectionDialog settings);
}
