package com.elrorio.inet;

import java.security.Provider;

final class SignatureSpecProvider extends AlgorithmEntry {

    SignatureSpecProvider(String name, Handshaker handshaker) {
        super(name, handshaker);
    }

    @Override
    public SpecChain wrap(SpecChain chain, String provider) {
        return chain.append(new DebugFlags(name, AlgorithmSpecs.signatureSpec(true, provider)));
    }

    @Override
    public SpecChain wrap(SpecChain chain, Provider provider) {
        return chain.append(new DebugFlags(name, AlgorithmSpecs.signatureSpec(true, provider)));
    }
}
