package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.keystore.KeyPairRecord;

class KeyPairRecordBundle {

    public final KeyPairRecord record;
    public final String label;
    public final String tag;

    private KeyPairRecordBundle(KeyPairRecord record, String label, String tag) {
        this.record = record;
        this.label = label;
        this.tag = tag;
    }
}
