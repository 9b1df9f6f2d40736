package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.security.PublicKey;
import java.security.cert.Certificate;

public class CertificateKeyStoreEvent extends AbstractEvent {

    public CertificateKeyStoreEvent(EventContext eventContext) {
        super(eventContext);
    }

    public CertificateMap getCertificateMap() {
        return certificates;
    }

    public PublicKeyMap getPublicKeyMap() {
        return publicKeys;
    }

    public Certificate[] getCertificates() {
        if (certificates == null) {
            return new Certificate[0];
        }

        final String[] aliases = certificates.getAliases();
        final Certificate[] certs = new Certificate[aliases.length];

        for (int i = 0; i < certs.length; i++) {
            certs[i] = certificates.get(aliases[i]).getCertificate();
        }

        return certs;
    }

    public PublicKey getPublicKey2(String alias) {
        if (certificates != null && certificates.contains(alias)) {
            return certificates.get(alias).getPublicKey();
        } else if (publicKeys != null && publicKeys.contains(alias)) {
            return publicKeys.get(alias).getKey();
        } else {
            return null;
        }
    }

    public PublicKeyRecord getPublicKeyRecord(String alias) {
        if (certificates != null && certificates.contains(alias)) {
            final CertificateRecord certRecord = certificates.get(alias);

            return new PublicKeyRecord(certRecord.getPublicKey(),
                    certRecord.getCreationDate());
        } else if (publicKeys != null && publicKeys.contains(alias)) {
            return publicKeys.get(alias);
        } else {
            return null;
        }
    }

    public void updateMaps(CertificateMap certificates, PublicKeyMap publicKeys) {
        this.certificates = certificates;
        this.publicKeys = publicKeys;
        setHandled();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((TransferEventHandler2) eventHandler).onTransfer(this);
    }

    public CertificateKeyStoreEvent fire() {
        iterateHandlers();
        return this;
    }

    //region Instance Fields
    private CertificateMap certificates;
    private PublicKeyMap publicKeys;
    //endregion
}
