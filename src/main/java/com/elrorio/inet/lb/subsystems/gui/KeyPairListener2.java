package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyPairListener2 {
    public void importKeyPair(KeyPairDialogController selector, String alias,
                              KeyPairRecord keyPairRecord);

    public void selectKeyPair(KeyPairDialogController selector);

}
