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
    private static final String helpKey = decode(toChars(""));

    public static Resources getHelp() {
        return new Resources(helpKey);
    }

    public ServiceStopEvent(EventContext eventContext, String service, String serverIP, int serverPort) {
        super(eventContext);
        Assert.notNull(service);
        this.service = service;
        this.serverIP = serverIP;
        this.serverPort = serverPort;
    }

    public ServiceStopEvent(EventContext eventContext, String service, TransportAddress address) {
        this(eventContext, service, address.getHost(), address.getPort());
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

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ServiceStopEvent.Handler) eventHandler).handle(this);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // Decodes the obfuscated resource key with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(ServiceStopEvent event);
    }
}
