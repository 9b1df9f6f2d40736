package com.elrorio.inet.mft;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public class KeystoreRequest2
    implements Request<ServiceRequestHandler5>{

    public KeystoreRequest2(CertificateMap certificateMap,
                            PublicKeyMap publicKeyMap,
                            KeyPairMap keyPairMap,
                            PgpKeystore pgpKeystore){
        Assert.notNull(certificateMap);
        this.certificateMap = certificateMap;

        Assert.notNull(publicKeyMap);
        this.publicKeyMap = publicKeyMap;

        Assert.notNull(keyPairMap);
        this.keyPairMap = keyPairMap;

        Assert.notNull(pgpKeystore);
        this.pgpKeystore = pgpKeystore;
    }

    @Override
    public boolean accept(ServiceRequestHandler5 handler, EventContext context) throws RequestException{
        handler.handle13(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException{
        throw new RequestNotHandledException(this);
    }

    public CertificateMap getCertificateMap(){
        return certificateMap;
    }

    public PublicKeyMap getPublicKeyMap(){
        return publicKeyMap;
    }

    public KeyPairMap getKeyPairMap(){
        return keyPairMap;
    }

    public PgpKeystore getPgpKeystore(){
        return pgpKeystore;
    }

    private final CertificateMap certificateMap;
    private final PublicKeyMap publicKeyMap;
    private final KeyPairMap keyPairMap;
    private final PgpKeystore pgpKeystore;

}
