package com.elrorio.inet.mft;

import java.security.Provider;

class FifthProviderSpec extends ProviderSpec {

    FifthProviderSpec(String name) {
        super(name);
    }

    @Override
    public SpecChain apply(SpecChain chain, Provider provider) {
        return chain.add(new NamedSpec(name, CipherFactory2.createFifth(provider)));
    }

}
