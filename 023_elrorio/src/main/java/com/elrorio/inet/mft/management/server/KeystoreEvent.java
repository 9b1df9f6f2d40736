package com.elrorio.inet.mft.management.server;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public class KeystoreEvent extends AbstractEvent {

    private final CertificateMap certificateMap;
    private final PublicKeyMap publicKeyMap;
    private final KeyPairMap keyPairMap;
    private final PgpKeystore pgpKeystore;

    public KeystoreEvent(EventContext eventContext,
                         CertificateMap certificateMap,
                         PublicKeyMap publicKeyMap,
                         KeyPairMap keyPairMap,
                         PgpKeystore pgpKeystore) {
        super(eventContext);
        int counter = BaseManagementServer.counter;
        Assert.notNull(certificateMap);
        this.certificateMap = certificateMap;
        Assert.notNull(publicKeyMap);
        this.publicKeyMap = publicKeyMap;
        Assert.notNull(keyPairMap);
        this.keyPairMap = keyPairMap;
        Assert.notNull(pgpKeystore);
        this.pgpKeystore = pgpKeystore;
        if (AbstractEvent.counter != 0) {
            counter++;
            BaseManagementServer.counter = counter;
        }
    }

    public CertificateMap getCertificateMap() {
        return certificateMap;
    }

    public PublicKeyMap getPublicKeyMap() {
        return publicKeyMap;
    }

    public KeyPairMap getKeyPairMap() {
        return keyPairMap;
    }

    public PgpKeystore getPgpKeystore() {
        return pgpKeystore;
    }

    public void fire() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((KeystoreEventHandler)eventHandler).handle(this);
    }
}
