package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.keystore.KeyPairRecord;

class KeyPairEntry {

    public final KeyPairRecord keyPair;
    public final String alias;
    public final String password;

    private KeyPairEntry(KeyPairRecord keyPair, String alias, String password) {
        this.keyPair = keyPair;
        this.alias = alias;
        this.password = password;
    }

    KeyPairEntry(KeyPairRecord keyPair, String alias, String password, ConstructorTag tag) {
        this(keyPair, alias, password);
    }

}
