package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.FileUtils;
import com.elrorio.util.io.ByteComponentCodec;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.ObjectComponentCodec;
import com.elrorio.util.io.TransactionalFileSource;

import java.io.File;

import org.apache.commons.transaction.file.FileResourceManager;

public class DataFileManager implements DataFileProvider {

    public DataFileManager(
        File baseDirectory,
        String primaryFileName,
        String secondaryFileName,
        FileResourceManager frm,
        byte[] cipherKey,
        byte[] cipherIv
    ) {
        Assert.notNull(baseDirectory);
        this.baseDirectory = baseDirectory;
        Assert.notNull(primaryFileName);
        this.primaryFileName = primaryFileName;
        Assert.notNull(secondaryFileName);
        this.secondaryFileName = secondaryFileName;
        Assert.notNull(frm);
        this.resourceManager = frm;
        Assert.notNull(cipherKey);
        this.cipherKey = cipherKey;
        Assert.notNull(cipherIv);
        this.cipherIv = cipherIv;
    }

    public <T> DataFile<T> openDataFile(String primary, String secondary, String child) throws StorageException {
        DataFile<T> dataFile;
        File primaryDirectory = new File(baseDirectory, primary);
        File secondaryDirectory = new File(primaryDirectory, secondary);
        try {
            FileUtils.ensureDirectory(secondaryDirectory);
            File targetFile = new File(secondaryDirectory, child);
            EncipheredSource encipheredSource = EncipheredSource.create(
                new TransactionalFileSource(targetFile, resourceManager),
                cipherKey,
                cipherIv
            );
            ComponentCodec componentCodec = new ComponentCodec<>(
                new ObjectComponentCodec<>(),
                new ByteComponentCodec<>()
            );
            dataFile = new ComponentFile<>(encipheredSource, componentCodec);
        } catch (Exception e) {
            throw new StorageException(e);
        }
        return dataFile;
    }

    public <T> DataFile<T> openPrimaryFile(String primary, String secondary) throws StorageException {
        return openDataFile(primary, secondary, primaryFileName);
    }

    public <T> DataFile<T> openSecondaryFile(String primary, String secondary) throws StorageException {
        return openDataFile(primary, secondary, secondaryFileName);
    }

    public void deletePrimaryFile(String primary, String secondary) {
        File primaryDirectory = new File(baseDirectory, primary);
        File secondaryDirectory = new File(primaryDirectory, secondary);
        new File(secondaryDirectory, primaryFileName).delete();
    }

    public File getDirectory(String primary, String secondary) throws StorageException {
        File primaryDirectory = new File(baseDirectory, primary);
        File secondaryDirectory = new File(primaryDirectory, secondary);
        try {
            FileUtils.ensureDirectory(secondaryDirectory);
        } catch (Exception e) {
            throw new StorageException(e);
        }
        return secondaryDirectory;
    }

    private final File baseDirectory;
    private final String primaryFileName;
    private final String secondaryFileName;
    private final FileResourceManager resourceManager;
    private final byte[] cipherKey;
    private final byte[] cipherIv;
}
