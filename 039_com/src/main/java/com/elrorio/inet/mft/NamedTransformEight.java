package com.elrorio.inet.mft;

import java.security.Provider;

final class NamedTransformEight extends Transform {
    NamedTransformEight(String name) {
        super(name);
    }

    @Override
    public TransformPipeline apply(TransformPipeline input, String securityProviderName) {
        return input.add(new TransformStage(this.name, ExtendedAlgorithmFactory.createOctonary(securityProviderName)));
    }

    @Override
    public TransformPipeline apply(TransformPipeline input, Provider securityProvider) {
        return input.add(new TransformStage(this.name, ExtendedAlgorithmFactory.createOctonary(securityProvider)));
    }
}
