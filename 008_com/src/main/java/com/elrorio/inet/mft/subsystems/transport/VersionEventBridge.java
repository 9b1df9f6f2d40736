package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionReceivedEvent;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionSentEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

public class VersionEventBridge
    implements SourceEventHandler,
        ProtocolVersionSentEvent.Handler,
        ProtocolVersionReceivedEvent.Handler {
    private final EventContext eventContext;

    public VersionEventBridge(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    public void handle(SourceEvent event) {
        ConnectionContext context = event.getContext();
        context.bind(ProtocolVersionSentEvent.class, this);
        context.bind(ProtocolVersionReceivedEvent.class, this);
    }

    public void handle(ProtocolVersionSentEvent event) {
        ConnectionContext context = event.getContext();
        Connection connection = context.getConnection();
        ClientSession clientSession = (ClientSession) OperationRegistry.OPERATION_CONTEXT.get(context);
        new ReplySentEvent(eventContext,
                new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                clientSession != null ? clientSession.account : null,
                event.getVersion().toString(),
                "").fire();
    }

    public void handle(ProtocolVersionReceivedEvent event) {
        ConnectionContext context = event.getContext();
        Connection connection = context.getConnection();
        ClientSession clientSession = (ClientSession) OperationRegistry.OPERATION_CONTEXT.get(context);
        new CommandReceivedEvent(eventContext,
                new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                clientSession != null ? clientSession.account : null,
                event.getVersion().toString(),
                "").fire();
    }
}
