package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ServiceConfigurationChangedEvent implements Event<ServiceConfigurationChangedEvent.Handler> {

    private final String domainName;
    private final Configuration configuration;
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars(""))};

    public ServiceConfigurationChangedEvent(String domainName, Configuration configuration) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getDomainName() {
        return domainName;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        return TEXTS[0] + domainName + '\'' +
                TEXTS[1] + configuration +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    // Unmasks a stored string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(ServiceConfigurationChangedEvent event, EventContext context);
    }
}
