package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.GetConfigurationsOperation;
import com.elrorio.inet.mft.management.client.ActiveConnectionEvent;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.tools.StringResource;

public final class ConfigurationLoader extends BackgroundTask2 {

    private static final String titleKey = decode(toXorChars(""));
    private static final String attributeName = decode(toXorChars(""));
    private Configuration[] configurations;

    public ConfigurationLoader(EventContext context) {
        super(context, new StringResource(context, titleKey).toString(), true,
                new GetConfigurationsOperation(context));
    }

    public Configuration[] getConfigurations() {
        return configurations;
    }

    public Configuration findConfiguration(Class type) {
        return Algorithms.find(configurations, new Instance(type));
    }

    public ConfigurationLoader loadConfigurations() throws Throwable {
        configurations = null;
        if (!readCachedConfigurations()) {
            start();
            assertSuccess();
            configurations = ((GetConfigurationsOperation) operation).getConfigurations();
            storeConfigurations();
        }
        return this;
    }

    private boolean readCachedConfigurations() {
        try {
            Configuration[] cache = (Configuration[]) new ActiveConnectionEvent(
                    getContext()).dispatch().getConnection()
                    .getAttribute(attributeName);
            if (cache == null) return false;
            configurations = cache;
            return true;
        } catch (HandleException e) {
            return false;
        }
    }

    private void storeConfigurations() {
        try {
            new ActiveConnectionEvent(getContext()).dispatch().getConnection()
                    .setAttribute(attributeName, configurations);
        } catch (HandleException e) {
            new ErrorEvent(context, e).fire();
        }
    }

    private static char[] toXorChars(String masked) {
        char[] chars = masked.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    private static String decode(char[] maskedChars) {
        char[] raw = maskedChars;
        int _len = raw.length;
        for (int _i = 0; _len > _i; _i++) {
            char mask = 0;
            switch (_i % 5) {
                case 0:
                    mask = 0x1e;
                    break;
                case 1:
                    mask = 0x75;
                    break;
                case 2:
                    mask = 0x3b;
                    break;
                case 3:
                    mask = 0x7f;
                    break;
                default:
                    mask = 0x31;
                    break;
            }
            raw[_i] = (char) (raw[_i] ^ mask);
        }
        return new String(raw).intern();
    }
}
