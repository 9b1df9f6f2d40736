package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ConfigurationRequest implements Request<ConfigurationRequestHandler> {

    private static final String[] TEXTS = {
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
    };
    private final EventContext context;
    private final Configuration configuration;

    public ConfigurationRequest(EventContext context, Configuration configuration) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public boolean accept(ConfigurationRequestHandler type, EventContext context) throws RequestException {
        type.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {

    }

    public EventContext getContext() {
        return context;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        return TEXTS[0] + context + TEXTS[1] + configuration + '}';
    }

    private static String decrypt(char[] chars) {
        char[] result = chars;
        int A = result.length;
        int B = 0;
        for (A = A; A > B; B++) {
            switch (B % 5) {
                case 0:
                    result[B] ^= 0x46;
                    break;
                case 1:
                    result[B] ^= 0x6f;
                    break;
                case 2:
                    result[B] ^= 0x48;
                    break;
                case 3:
                    result[B] ^= 0x28;
                    break;
                default:
                    result[B] ^= 0x44;
            }
        }
        return new String(result).intern();
    }

    private static char[] toCharBuffer(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

}
