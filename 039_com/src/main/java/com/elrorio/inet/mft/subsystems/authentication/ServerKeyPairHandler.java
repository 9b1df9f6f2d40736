package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.KeyPairRequest;
import com.elrorio.util.EventContext;

import java.security.KeyPair;

class ServerKeyPairHandler implements ServerKeyProvider.Handler {

    public KeyPair generatedKeyPair;

    final SamlAuthenticationService service;

    private ServerKeyPairHandler(final SamlAuthenticationService service) {
        super();
        this.service = service;
    }

    ServerKeyPairHandler(final SamlAuthenticationService service, final AuthenticationMarker marker) {
        this(service);
    }

    @Override
    public ServerKeyPairHandler handle(final ServerKeyProvider eventContext) throws Exception {
        final KeyPairRequest requestPair = ((EventContext) service.eventContext).post(new KeyPairRequest(eventContext.getKeyAlias()));
        generatedKeyPair = new KeyPair(requestPair.getCertificates()[0].getPublicKey(), requestPair.getPrivateKey());
        return this;
    }
}
