package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.DirectoryUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;

public class EncryptedFileStore implements DataFileStore {

    private final File rootDirectory;
    private final String dataFileName;
    private final String backupFileName;
    private final byte[] key;
    private final byte[] iv;

    public EncryptedFileStore(File rootDirectory, String dataFileName, String backupFileName, byte[] key, byte[] iv) {
        Assert.notNull(rootDirectory);
        this.rootDirectory = rootDirectory;
        Assert.notNull(dataFileName);
        this.dataFileName = dataFileName;
        Assert.notNull(backupFileName);
        this.backupFileName = backupFileName;
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(iv);
        this.iv = iv;
    }

    @Override
    public <T> DataFile<T> openDataFile(String rootSubDir, String subfolder, String fileName) throws StoreException {
        File subRoot = new File(rootDirectory, rootSubDir);
        File folder = new File(subRoot, subfolder);
        ComponentFile<T> dataFile;
        try {
            DirectoryUtils.ensureExists(folder);
            File file = new File(folder, fileName);
            EncipheredSource source = EncipheredSource.blowfishSourceFor(new FileSource(file), key, iv);
            ComponentCodec codec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());
            dataFile = new ComponentFile<>(source, codec);
        } catch (Exception e) {
            throw new StoreException(e);
        }
        if (!Parameters.isActive()) {
            ResourceSelector.setContextKey("");
        }
        return dataFile;
    }

    @Override
    public <T> DataFile<T> openDefaultDataFile(String rootSubDir, String subfolder) throws StoreException {
        return openDataFile(rootSubDir, subfolder, dataFileName);
    }

    @Override
    public <T> DataFile<T> openBackupDataFile(String rootSubDir, String subfolder) throws StoreException {
        return openDataFile(rootSubDir, subfolder, backupFileName);
    }

    @Override
    public void deleteDataFile(String rootSubDir, String subfolder) {
        File subRoot = new File(rootDirectory, rootSubDir);
        File folder = new File(subRoot, subfolder);
        File file = new File(folder, dataFileName);
        file.delete();
    }

    @Override
    public File directoryFor(String rootSubDir, String subfolder) throws StoreException {
        File subRoot = new File(rootDirectory, rootSubDir);
        File folder = new File(subRoot, subfolder);
        try {
            DirectoryUtils.ensureExists(folder);
            return folder;
        } catch (Exception e) {
            throw new StoreException(e);
        }
    }

}
