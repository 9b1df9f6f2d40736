package com.elrorio.inet.mft;

import java.security.Provider;

class ThirdProviderSpec extends ProviderSpec {

    ThirdProviderSpec(String name) {
        super(name);
    }

    @Override
    public SpecChain apply(SpecChain chain, Provider provider) {
        return chain.add(new NamedSpec(name, CipherFactory2.createThird(provider)));
    }

}
