package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.CommandReceivedListener;
import com.elrorio.inet.CommandReceivedNotice;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PacketResult;
import com.elrorio.inet.ReplySentNotice;
import com.elrorio.inet.ServiceEventListener;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.inet.util.connection.Connection;

public class EventRelay implements SourceEventHandler, CommandReceivedListener, ServiceEventListener {
    private final EventContext eventContext;

    public EventRelay(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    @Override
    public void handle(SourceEvent e) {
        ConnectionContext source = e.getSource();
        source.bind(ReplySentNotice.class, this);
        source.bind(CommandReceivedNotice.class, this);
    }

    @Override
    public void onReplySent(ReplySentNotice e) {
        ConnectionContext connectionContext = e.getConnectionContext();
        Connection connection = connectionContext.getConnection();
        PacketResult packetResult = e.getPacket();
        ClientSession session = (ClientSession) OperationRegistry.OPERATION_CONTEXT.get(connectionContext);
        String user = session != null ? session.account : null;

        new ReplySentEvent(
                eventContext,
                new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                user,
                packetResult.getName(),
                packetResult.getParametersString())
                .fire();
    }

    @Override
    public void onCommandReceived(CommandReceivedNotice e) {
        ConnectionContext connectionContext = e.getConnectionContext();
        Connection connection = connectionContext.getConnection();
        PacketResult packetResult = e.getPacket();
        ClientSession session = (ClientSession) OperationRegistry.OPERATION_CONTEXT.get(connectionContext);
        String user = session != null ? session.account : null;

        new CommandReceivedEvent(
                eventContext,
                new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                user,
                packetResult.getName(),
                packetResult.getParametersString())
                .fire();
    }
}
