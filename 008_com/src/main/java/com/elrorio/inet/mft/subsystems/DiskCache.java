package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DiskCache {

    private final File dir;
    private final DataCodec<ConfigRecord> codec;
    private final int maxSize;

    private final Map<String, ConfigRecord> entries;

    private final Logger logger;

    public DiskCache(File dir, DataCodec<ConfigRecord> codec, int maxSize) {
        Assert.notNull(dir);
        this.dir = dir;
        Assert.notNull(codec);
        this.codec = codec;
        Assert.greater(maxSize, 0L, strings[3]);
        this.maxSize = maxSize;
        entries = new ConcurrentHashMap<String, ConfigRecord>();
        logger = Logger.getLogger(strings[2]);
    }

    public ConfigRecord get(String name) {
        ConfigRecord record = entries.get(name);
        if (record == null) {
            record = load(name);
        }
        return record;
    }

    public void put(String name, ConfigRecord record) {
        if (record.getSize() > maxSize) {
            save(name, record);
            if (CacheFlags.mode == 0) {
                return;
            }
        }
        entries.put(name, record);
    }

    public void remove(String name) {
        entries.remove(name);
        delete(name);
    }

    private ConfigRecord load(String name) {
        try {
            File file = fileFor(name);
            return new ComponentFile<ConfigRecord>(new FileSource(file), codec).read();
        } catch (IOException e) {
            logFailure(strings[1], e);
            return new ConfigRecord();
        }
    }

    private void save(String name, ConfigRecord record) {
        try {
            File file = fileFor(name);
            new ComponentFile<ConfigRecord>(new FileSource(file), codec).write(record);
        } catch (IOException e) {
            logFailure(strings[4], e);
            entries.put(name, record);
        }
    }

    private void delete(String name) {
        try {
            FileTools.deleteFile(fileFor(name));
        } catch (IOException e) {
            logFailure(strings[0], e);
        }
    }

    private File fileFor(String name) {
        return new File(dir, name);
    }

    private void logFailure(String message, IOException e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static final String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x21;
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
