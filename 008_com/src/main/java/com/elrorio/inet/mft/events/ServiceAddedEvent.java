package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ServiceAddedEvent implements Event<ServiceAddedEvent.Handler> {

    private final String domainName;
    private final ServiceDescriptor descriptor;
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars(""))};

    public ServiceAddedEvent(String domainName, ServiceDescriptor descriptor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        return TEXTS[1] + domainName + '\'' +
                TEXTS[0] + descriptor +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // Unmasks a stored string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {
        void handle(ServiceAddedEvent event, EventContext context);
    }
}
