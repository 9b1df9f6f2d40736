package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

import java.util.List;

public class ConfigurationListRequest implements Request<ConfigurationListRequestHandler> {

    private final List<Configuration> configurations = CollectionTools.newLinkedList();

    public boolean accept(ConfigurationListRequestHandler handler, EventContext context) {
        handler.handleConfigurationListRequest(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {

    }

    public Configuration[] getConfigurations() {
        return configurations.toArray(new Configuration[configurations.size()]);
    }

    public void addConfiguration(Configuration configuration) {
        Assert.notNull(configuration);
        configurations.add(configuration);
    }

    public String toString() {
        return decodedText + configurations + '}';
    }

    private static final String decodedText = xorDecode(toXorChars(""));
    private static char[] toXorChars(String in) {
        char[] x = in.toCharArray();
        if (x.length < 2) x[0] ^= 'K';
        return x;
    }
    private static String xorDecode(char[] x) {
        for (int i = 0, n = x.length; i < n; ++i) {
            x[i] ^= (int) "`\r.VK".charAt(i % 5);
        }
        return new String(x).intern();
    }
}
