package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public final class ServiceStartEvent extends AbstractDomainEvent {

    private final String service;
    private final String serverIP;
    private final int serverPort;
    private final boolean success;

    public static Resources getHelp() {
        return new Resources(helpText);
    }
            private static final String helpText = decode(toXorChars(""));

    public ServiceStartEvent(EventContext eventContext, String agentName, String host, int port, boolean success) {
        super(eventContext);

        Assert.notNull(agentName);
        this.service = agentName;
        this.serverIP = host;
        this.serverPort = port;
        this.success = success;
    }

    public ServiceStartEvent(EventContext eventContext, String serverId, TransportAddress serverAddress, boolean success) {
        this(eventContext, serverId, serverAddress.getHost(), serverAddress.getPort(), success);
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

    public boolean isSuccess() {
        return success;
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(ServiceStartEvent event);
    }
    // XORs the first char when the string has fewer than two chars
    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 30;
        return chars;
    }

    // XORs each char in place with a cycle of five keys
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 78;
                case 1 -> 97;
                case 2 -> 70;
                case 3 -> 63;
                default -> 30;
            });
        return new String(chars).intern();
    }
}
