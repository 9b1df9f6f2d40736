package com.elrorio.inet.mft;

import java.security.Provider;

class SixthProviderSpec extends ProviderSpec {

    SixthProviderSpec(String name) {
        super(name);
    }

    @Override
    public SpecChain apply(SpecChain chain, Provider provider) {
        return chain.add(new NamedSpec(name, MacFactory2.createFirst(provider)));
    }

}
