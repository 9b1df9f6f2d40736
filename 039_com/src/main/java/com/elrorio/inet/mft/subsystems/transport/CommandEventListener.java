package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ClientRegisteredEvent;
import com.elrorio.inet.ClientRegisteredListener;
import com.elrorio.inet.Command2;
import com.elrorio.inet.DirectoryListener;
import com.elrorio.inet.MftHandler;
import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.SessionListener;
import com.elrorio.inet.TaskFinishedEvent;
import com.elrorio.inet.TaskStartedEvent;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

public class CommandEventListener implements ClientRegisteredListener, SessionListener, DirectoryListener {

    private final EventContext eventContext;
    private static final String[] STRINGS;

    static {
        // Decodes the obfuscated string table
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (68 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    public CommandEventListener(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    @Override
    public void handle(ClientRegisteredEvent event) {
        ServiceRegistry registry = event.getClient();
        registry.bind(TaskFinishedEvent.class,  this);
        registry.bind(TaskStartedEvent.class,  this);
    }

    @Override
    public void onTaskFinished(TaskFinishedEvent event) {
        ServiceRegistry registry = event.getClient();
        Connection connection = registry.getConnection();
        int[] cached = getCache();
        Command2 command = event.getTask();
        ClientSession2 clientSession = (ClientSession2) MftHandler.OPERATION_CONTEXT.get(registry);
        eventContext.post(new ReplySentEvent(
                    eventContext.getName(),
                    new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                    new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                    clientSession != null ? clientSession.name : "",
                    clientSession != null ? clientSession.account : null,
                    command.getName() + STRINGS[0] + command.getParametersString() + ""));
        Object current = Parameters.getFlags();
        if (current != null) {
            setCache(new int[3]);
        }
    }

    @Override
    public void onTaskStarted(TaskStartedEvent event) {
        ServiceRegistry registry = event.getClient();
        int[] cached = getCache();
        Connection connection = registry.getConnection();
        int[] cachedCopy = cached;
        Command2 command = event.getTask();
        ClientSession2 clientSession = (ClientSession2) MftHandler.OPERATION_CONTEXT.get(registry);
        eventContext.post(new CommandReceivedEvent(
                eventContext.getName(),
                new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                clientSession != null ? clientSession.name : "",
                clientSession != null ? clientSession.account : null,
                command.getName() + STRINGS[1] + command.getParametersString() + ""));
        if (cachedCopy != null) {
            Parameters.setFlags(new int[5]);
        }
    }
    public static void setCache(int[] i) {
        cache = i;
    }
    public static int[] getCache() {
        return cache;
    }
    private static int[] cache = null;
}
