package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.SelfRegistrationData;
import com.elrorio.util.Assert;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SelfRegistrationStore implements SelfRegistrationStore2 {

    private final File baseDir;
    private final String subdirName;
    private final String fileName;
    private final DataCodec<SelfRegistrationData[]> codec;
    private final Map<String, Map<String, SelfRegistrationData>> cache;

    private final Logger logger;

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // XOR-decodes the stored string constants
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SelfRegistrationStore(File baseDir, String subdirName, String fileName, DataCodec<SelfRegistrationData[]> codec) {
        Assert.notNull(baseDir);
        this.baseDir = baseDir;
        Assert.isValidString(subdirName);
        this.subdirName = subdirName;
        Assert.isValidString(fileName);
        this.fileName = fileName;
        Assert.notNull(codec);
        this.codec = codec;
        cache = new HashMap<String, Map<String, SelfRegistrationData>>();
        logger = Logger.getLogger(STRINGS[3]);
    }

    @Override
    public SelfRegistrationData get2(EncodedCredential credential) throws SubsystemException5 {
        SelfRegistrationData result = getDomainCache(credential.getName()).get(credential.encode());
        if (result != null) {
            return result;
        }
        else {
            throw new DefaultSubsystem2();
        }
    }

    @Override
    public void put(SelfRegistrationData data) throws SubsystemException5 {
        String domain = data.getDomain();
        Map<String, SelfRegistrationData> domainCache = getDomainCache(domain);
        domainCache.put(data.getChallenge(), data);
        saveAll(domainCache, getDomainFile(domain));
    }

    @Override
    public void remove(SelfRegistrationData data) throws SubsystemException5 {
        String domain = data.getDomain();
        Map<String, SelfRegistrationData> domainCache = getDomainCache(domain);
        if (domainCache.remove(data.getChallenge()) != null) {
            saveAll(domainCache, getDomainFile(domain));
        }
    }

    private Map<String, SelfRegistrationData> getDomainCache(String domain) throws SubsystemException5 {
        Map<String, SelfRegistrationData> domainCache = cache.get(domain);
        if (domainCache == null) {
            domainCache = loadAll(getDomainFile(domain));
            cache.put(domain, domainCache);
        }
        return domainCache;
    }

    private synchronized Map<String, SelfRegistrationData> loadAll(DataFile<SelfRegistrationData[]> store) throws SubsystemException5 {
        if (store.readAllowed()) {
            try {
                SelfRegistrationData[] datas = store.read();
                Map<String, SelfRegistrationData> domainCache = new HashMap<String, SelfRegistrationData>(datas.length);
                for (SelfRegistrationData data : datas) {
                    domainCache.put(data.getChallenge(), data);
                }
                return domainCache;
            }
            catch (IOException e) {
                logReadError(e);
                throw new SubsystemException5(e);
            }
        }
        else {
            logUnreadable(store.toString());
            return new HashMap<String, SelfRegistrationData>();
        }
    }

    private synchronized void saveAll(Map<String, SelfRegistrationData> domainCache, DataFile<SelfRegistrationData[]> store) throws SubsystemException5 {
        try {
            Collection<SelfRegistrationData> current = domainCache.values();
            store.write(current.toArray(new SelfRegistrationData[current.size()]));
        }
        catch (IOException e) {
            logWriteError(e);
            throw new SubsystemException5(e);
        }
    }

    private ComponentFile<SelfRegistrationData[]> getDomainFile(String domain) throws SubsystemException5 {
        File domainDir = new File(new File(baseDir, domain), subdirName);
        if (domainDir.isDirectory() || domainDir.mkdirs()) {
            File file = new File(domainDir, fileName);
            return new ComponentFile<SelfRegistrationData[]>(new FileSource(file), codec);
        }
        else {
            throw new SubsystemException5(domainDir.getAbsolutePath());
        }
    }

    private void logUnreadable(String absolutePath) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[1] + absolutePath);
        }
    }

    private void logReadError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[2], t);
        }
    }

    private void logWriteError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[0], t);
        }
    }

}
