package com.elrorio.inet;

import java.security.Provider;

final class SymmetricKeySpecProvider extends AlgorithmEntry {

    SymmetricKeySpecProvider(String name, Handshaker handshaker) {
        super(name, handshaker);
    }

    @Override
    public SpecChain wrap(SpecChain chain, String provider) {
        return chain.append(new DebugFlags(name, AlgorithmSpecs.keySpec(false, provider)));
    }

    @Override
    public SpecChain wrap(SpecChain chain, Provider provider) {
        return chain.append(new DebugFlags(name, AlgorithmSpecs.keySpec(false, provider)));
    }
}
