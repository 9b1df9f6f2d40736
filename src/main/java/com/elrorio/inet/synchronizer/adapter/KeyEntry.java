package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.KeyPairHolder;

public class KeyEntry {
    public final KeyPairHolder credentials;
    public final String alias;
    public final String password;

    public KeyEntry(KeyPairHolder credentials, String alias, String password) {
        this.credentials = credentials;
        this.alias = alias;
        this.password = password;
    }
}
