package com.elrorio.inet.mft;

import java.security.Provider;

final class NamedTransformNine extends Transform {
    NamedTransformNine(String name) {
        super(name);
    }

    @Override
    public TransformPipeline apply(TransformPipeline input, String securityProviderName) {
        return input.add(new TransformStage(this.name, ExtendedAlgorithmFactory.createNonary(securityProviderName)));
    }

    @Override
    public TransformPipeline apply(TransformPipeline input, Provider securityProvider) {
        return input.add(new TransformStage(this.name, ExtendedAlgorithmFactory.createNonary(securityProvider)));
    }
}
