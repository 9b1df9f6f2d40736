package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

// Written from its callers: 008's DomainRequestEventHandler, KeystoreService, DomainManager.
/**
 * Asks the keystore service for the server's current keys; the handler fills in the fields.
 */
public class DomainRequestEvent implements Request<DomainRequestEventHandler> {

    public CertificateMap certificates;
    public PublicKeyMap publicKeys;
    public CertificateMap trustedCertificates;
    public PublicKeyMap trustedPublicKeys;
    public KeyPairMap keyPairs;
    public PgpKeystore pgpKeystore;

    public boolean accept(DomainRequestEventHandler handler, EventContext context) throws RequestException {
        handler.handleDomainRequestEvent(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
     * @return the keys as they are sent to the management client
     */
    public Keys getKeys() throws Exception {
        return new Keys(certificates, publicKeys, keyPairs, pgpKeystore);
    }
}
