package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.keystore.KeyPairRecord;

public interface VariableListener
{
    void onImported(KeyPairImportTask importTask, KeyPairRecord keyPairRecord);

    void onCancelled(KeyPairImportTask importTask);
}
