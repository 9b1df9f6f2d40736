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
    private static final String helpKey = decode(toChars(""));

    public static Resources getHelp() {
        return new Resources(helpKey);
    }

    public ServiceStartEvent(EventContext eventContext, String service, String serverIP, int serverPort, boolean success) {
        super(eventContext);
        Assert.notNull(service);
        this.service = service;
        this.serverIP = serverIP;
        this.serverPort = serverPort;
        this.success = success;
    }

    public ServiceStartEvent(EventContext eventContext, String service, TransportAddress address, boolean success) {
        this(eventContext, service, address.getHost(), address.getPort(), success);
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

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ServiceStartEvent.Handler) eventHandler).handle(this);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Decodes the obfuscated resource key with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(ServiceStartEvent event);
    }
}
