package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.CipherFactory;
import com.elrorio.util.Assert;

final class SourceHolder implements StatusCheck {

    private final CipherFactory source;

    private final boolean enabled;

    public SourceHolder(CipherFactory source, boolean enabled) {
        Assert.notNull(source);
        this.source = source;
        this.enabled = enabled;
    }

    public CipherFactory getSource() {
        return source;
    }

    @Override
    public boolean isAvailable() {
        return enabled;
    }
}
