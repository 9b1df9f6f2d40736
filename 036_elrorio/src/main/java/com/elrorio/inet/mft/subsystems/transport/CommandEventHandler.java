package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.CommandListener;
import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.inet.ReplyListener;
import com.elrorio.inet.ReplyMessage;
import com.elrorio.inet.SessionKeys;
import com.elrorio.inet.VisitableMessage;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.WebMessageHandler;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;
import com.elrorio.util.net.TransportAddress;

public class CommandEventHandler implements WebMessageHandler, ReplyListener, CommandListener {

    private static final String separator;

    private final EventBus context;

    public CommandEventHandler(EventBus context) {
        Assert.notNull(context);
        this.context = context;
    }

    @Override
    public void handle(WebMessage message) {
        ConnectionOwner owner = message.getOwner();
        owner.subscribe(ReplyMessage.class, this);
        owner.subscribe(VisitableMessage.class, this);
    }

    @Override
    public void onReplySent(ReplyMessage e) {
        ConnectionOwner owner = e.getOwner();
        Connection connection = owner.getConnection();
        ProtocolMessage command = e.getPayload();
        FileSystemSession session = (FileSystemSession) SessionKeys.OPERATION_CONTEXT.get(owner);
        new ReplySentEvent(context, new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()), new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()), session != null ? session.username : "", session != null ? session.account : null, command.getName() + separator + command.getParametersString() + "}").fire();
    }

    @Override
    public void onCommandReceived(VisitableMessage e) {
        ConnectionOwner owner = e.getOwner();
        Connection connection = owner.getConnection();
        ProtocolMessage command = e.getPayload();
        FileSystemSession session = (FileSystemSession) SessionKeys.OPERATION_CONTEXT.get(owner);
        new CommandReceivedEvent(context, new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()), new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()), session != null ? session.username : "", session != null ? session.account : null, command.getName() + separator + command.getParametersString() + "}").fire();
    }

    static {
        // Decodes the XOR-obfuscated string constant.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        separator = new String(chars).intern();
    }
}
