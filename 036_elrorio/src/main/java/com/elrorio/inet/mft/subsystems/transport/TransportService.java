package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.TransportMessage;
import com.elrorio.util.EventBus;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.ServerService;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;

/**
 * Service that runs a server with the given protocol.
 */
public class TransportService extends AbstractService<EventBus> {

    private final String name;
    private final ServerService<SyncRawConnection, TransportMessage> server;
    private final ServerProtocol<SyncRawConnection, TransportMessage> protocol;

    private static final String[] messages;

    /**
     * Constructor.
     *
     * @param name     name
     * @param server   server
     * @param protocol protocol
     */
    public TransportService(String name, ServerService<SyncRawConnection, TransportMessage> server, ServerProtocol<SyncRawConnection, TransportMessage> protocol) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(server);
        this.server = server;
        Preconditions.checkNotNull(protocol);
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        return messages[1] + server + messages[0] + protocol + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        server.start(protocol);
        new ServiceStartEvent(eventBus, name, server.boundAddress(), true).fire();
    }

    @Override
    protected void actualStop() {
        server.stop();
        new ServiceStopEvent(eventBus, name, server.boundAddress()).fire();
    }

    @Override
    protected void actualDispose() {
        server.dispose();
    }

    static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        messages = strings;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }
}
