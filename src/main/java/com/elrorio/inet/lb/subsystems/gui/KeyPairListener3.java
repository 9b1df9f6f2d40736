package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyPairListener3 {

    public void onKeyPairAdded(KeyPairRequestController controller, String alias, KeyPairRecord keyPairRecord);

    public void onKeyPairRemoved(KeyPairRequestController controller);

}
