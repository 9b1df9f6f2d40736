package com.elrorio.inet;

import java.security.Provider;

final class AgreementSpecProvider extends AlgorithmEntry {

    AgreementSpecProvider(String name, Handshaker handshaker) {
        super(name, handshaker);
    }

    @Override
    public SpecChain wrap(SpecChain chain, String provider) {
        return chain.append(new DebugFlags(name, AlgorithmSpecs.agreementSpec(true, provider)));
    }

    @Override
    public SpecChain wrap(SpecChain chain, Provider provider) {
        return chain.append(new DebugFlags(name, AlgorithmSpecs.agreementSpec(true, provider)));
    }
}
