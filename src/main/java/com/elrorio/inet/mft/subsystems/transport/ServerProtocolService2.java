package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.Message2;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.ServerService;
import com.elrorio.util.service.AbstractService;

public class ServerProtocolService2 extends AbstractService<EventContext> {

    private final String name;
    private final ServerService<Message2> server;
    private final ServerProtocol<Message2> protocol;

    public ServerProtocolService2(String name, ServerService<Message2> server, ServerProtocol<Message2> protocol) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(server);
        this.server = server;
        Assert.notNull(protocol);
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        return strings[0] + server + strings[1] + protocol + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        server.start(protocol);

        boolean internal = true;
        new ServiceStartEvent(context, name, server.getBoundAddress(), internal).fire();
    }

    @Override
    protected void actualStop() {
        server.stop();

        new ServiceStopEvent(context, name, server.getBoundAddress()).fire();
    }

    @Override
    protected void actualDispose() {
        server.dispose();
    }

    private static final String[] strings = {"", "",};

    static {
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 90;
        }
        return chars;
    }

    // Decodes an encoded string literal with a repeating five-value XOR key
    private static String decodeString(char[] chars) {
        for (int n = chars.length, i = 0; n > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0: {
                    c ^= 71;
                    break;
                }
                case 1: {
                    c ^= 50;
                    break;
                }
                case 2: {
                    c ^= 27;
                    break;
                }
                case 3: {
                    c ^= 34;
                    break;
                }
                default: {
                    c ^= 90;
                }
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
