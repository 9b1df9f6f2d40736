package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public final class ServiceStopEvent extends AbstractDomainEvent {

    private final String service;
    private final String serverIP;
    private final int serverPort;

    public static Resources getHelp() {
        return new Resources(helpText);
    }
            private static final String helpText = decode(toXorChars(""));

    public ServiceStopEvent(EventContext eventContext, String agentName, String host, int port) {
        super(eventContext);

        Assert.notNull(agentName);
        this.service = agentName;
        this.serverIP = host;
        this.serverPort = port;
    }

    public ServiceStopEvent(EventContext eventContext, String serverId, TransportAddress serverAddress) {
        this(eventContext, serverId, serverAddress.getHost(), serverAddress.getPort());
    }

    public String getService() {
        return service;
    }

    public String getServerIP() {
        return serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(ServiceStopEvent event);
    }
    // XORs the first char when the string has fewer than two chars
    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 92;
        return chars;
    }

    // XORs each char in place with a cycle of five keys
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 123;
                case 1 -> 56;
                case 2 -> 63;
                case 3 -> 69;
                default -> 92;
            });
        return new String(chars).intern();
    }
}
