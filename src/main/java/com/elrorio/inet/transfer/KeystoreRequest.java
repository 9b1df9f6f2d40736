package com.elrorio.inet.transfer;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public class KeystoreRequest
    implements Request<KeystoreRequestHandler> {

    private CertificateMap certificates;
    private PublicKeyMap publicKeys;
    private KeyPairMap keyPairs;
    private PgpKeystore pgpKeystore;

    public boolean accept(final KeystoreRequestHandler requestHandler, final EventContext eventContext)
        throws RequestException {

        requestHandler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {

        throw new RequestNotHandledException(this);
    }

    public CertificateMap getCertificates() {

        return certificates;
    }

    public PublicKeyMap getPublicKeys() {

        return publicKeys;
    }

    public KeyPairMap getKeyPairs() {

        return keyPairs;
    }

    public PgpKeystore getPgpKeystore() {

        return pgpKeystore;
    }

    public Keys createKeys() throws Exception {

        return new Keys(certificates, publicKeys, keyPairs, pgpKeystore);
    }

    public void setKeystores(final CertificateMap certificates, final PublicKeyMap publicKeys, final KeyPairMap keyPairs, final PgpKeystore pgpKeystore) {

        Assert.notNull(certificates);
        this.certificates = certificates;

        Assert.notNull(publicKeys);
        this.publicKeys = publicKeys;

        Assert.notNull(keyPairs);
        this.keyPairs = keyPairs;

        Assert.notNull(pgpKeystore);
        this.pgpKeystore = pgpKeystore;
    }
}
