package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.transaction.TransactedFileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;

import org.apache.commons.transaction.file.FileResourceManager;

public class DataFileStore implements SubsystemContext {

    private final File rootDir;
    private final String dataFileName;
    private final String secureFileName;
    private final FileResourceManager resourceManager;
    private final byte[] blowfishKey;
    private final byte[] blowfishIv;

    public DataFileStore(File rootDir, String dataFileName, String secureFileName,
                         FileResourceManager resourceManager, byte[] blowfishKey, byte[] blowfishIv) {
        Assert.notNull(rootDir);
        this.rootDir = rootDir;

        Assert.notNull(dataFileName);
        this.dataFileName = dataFileName;

        Assert.notNull(secureFileName);
        this.secureFileName = secureFileName;

        Assert.notNull(resourceManager);
        this.resourceManager = resourceManager;

        Assert.notNull(blowfishKey);
        this.blowfishKey = blowfishKey;

        Assert.notNull(blowfishIv);
        this.blowfishIv = blowfishIv;
    }

    public <T> DataFile<T> createDataFile(String domainName, String componentName, String fileName)
            throws ConfigException {

        File domainDir = new File(rootDir, domainName);
        File componentDir = new File(domainDir, componentName);

        try {
            FileTools.createDirectory(componentDir);
            File dataFile = new File(componentDir, fileName);
            EncipheredSource dataSource = EncipheredSource.createBlowfishSource(
                    new TransactedFileSource(dataFile, resourceManager), blowfishKey, blowfishIv);
            ComponentCodec dataCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());
            return new ComponentFile<>(dataSource, dataCodec);

        } catch (Exception ex) {
            throw new ConfigException(ex);
        }
    }

    public <T> DataFile<T> createDefaultDataFile(String domainName, String componentName) throws ConfigException {
        return createDataFile(domainName, componentName, dataFileName);
    }

    public <T> DataFile<T> createSecureDataFile(String domainName, String componentName) throws ConfigException {
        return createDataFile(domainName, componentName, secureFileName);
    }

    public void deleteDataFile(String domainName, String componentName) {
        File domainDir = new File(rootDir, domainName);
        File componentDir = new File(domainDir, componentName);
        File dataFile = new File(componentDir, dataFileName);
        //noinspection ResultOfMethodCallIgnored
        dataFile.delete();
    }

    public File getDataDirectory(String domainName, String componentName) throws ConfigException {
        File domainDir = new File(rootDir, domainName);
        File componentDir = new File(domainDir, componentName);

        try {
            FileTools.createDirectory(componentDir);
            return componentDir;

        } catch (Exception ex) {
            throw new ConfigException(ex);
        }
    }
}
