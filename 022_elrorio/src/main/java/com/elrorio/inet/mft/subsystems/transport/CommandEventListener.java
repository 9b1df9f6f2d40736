package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.SessionKeys;
import com.elrorio.inet.CommandHandler;
import com.elrorio.inet.ReplyHandler;
import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEventHandler;
import com.elrorio.inet.CommandEvent;
import com.elrorio.inet.ReplyEvent;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventBus;
import com.elrorio.util.net.TransportAddress;

/**
 * Session listener that fires events for commands received from the client and replies sent to it
 *
 */
public class CommandEventListener implements MessageEventHandler, ReplyHandler, CommandHandler {

    private static final String[] strings;
    private static boolean disabled;

    private final EventBus eventBus;


    public CommandEventListener(EventBus eventBus) {
        Assert.notNull(eventBus);
        this.eventBus = eventBus;
    }


    public static boolean isDisabled() {
        return disabled;
    }


    public static boolean isEnabled() {
        return isDisabled() ? false : true;
    }


    public static void setDisabled(boolean disabled) {
        CommandEventListener.disabled = disabled;
    }


    @Override
    public void handle(MessageEvent event) {
        MessageBus bus = event.getBus();
        bus.subscribe(ReplyEvent.class, this);
        bus.subscribe(CommandEvent.class, this);
    }


    @Override
    public void onReply(ReplyEvent event) {
        MessageBus bus = event.getBus();
        Connection conn = bus.getConnection();
        boolean h = isEnabled();
        ProtocolMessage reply = event.getMessage();
        OperationContext2 openCtx = (OperationContext2) SessionKeys.OPERATION_CONTEXT.get(bus);
        eventBus.dispatch(new ReplySentEvent(
                eventBus.getName(), new TransportAddress(conn.getLocalAddress(), conn.getLocalPort()),
                new TransportAddress(conn.getRemoteAddress(), conn.getRemotePort()),
                openCtx != null ? openCtx.userName : "",
                openCtx != null ? openCtx.account : null,
                reply.getName() + strings[1] + reply.getParametersString() + ""));
        if (Parameters.getFlags() == null) return;
        setDisabled(!h);
    }


    @Override
    public void onCommand(CommandEvent event) {
        MessageBus bus = event.getBus();
        boolean h = isEnabled();
        Connection conn = bus.getConnection();
        ProtocolMessage command = event.getMessage();
        OperationContext2 openCtx = (OperationContext2) SessionKeys.OPERATION_CONTEXT.get(bus);
        eventBus.dispatch(new CommandReceivedEvent(
                eventBus.getName(), new TransportAddress(conn.getLocalAddress(), conn.getLocalPort()),
                new TransportAddress(conn.getRemoteAddress(), conn.getRemotePort()),
                openCtx != null ? openCtx.userName : "",
                openCtx != null ? openCtx.account : null,
                command.getName() + strings[0] + command.getParametersString() + ""));
        if (h) return;
        Parameters.setFlags(new int[4]);
    }



    static {
        String[] chunks = new String[2];
        int count = 0;
        setDisabled(false);
        String input = "";
        int inputLength = "".length();
        int chunkLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            char[] chars = input.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (48 ^ mask));
            } while (++index < chars.length);
            chunks[count++] = new String(chars).intern();
            if ((position += chunkLength) >= inputLength) {
                break;
            }
            chunkLength = input.charAt(position);
        }
        strings = chunks;
    }

}
