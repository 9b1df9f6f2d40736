package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyPairDialogListener {

    void onKeyPairAccepted(KeyPairCreationPresenter source, String selectedAlias, KeyPairRecord selectedKeyPairRecord);
    void onKeyPairCancelled(KeyPairCreationPresenter source);
}
