package com.elrorio.inet.mft;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public class KeystoreRequest implements Request<KeystoreRequestHandler> {
    private CertificateMap certificateMap;
    private PublicKeyMap publicKeyMap;
    private KeyPairMap keyPairMap;
    private PgpKeystore pgpKeystore;

    @Override
	public boolean accept(KeystoreRequestHandler kr, EventContext ec) throws Request.RequestException
    {
        kr.handle(this, ec);
        return true;
    }

    @Override
	public void onNotHandled() throws Request.RequestException
    {
        throw new Request.RequestNotHandledException(this);
    }

    public CertificateMap getCertificateMap()
    {
        return certificateMap;
    }

    public PublicKeyMap getPublicKeyMap()
    {
        return publicKeyMap;
    }

    public KeyPairMap getKeyPairMap()
    {
        return keyPairMap;
    }

    public PgpKeystore getPgpKeystore()
    {
        return pgpKeystore;
    }

    public Keys createKeys()
            throws Exception
    {
        return new Keys(certificateMap, publicKeyMap, keyPairMap, pgpKeystore);
    }

    public void setKeystores(CertificateMap cm, PublicKeyMap pu, KeyPairMap kp, PgpKeystore pg)
    {
        Assert.notNull(cm);
        certificateMap = cm;
        Assert.notNull(pu);
        publicKeyMap = pu;
        Assert.notNull(kp);
        keyPairMap = kp;
        Assert.notNull(pg);
        pgpKeystore = pg;
    }
}
