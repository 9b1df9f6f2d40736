package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyPairExportCallback {

    void onGenerated(KeyPairGenerationTask generator, KeyPairRecord pair);
    void onGenerationStopped(KeyPairGenerationTask generator);

}
