package com.elrorio.inet;

import java.security.Provider;

final class RandomSpecProvider extends AlgorithmEntry {

    RandomSpecProvider(String name, Handshaker handshaker) {
        super(name, handshaker);
    }

    @Override
    public SpecChain wrap(SpecChain chain, String provider) {
        return chain.append(new DebugFlags(name, AlgorithmSpecs.randomSpec(true, provider)));
    }

    @Override
    public SpecChain wrap(SpecChain chain, Provider provider) {
        return chain.append(new DebugFlags(name, AlgorithmSpecs.randomSpec(true, provider)));
    }
}
