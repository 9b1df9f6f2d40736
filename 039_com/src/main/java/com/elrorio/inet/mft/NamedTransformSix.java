package com.elrorio.inet.mft;

import java.security.Provider;

final class NamedTransformSix extends Transform {
    NamedTransformSix(String name) {
        super(name);
    }

    @Override
    public TransformPipeline apply(TransformPipeline input, String securityProviderName) {
        return input.add(new TransformStage(this.name, AlgorithmFactory.createSenary(securityProviderName)));
    }

    @Override
    public TransformPipeline apply(TransformPipeline input, Provider securityProvider) {
        return input.add(new TransformStage(this.name, AlgorithmFactory.createSenary(securityProvider)));
    }
}
