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
    
    private CertificateMap certificateMap;
    private PublicKeyMap publicKeyMap;
    private KeyPairMap keyPairMap;
	private PgpKeystore pgpKeystore;

	public KeystoreEvent(EventContext context) {
        super(context);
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
    
	public void setKeystores(CertificateMap certificateMap, PublicKeyMap publicKeyMap, KeyPairMap keyPairMap, PgpKeystore pgpKeystore) {
    	Assert.notNull(certificateMap);
        this.certificateMap = certificateMap;
        Assert.notNull(publicKeyMap);
        this.publicKeyMap = publicKeyMap;
        Assert.notNull(keyPairMap);
        this.keyPairMap = keyPairMap;
        Assert.notNull(pgpKeystore);
        this.pgpKeystore = pgpKeystore;
        this.setHandled();
    }
    
    public KeystoreEvent fire() {
        iterateHandlers();
        assertHandled();
        return this;
    }
    
    @Override
    protected void accept(EventHandler handler) {
        ((KeystoreEventSource) handler).handle(this);
    }
}
