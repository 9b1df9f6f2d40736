package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.EndpointPair;
import com.elrorio.util.Assert;

final class CompressionBinding implements AlgorithmBinding {
    private final EndpointPair compressor;
    private final boolean enabled;

    public CompressionBinding(EndpointPair endpointPair, boolean enabled) {
        Assert.notNull(endpointPair);
        this.compressor = endpointPair;
        this.enabled = enabled;
    }

    public EndpointPair getCompressor() {
        return compressor;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
