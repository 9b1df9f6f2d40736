package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.InEvent;
import com.elrorio.inet.EnHandler;
import com.elrorio.inet.NamedEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.TargetEvent;
import com.elrorio.inet.TargetEventHandler;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

public class ProtocolReplyEventHandler implements SourceEventHandler,
        EnHandler, TargetEventHandler {

    private final EventContext eventContext;

    public ProtocolReplyEventHandler(EventContext commandContext) {
        Assert.notNull(commandContext);
        this.eventContext = commandContext;
    }

    public void handle(SourceEvent event) {
        ConnectionContext source = event.getSource();
        source.bind(InEvent.class, this);
        source.bind(TargetEvent.class, this);
    }

    public void handle17(InEvent event) {
        ConnectionContext context = event.getSession();
        Connection connection = context.getConnection();
        NamedEvent reply = event.getInput();
        TransferSession session = (TransferSession) OperationRegistry.OPERATION_CONTEXT
                .get(context);
        new ReplySentEvent(eventContext, new TransportAddress(connection.getLocalAddress(),
                connection.getLocalPort()), new TransportAddress(
                connection.getRemoteAddress(), connection.getRemotePort()),
                (session != null) ? session.path : "",
                (session != null) ? session.account : null,
                reply.getName(), reply.getParametersString()).fire();
    }

    public void handle(TargetEvent event) {
        ConnectionContext context = event.getContext();
        Connection connection = context.getConnection();
        NamedEvent command = event.getTarget();
        TransferSession session = (TransferSession) OperationRegistry.OPERATION_CONTEXT
                .get(context);
        new CommandReceivedEvent(eventContext, new TransportAddress(connection.getLocalAddress(),
                connection.getLocalPort()), new TransportAddress(
                connection.getRemoteAddress(), connection.getRemotePort()),
                (session != null) ? session.path : "",
                (session != null) ? session.account : null,
                command.getName(), command.getParametersString()).fire();
    }
}
