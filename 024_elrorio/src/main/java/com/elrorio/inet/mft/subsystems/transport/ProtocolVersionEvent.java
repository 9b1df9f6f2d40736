package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionMsg;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

final class ProtocolVersionEvent
extends ConnectionMsg {
    private final ProtocolVersion protocolVersion;

    public ProtocolVersionEvent(ConnectionContext connectionContext, ProtocolVersion protocolVersion) {
        super(connectionContext);
        Assert.notNull(protocolVersion);
        this.protocolVersion = protocolVersion;
    }

    @Override
    protected void accept(EventHandler aEventHandler) {
    }

    @Override
    public String getName() {
        return this.protocolVersion.toString();
    }

    @Override
    public String getParametersString() {
        return "";
    }
}
