package com.elrorio.inet;

import java.security.Provider;

final class ProviderAlgorithmBinding extends AlgorithmBinding {

    ProviderAlgorithmBinding(String algorithm, SessionConnector2 connector) {
        super(algorithm, connector);
    }

    @Override
    public ProviderBuilder bind(ProviderBuilder builder, String provider) {
        return builder.add(new AlgorithmSpec(algorithm, DhKeyExchange2.group1(true, provider)));
    }

    @Override
    public ProviderBuilder bind(ProviderBuilder builder, Provider provider) {
        return builder.add(new AlgorithmSpec(algorithm, DhKeyExchange2.group1(true, provider)));
    }

}
