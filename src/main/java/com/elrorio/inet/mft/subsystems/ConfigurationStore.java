package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigurationStore {

    private final String subsystemName;
    private final DataFileLocator fileStore;
    private final Map<EventContext, Configuration> configurations;
    private final Logger logger;

    public ConfigurationStore(String subsystemName, DataFileLocator fileStore) {
        Assert.notNull(subsystemName);
        this.subsystemName = subsystemName;
        Assert.notNull(fileStore);
        this.fileStore = fileStore;
        configurations = CollectionTools.newMap();
        this.logger = Logger.getLogger(strings[2]);
    }

    public synchronized Configuration load(EventContext context, Configuration defaultConfiguration) throws Exception {
        DataFile dataFile = fileStore.getDataFile(context.getName());

        Configuration configuration;
        if (dataFile.isAvailable()) {
            configuration = (Configuration)dataFile.read();
        } else {
            logger.log(Level.INFO, subsystemName + strings[3]);
            configuration = defaultConfiguration;
        }

        if (configuration != null) {
            configurations.put(context, configuration);
        }

        return configuration;
    }

    public synchronized Configuration getConfiguration(EventContext context, Configuration defaultConfiguration) {
        return configurations.containsKey(context) ? configurations.get(context) : defaultConfiguration;
    }

    public synchronized void save(EventContext key, Configuration configuration) throws Exception {
        try {
            DataFile dataFile = fileStore.getDataFile(key.getName());
            dataFile.write(configuration);
        } catch (DataFileFactory.CreationException e) {
            throw e;
        } catch (Exception e) {
            flush(key);
            throw e;
        }
    }

    public synchronized void remove(EventContext key) {
        configurations.remove(key);
        fileStore.deleteDataFile(key.getName());
    }

    private void flush(EventContext key) {
        Configuration config = configurations.get(key);
        if (config == null) {
            fileStore.deleteDataFile(key.getName());
        } else {
            try {
                DataFile df = fileStore.getDataFile(key.getName());
                df.write(config);
            } catch (Exception e) {
                logger.log(Level.WARNING, strings[0] + subsystemName + strings[1], e);
            }
        }
    }

    private static final String[] strings = new String[] {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
    };

    // Decodes an obfuscated string literal.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
