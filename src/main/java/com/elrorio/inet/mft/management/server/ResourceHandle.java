package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.ResponseHandler2;
import com.elrorio.util.Assert;

final class ResourceHandle implements CompressionSetting {

    private final ResponseHandler2 source;
    private final boolean enabled;

    public ResourceHandle(ResponseHandler2 source, boolean enabled) {
        Assert.notNull(source);
        this.source = source;
        this.enabled = enabled;
    }

    public ResponseHandler2 getSource() {
        return source;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
