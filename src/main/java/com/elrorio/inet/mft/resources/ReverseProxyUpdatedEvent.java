package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

public class ReverseProxyUpdatedEvent extends AbstractDomainEvent {

    private final ResourceDescriptor descriptor;
    private final String host;
    private final int port;

    public ReverseProxyUpdatedEvent(EventContext context, ResourceDescriptor descriptor, String host, int port) {
        super(context);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        this.host = host;
        this.port = port;
    }

    public ResourceDescriptor getReverseProxy() {
        return descriptor;
    }

    public String getReverseProxyName() {
        return descriptor.getName();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static Resources getHelp() {
        return new Resources(helpName);
    }

    public interface Handler extends EventHandler {
        void handle(ReverseProxyUpdatedEvent event);
    }

    private static final String helpName;
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 0x72;
                    break;
                case 1:
                    xor = 0x60;
                    break;
                case 2:
                    xor = 0x5C;
                    break;
                case 3:
                    xor = 0xD;
                    break;
                default:
                    xor = 0x60;
                    break;
            };
            chars[i] = (char)(chars[i] ^ xor);
        }
        return new String(chars).intern();
    }

    static {
        helpName = decodeString(toXorChars(""));
    }
}
