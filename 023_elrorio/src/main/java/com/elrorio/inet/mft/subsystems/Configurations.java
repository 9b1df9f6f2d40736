package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.DataFileFactory$CreationException;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Configurations {

    private static final String[] STRINGS;

    static {
        STRINGS = new String[] {
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars(""))
        };
    }

    private final String type;
    private final ServiceFileFactory fileFactory;
    private final Map<EventContext, Configuration> configurations;
    private final Logger logger;

    public Configurations(String type, ServiceFileFactory fileFactory) {
        Assert.notNull(type);
        this.type = type;
        Assert.notNull(fileFactory);
        this.fileFactory = fileFactory;
        configurations = CollectionTools.newMap();
        logger = Logger.getLogger(STRINGS[3]);
    }

    public synchronized Configuration restore(EventContext eventContext, Configuration defaultConfiguration) throws Exception {
        DataFile file = fileFactory.create(eventContext.getName());
        Configuration configuration;
        if (!file.readAllowed()) {
            logger.log(Level.INFO, type + STRINGS[0]);
            configuration = defaultConfiguration;
        } else {
            configuration = (Configuration) file.read();
        }
        if (configuration != null) {
            configurations.put(eventContext, configuration);
        }
        return configuration;
    }

    public synchronized Configuration get(EventContext eventContext, Configuration defaultConfig) {
        return configurations.containsKey(eventContext) ? configurations.get(eventContext) : defaultConfig;
    }

    public synchronized void add(EventContext eventContext, Configuration configuration) throws Exception {
        try {
            fileFactory.create(eventContext.getName()).write(configuration);
        } catch (DataFileFactory$CreationException e) {
            throw e;
        } catch (Exception e) {
            safeStore(eventContext);
            throw e;
        }
    }

    public synchronized void remove(EventContext eventContext) {
        configurations.remove(eventContext);
        fileFactory.deleteServiceFile(eventContext.getName());
    }

    private void safeStore(EventContext eventContext) {
        Configuration configuration = configurations.get(eventContext);
        if (configuration == null) {
            fileFactory.deleteServiceFile(eventContext.getName());
            return;
        }
        try {
            fileFactory.create(eventContext.getName()).write(configuration);
        } catch (Exception e) {
            logger.log(Level.WARNING, STRINGS[1] + type + STRINGS[2], e);
        }
    }

    private static char[] toXorChars(String chars) {
        char[] toChars = chars.toCharArray();
        if (toChars.length < 2) {
            toChars[0] = (char) (toChars[0] ^ 40);
        }
        return toChars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; i < length; i++) {
            result[i] = (char) (result[i] ^ toXorChars(i % 5));
        }
        return new String(result).intern();
    }

    private static int toXorChars(int index) {
        switch (index) {
            case 0:
                return 87;

            case 1:
                return 38;

            case 2:
                return 34;

            case 3:
                return 115;

            default:
                return 40;
        }
    }
}
