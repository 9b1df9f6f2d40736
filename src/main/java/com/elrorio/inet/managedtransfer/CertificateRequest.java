package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.security.cert.Certificate;

public class CertificateRequest implements Request<KeyRequestHandler> {
    private final String name;
    private Certificate certificate;

    public CertificateRequest(String name) {
        this.name = name;
    }

    public boolean accept(KeyRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    
    public void setCertificate(Certificate certificate) {
        Assert.notNull(certificate);
        this.certificate = certificate;
     }
    
}
