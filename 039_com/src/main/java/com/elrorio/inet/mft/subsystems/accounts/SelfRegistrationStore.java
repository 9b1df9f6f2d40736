package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.mft.SelfRegistrationData;
import com.elrorio.inet.mftserver.operation.SelfRegistrationDataStore;
import com.elrorio.util.Assert;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException2;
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

public class SelfRegistrationStore implements SelfRegistrationDataStore {

    private final File baseDirectory;
    private final String fileName;
    private final String dataFileName;
    private final DataCodec<SelfRegistrationData[]> codec;
    private final Map<String, Map<String, SelfRegistrationData>> cache;
    private final Logger logger;

    public SelfRegistrationStore(File baseDirectory, String fileName, String dataFileName, DataCodec<SelfRegistrationData[]> codec) {
        Assert.notNull(baseDirectory);
        this.baseDirectory = baseDirectory;
        Assert.isValidString(fileName);
        this.fileName = fileName;
        Assert.isValidString(dataFileName);
        this.dataFileName = dataFileName;
        Assert.notNull(codec);
        this.codec = codec;
        cache = new HashMap<String, Map<String, SelfRegistrationData>>();
        logger = Logger.getLogger(messages[0x0]);
    }

    @Override
    public SelfRegistrationData getRegistration(
            String domain,
            String challenge
    ) throws WrappedException {
        SelfRegistrationData value
                = getDomainMap(domain).get(challenge);

        if(value==null){
            throw new NotFoundException2();
        }

        return value;
    }

    @Override
    public SelfRegistrationData updateRegistration(SelfRegistrationData data) throws WrappedException {
        Map<String, SelfRegistrationData> map
                = getDomainMap(data.getDomain());
        map.put(data.getChallenge(), data);
        writeMap(map, getComponentFile(data.getDomain()));
        return data;
    }

    @Override
    public void removeRegistration(SelfRegistrationData challenge) throws WrappedException {
        Map<String, SelfRegistrationData>
        map = getDomainMap(challenge.getDomain());
        if (map.remove(challenge.getChallenge()) != null) {
            writeMap(map, getComponentFile(challenge.getDomain()));
        }
    }

    @Override
    public void clear() throws WrappedException {
    }

    private Map<String, SelfRegistrationData> getDomainMap(
            String domain2
    ) throws WrappedException {
        Map<String, SelfRegistrationData> map
                = cache.get(domain2);

        if(map==null){
            map = readMap(getComponentFile(domain2));
            cache.put(domain2, map);
        }

        return map;
    }

    private synchronized Map<String, SelfRegistrationData> readMap(
            DataFile<SelfRegistrationData[]> file
    ) throws WrappedException {
        boolean disabled
                = AccountException.isDisabled();

        if(!file.readAllowed()){
            logInfo(file.toString());
            return new HashMap<String, SelfRegistrationData>();
        }

        try {
            final SelfRegistrationData[] data = file.read();
            Map<String, SelfRegistrationData> map = new HashMap<String, SelfRegistrationData>(data.length);

            for (SelfRegistrationData d : data) {

                if(!disabled){
                    return map;
                }

                map.put(d.getChallenge(), d);
            }

            return map;
        } catch (IOException e) {
            logReadFailure(e);
            throw new WrappedException(e);
        }
    }

    private synchronized void writeMap(
            final Map<String, SelfRegistrationData> map,
            final DataFile<SelfRegistrationData[]> file
    ) throws WrappedException {
        try {
            final Collection<SelfRegistrationData> collection = map.values();
            file.write(collection.toArray(new SelfRegistrationData[collection.size()]));
        } catch (IOException e) {
            logWriteFailure(e);
            throw new WrappedException(e);
        }
    }

    private ComponentFile<SelfRegistrationData[]> getComponentFile(
            String domain2
    ) throws WrappedException {
        final File directory = new File(new File(baseDirectory, domain2), fileName);
        if (directory.isDirectory() || directory.mkdirs()) {
            final File target = new File(directory, dataFileName);
            return new ComponentFile<SelfRegistrationData[]>(new FileSource(target), codec);
        } else {
            throw new WrappedException(directory.getAbsolutePath());
        }
    }

    private void logInfo(
            String message
    ) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[0x1] + message);
        }
    }

    private void logReadFailure(
            Throwable exception
    ) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[0x2], exception);
        }
    }

    private void logWriteFailure(Throwable exception) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[0x3], exception);
        }
    }

    private static final String[] messages = new String[0x4];

    // Decodes the obfuscated string constants from two packed parts with different keys;
    // each string after the first of a part is preceded by its length.
    static {
        String packed = "";
        int packedLength = packed.length();
        int partLength = 0x2b;
        int key = 91;
        boolean secondPart = false;
        int count = 0;
        int start = -1;
        while (true) {
            start++;
            char[] chars = packed.substring(start, start + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 0x78;
                        break;
                    case 1:
                        mask = 0x10;
                        break;
                    case 2:
                        mask = 0x25;
                        break;
                    case 3:
                        mask = 0x71;
                        break;
                    case 4:
                        mask = 0x75;
                        break;
                    case 5:
                        mask = 0xe;
                        break;
                    default:
                        mask = 0x53;
                }
                chars[index] ^= key ^ mask;
            } while (++index < chars.length);
            messages[count++] = new String(chars).intern();
            if ((start += partLength) < packedLength) {
                partLength = packed.charAt(start);
            } else if (!secondPart) {
                secondPart = true;
                packed = "";
                packedLength = packed.length();
                partLength = 0x2d;
                key = 29;
                start = -1;
            } else {
                break;
            }
        }
    }
}
