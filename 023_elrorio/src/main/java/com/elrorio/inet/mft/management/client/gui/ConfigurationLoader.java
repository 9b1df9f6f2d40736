package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ConfigurationsQuery;
import com.elrorio.inet.mft.management.client.ClientConnector;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.tools.StringResource;

public final class ConfigurationLoader extends ResourceTask {

    private static final String titleKey = decode(toCharArray(""));
    private static final String attributeKey = decode(toCharArray(""));

    private Configuration[] configurations;

    public ConfigurationLoader(EventContext context) {
        super(context, new StringResource(context,
            titleKey).toString(), true, new ConfigurationsQuery(context));
    }

    public Configuration[] getConfigurations() {
        return configurations;
    }

    public Configuration findConfiguration(Class cls) {
        return Algorithms.find(configurations, new Instance(cls));
    }

    public ConfigurationLoader load() throws Throwable {
        configurations = null;

        if (!loadCached()) {
            start();
            assertSuccess();
            configurations = ((ConfigurationsQuery) adapter).getConfigurations();

            saveCached();
        }

        return this;
    }

    private boolean loadCached() {
        try {
            ClientConnector connector = new ClientConnector(getContext());
            Configuration[] cachedValue =
                    (Configuration[]) connector.getClient().getSession().getAttribute(attributeKey);

            if (cachedValue == null) {
                return false;
            }

            configurations = cachedValue;

            return true;
        } catch (HandleException e) {
            return false;
        }
    }

    private void saveCached() {
        try {
            ClientConnector connector = new ClientConnector(getContext());
            connector.getClient().getSession().setAttribute(attributeKey, configurations);
        } catch (HandleException e) {
            new ErrorEvent(context, e).fire();
        }
    }

    private static char[] toCharArray(final java.lang.String s) {
            final char[] chars = s.toCharArray();
            
            if (chars.length < 2) {
                chars[0] ^= 0x75;
            }
            
            return chars;
    }
    
    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static java.lang.String decode(final char[] s) {
        for (int i = 0, len = s.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 117;
                    break;
            }
            s[i] ^= key;
        }
        
        return new String(s).intern();
    }

}
