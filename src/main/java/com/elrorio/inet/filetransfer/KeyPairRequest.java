package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.keystore.KeyPairRecord;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

public class KeyPairRequest implements Request<KeyPairHandler> {

    private final String name;
    private KeyPairRecord keyPairRecord;

    public KeyPairRequest(String name) {
        this.name = name;
    }

    @Override
    public boolean accept(KeyPairHandler keypairhandler, EventContext eventcontext) throws RequestException {
        keypairhandler.handleKeyPair(this, eventcontext);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public PublicKey getPublicKey() {
        return keyPairRecord.getPublic();
    }

    public PrivateKey getPrivateKey() {
        return keyPairRecord.getPrivate();
    }

    public KeyPair getKeyPair() {
        return keyPairRecord.getKeyPair();
    }

    public Certificate[] getCertificates() {
        return keyPairRecord.getCertificates();
    }

    public KeyPairRecord getKeyPairRecord() {
        return keyPairRecord;
    }

    public void setKeyPairRecord(KeyPairRecord record) {
        Assert.notNull(record);
        keyPairRecord = record;
    }
}
