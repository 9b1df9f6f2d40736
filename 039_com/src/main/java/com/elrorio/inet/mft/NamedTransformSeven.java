package com.elrorio.inet.mft;

import java.security.Provider;

final class NamedTransformSeven extends Transform {
    NamedTransformSeven(String name) {
        super(name);
    }

    @Override
    public TransformPipeline apply(TransformPipeline input, String securityProviderName) {
        return input.add(new TransformStage(this.name, AlgorithmFactory.createSeptenary(securityProviderName)));
    }

    @Override
    public TransformPipeline apply(TransformPipeline input, Provider securityProvider) {
        return input.add(new TransformStage(this.name, AlgorithmFactory.createSeptenary(securityProvider)));
    }
}
