package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.StoreException;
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

public class EncryptedDataFiles implements DataFileProvider {

    private final File baseDir;
    private final String primaryFileName;
    private final String secondaryFileName;
    private final FileResourceManager resourceManager;
    private final byte[] key;
    private final byte[] iv;

    public EncryptedDataFiles(File baseDir, String primaryFileName, String secondaryFileName, FileResourceManager resourceManager, byte[] key, byte[] iv) {
        Assert.notNull(baseDir);
        this.baseDir = baseDir;
        Assert.notNull(primaryFileName);
        this.primaryFileName = primaryFileName;
        Assert.notNull(secondaryFileName);
        this.secondaryFileName = secondaryFileName;
        Assert.notNull(resourceManager);
        this.resourceManager = resourceManager;
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(iv);
        this.iv = iv;
    }

    public <T> DataFile<T> openServiceFileWithKey(String serviceName, String instanceName, String fileName) throws StoreException {
        File serviceDir = new File(baseDir, serviceName);
        File instanceDir = new File(serviceDir, instanceName);
        try {
            FileTools.createDirectory(instanceDir);
            File dataFile = new File(instanceDir, fileName);
            EncipheredSource source = EncipheredSource.createBlowfishSource(
                    new TransactedFileSource(dataFile, resourceManager), key, iv
            );
            ComponentCodec codec = new ComponentCodec(new XMLDataReader(), new XMLDataWriter());
            return new ComponentFile(source, codec);
        } catch (Exception e) {
            throw new StoreException(e);
        }
    }

    public <T> DataFile<T> openServiceFile(String serviceName, String instanceName)
            throws StoreException {
        return openServiceFileWithKey(serviceName, instanceName, primaryFileName);
    }

    public <T> DataFile<T> openConfigFile(String serviceName, String instanceName)
            throws StoreException {
        return openServiceFileWithKey(serviceName, instanceName, secondaryFileName);
    }

    public void resetFile(String serviceName, String instanceName) {
        File serviceDir = new File(baseDir, serviceName);
        File instanceDir = new File(serviceDir, instanceName);
        new File(instanceDir, primaryFileName).delete();
    }
}
