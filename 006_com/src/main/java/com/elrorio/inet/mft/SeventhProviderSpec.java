package com.elrorio.inet.mft;

import java.security.Provider;

class SeventhProviderSpec extends ProviderSpec {

    SeventhProviderSpec(String name) {
        super(name);
    }

    @Override
    public SpecChain apply(SpecChain chain, Provider provider) {
        return chain.add(new NamedSpec(name, MacFactory2.createSecond(provider)));
    }

}
