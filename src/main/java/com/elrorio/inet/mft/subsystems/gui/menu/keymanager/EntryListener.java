package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface EntryListener {

    void entryAdded(CertificateRequestDialog entry);

    void entryRemoved(CertificateRequestDialog entry);
}
