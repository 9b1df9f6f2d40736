package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

public class ManagerDisconnectedEvent implements Event<ManagerDisconnectedEvent.Handler> {

    private final TransportAddress serverAddress;
    private final TransportAddress clientAddress;
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars(""))};

    public ManagerDisconnectedEvent(TransportAddress serverAddress, TransportAddress clientAddress) {
        Assert.notNull(serverAddress);
        this.serverAddress = serverAddress;
        Assert.notNull(clientAddress);
        this.clientAddress = clientAddress;
    }

    public String getServerHost() {
        return serverAddress.getHost();
    }

    public int getServerPort() {
        return serverAddress.getPort();
    }

    public String getClientHost() {
        return clientAddress.getHost();
    }

    public int getClientPort() {
        return clientAddress.getPort();
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return TEXTS[1] + serverAddress +
                TEXTS[0] + clientAddress +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    // Unmasks a stored string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(ManagerDisconnectedEvent event, EventContext context);
    }
}
