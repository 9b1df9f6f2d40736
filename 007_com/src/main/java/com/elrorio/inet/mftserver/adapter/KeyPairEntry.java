package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.keystore.KeyPairRecord;

class KeyPairEntry
{
    private KeyPairEntry(KeyPairRecord k, String a, String p)
    {
        this.alias = a;
        this.keyPairRecord = k;
        this.password = p;
    }

    public final KeyPairRecord keyPairRecord;
    public final String alias;
    public final String password;

    KeyPairEntry(KeyPairRecord k, String a, String p, ConstructorTag tag)
    {
        this(k, a, p);
    }
}
