package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyPairListener {
    
	void onKeyPairAdded(KeyPairEntry2 keyPair, String name, KeyPairRecord keyPairRecords);

    void onKeyPairRemoved(KeyPairEntry2 keyPair);

}
