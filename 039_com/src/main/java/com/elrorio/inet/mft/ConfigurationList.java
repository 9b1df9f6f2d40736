package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.VisitableEvent;

import java.util.LinkedList;
import java.util.List;

public class ConfigurationList implements VisitableEvent<ConfigurationListVisitor> {

    private final List<Configuration> configurations = new LinkedList<>();

    @Override
    public boolean accept(ConfigurationListVisitor visitor, EventContext event) {
        visitor.visit(this, event);
        return false;
    }

    @Override
    public void onNotHandled() throws EventException {}

    public Configuration[] getConfigurations() {
        return configurations.toArray(new Configuration[configurations.size()]);
    }

    public void addConfiguration(Configuration descriptor) {
        Assert.notNull(descriptor);
        configurations.add(descriptor);
    }

    @Override
    public String toString() {
        return prefix + configurations + '}';
    }

    private static final String prefix = decode("");

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[i] ^= 60 ^ mask;
            i++;
        } while (i < chars.length);

        return new String(chars).intern();
    }
}
