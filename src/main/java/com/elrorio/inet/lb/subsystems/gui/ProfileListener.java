package com.elrorio.inet.lb.subsystems.gui;

interface ProfileListener {
    void onAdded(CredentialsDialog settings);

    void onRemoved(CredentialsDialog settings);

    void onUpdated(CredentialsDialog settings);
}
