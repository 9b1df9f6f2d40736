package com.elrorio.inet.mft;

import java.security.Provider;

final class NamedTransformFive extends Transform {
    NamedTransformFive(String name) {
        super(name);
    }

    @Override
    public TransformPipeline apply(TransformPipeline input, String securityProviderName) {
        return input.add(new TransformStage(this.name, AlgorithmFactory.createQuinary(securityProviderName)));
    }

    @Override
    public TransformPipeline apply(TransformPipeline input, Provider securityProvider) {
        return input.add(new TransformStage(this.name, AlgorithmFactory.createQuinary(securityProvider)));
    }
}
