package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.FileUtils;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentDecoder;
import com.elrorio.util.io.ComponentEncoder;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;

import java.io.File;

import org.apache.commons.transaction.file.FileResourceManager;

public class FileDataStore implements DataFileProvider {

    private final File rootDirectory;
    private final String plainFileName;
    private final String encryptedFileName;
    private final FileResourceManager resourceManager;
    private final byte[] cipherKey;
    private final byte[] authKey;

    public FileDataStore(File rootDirectory, String plainFileName, String encryptedFileName, FileResourceManager resourceManager,
            byte[] cipherKey, byte[] authKey) {
        Assert.notNull(rootDirectory);
        this.rootDirectory = rootDirectory;

        Assert.notNull(plainFileName);
        this.plainFileName = plainFileName;

        Assert.notNull(encryptedFileName);
        this.encryptedFileName = encryptedFileName;

        Assert.notNull(resourceManager);
        this.resourceManager = resourceManager;

        Assert.notNull(cipherKey);
        this.cipherKey = cipherKey;

        Assert.notNull(authKey);
        this.authKey = authKey;
    }

    @Override
    public <T> DataFile<T> openDataFile(String category, String key, String fileName) throws SubsystemException10 {
        File categoryDir = new File(rootDirectory, category);
        File keyDir = new File(categoryDir, key);
        try {
            FileUtils.createDirectories(keyDir);
            File file = new File(keyDir, fileName);
            FileSource source = new FileSource(file);

            EncipheredSource enciphered = EncipheredSource.fromKeyAndIv(source, cipherKey, authKey);

            @SuppressWarnings("unchecked")
            ComponentCodec codec = new ComponentCodec(new ComponentEncoder(), new ComponentDecoder());

            return new ComponentFile<T>(enciphered, codec);
        } catch (Exception e) {
            throw new SubsystemException10(e);
        }
    }

    @Override
    public <T> DataFile<T> openDataFile(String category, String key) throws SubsystemException10 {
        return openDataFile(category, key, plainFileName);
    }

    @Override
    public <T> DataFile<T> createDataFile(String category, String key) throws SubsystemException10 {
        return openDataFile(category, key, encryptedFileName);
    }

    @Override
    public void moveFile(String category, String key) {
        File directory = new File(rootDirectory, category);
        File tmp = new File(directory, key);
        File file = new File(tmp, plainFileName);
        file.delete();
    }

    @Override
    public File getFile(String category, String key) throws SubsystemException10 {
        File categoryDir = new File(rootDirectory, category);
        File keyDir = new File(categoryDir, key);
        try {
            FileUtils.createDirectories(keyDir);
            return keyDir;
        } catch (Exception e) {
            throw new SubsystemException10(e);
        }
    }

}
