package com.elrorio.inet;

import com.elrorio.util.Assert;

public final class TargetedPacket extends HostAddress {

    private final Token2 target;

    public TargetedPacket(byte[] abyte0, int remotePort, Token2 trusted) {
        super(abyte0, remotePort);
        Assert.notNull(trusted);
        target = trusted;
    }

    public Token2 getTarget() {

        return target;
    }
}
