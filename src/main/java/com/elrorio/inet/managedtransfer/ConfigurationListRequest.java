package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

public class ConfigurationListRequest
        implements Request<ConfigurationListRequestHandler> {

    private final List<Configuration> configurations = CollectionTools.newLinkedList();

    @Override
    public boolean accept(ConfigurationListRequestHandler handler, EventContext context) {
        handler.handle(this, context);

        return false;
    }

    @Override
    public void onNotHandled() throws RequestException {
        // no-op
    }

    public Configuration[] getConfigurations() {
        return configurations.toArray(new Configuration[configurations.size()]);
    }

    public void addConfiguration(Configuration configuration) {
        Assert.notNull(configuration);

        configurations.add(configuration);
    }

    private static final String label = decode(prepare(""));

    public String toString() {
        return label + configurations + '}';
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }

        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 39;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
