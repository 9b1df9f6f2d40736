package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.XmlDataReader;
import com.elrorio.util.io.XmlDataWriter;

import java.io.File;

public class DataFileStore implements DataFileFactory {

    private final File baseDirectory;
    private final String dataFileName;
    private final String secondaryFileName;
    private final byte[] key;
    private final byte[] salt;

    public DataFileStore(File baseDirectory, String dataFileName, String secondaryFileName, byte[] key, byte[] salt) {
        Assert.notNull(baseDirectory);
        this.baseDirectory = baseDirectory;
        Assert.notNull(dataFileName);
        this.dataFileName = dataFileName;
        Assert.notNull(secondaryFileName);
        this.secondaryFileName = secondaryFileName;
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(salt);
        this.salt = salt;
    }

    @Override
    public <T> DataFile<T> createDataFile(String resourceName, String resourceInstance, String fileName)
            throws DataFileException {
        File resourceDirectory = new File(baseDirectory, resourceName);
        boolean testMode = VirtualFileListFactory.isTestMode();
        File instanceDirectory = new File(resourceDirectory, resourceInstance);
        ComponentFile dataFile;
        try {
            FileDeleter.makeDirectories(instanceDirectory);
            File file = new File(instanceDirectory, fileName);
            EncipheredSource source = EncipheredSource.withKeyAndIv(new FileSource(file), key, salt);
            ComponentCodec codec = new ComponentCodec<>(new XmlDataReader<>(), new XmlDataWriter<>());
            dataFile = new ComponentFile<>(source, codec);
        } catch (Exception e) {
            throw new DataFileException(e);
        }
        if (!testMode) {
            Parameters.setFlags(new int[2]);
        }
        return dataFile;
    }

    @Override
    public <T> DataFile<T> openDataFile(String resourceName, String resourceInstance) throws DataFileException {
        return createDataFile(resourceName, resourceInstance, dataFileName);
    }

    @Override
    public <T> DataFile<T> loadDataFile(String resourceName, String resourceInstance) throws DataFileException {
        return createDataFile(resourceName, resourceInstance, secondaryFileName);
    }

    @Override
    public void deleteDataFile(String resourceName, String resourceInstance) {
        File resourceDirectory = new File(baseDirectory, resourceName);
        File instanceDirectory = new File(resourceDirectory, resourceInstance);
        File file = new File(instanceDirectory, dataFileName);
        file.delete();
    }

    @Override
    public File getDataFile(String resourceName, String resourceInstance) throws DataFileException {
        File resourceDirectory = new File(baseDirectory, resourceName);
        File instanceDirectory = new File(resourceDirectory, resourceInstance);
        try {
            FileDeleter.makeDirectories(instanceDirectory);
            return instanceDirectory;
        } catch (Exception e) {
            throw new DataFileException(e);
        }
    }
}
