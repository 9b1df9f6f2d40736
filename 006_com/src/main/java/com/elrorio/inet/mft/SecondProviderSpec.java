package com.elrorio.inet.mft;

import java.security.Provider;

class SecondProviderSpec extends ProviderSpec {

    SecondProviderSpec(String name) {
        super(name);
    }

    @Override
    public SpecChain apply(SpecChain chain, Provider provider) {
        return chain.add(new NamedSpec(name, CipherFactory2.createSecond(provider)));
    }

}
