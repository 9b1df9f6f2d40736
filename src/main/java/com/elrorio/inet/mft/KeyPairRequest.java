package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;
import com.elrorio.util.keystore.KeyPairRecord;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

public class KeyPairRequest implements Request<DomainAttachable> {

    private final String name;
    private KeyPairRecord keyPairRecord;

    public KeyPairRequest(String name) {
        this.name = name;
    }

    public boolean accept(DomainAttachable domainAttachable, EventContext eventContext) throws RequestException {
        domainAttachable.handle(this, eventContext);
        return true;
    }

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

    public void setKeyPairRecord(KeyPairRecord keyPairRecord) {
        Assert.notNull(keyPairRecord);
        this.keyPairRecord = keyPairRecord;
    }
}
