package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public class KeyPairEntry {
    public final KeyPairRecord keyPair;
    public final String alias;
    public final String description;

    public KeyPairEntry(KeyPairRecord keyPair, String alias, String description) {
        this.keyPair = keyPair;
        this.alias = alias;
        this.description = description;
    }
}
