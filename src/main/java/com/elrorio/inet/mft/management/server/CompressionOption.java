package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.ErrorHandler2;
import com.elrorio.util.Assert;

final class CompressionOption implements CompressionSetting {

    private final ErrorHandler2 compressor;
    private final boolean enabled;

    public CompressionOption(ErrorHandler2 compressor, boolean enabled) {
        Assert.notNull(compressor);
        this.compressor = compressor;
        this.enabled = enabled;
    }

    public ErrorHandler2 getCompressor() {
        return compressor;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
