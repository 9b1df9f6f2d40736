package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyStoreListener
{
    void onKeyPairChanged(CertificateGenerationTask generationTask, KeyPairRecord keyStoreEntry);

    void onKeyPairSelected(CertificateGenerationTask generationTask);


}
