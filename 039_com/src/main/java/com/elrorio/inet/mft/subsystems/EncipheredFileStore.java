package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;

public class EncipheredFileStore implements DataFileProvider {

    private final File rootDirectory;
    private final String fileName;
    private final String alternateFileName;
    private final byte[] key;
    private final byte[] iv;

    public EncipheredFileStore(File rootDirectory, String fileName, String alternateFileName, byte[] key, byte[] iv) {
        Assert.notNull(rootDirectory);
        this.rootDirectory = rootDirectory;
        Assert.notNull(fileName);
        this.fileName = fileName;
        Assert.notNull(alternateFileName);
        this.alternateFileName = alternateFileName;
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(iv);
        this.iv = iv;
    }

    @Override
    public <T> DataFile<T> createDataFile(String username, String scope, String component) throws ValidationException {
        File root = new File(rootDirectory, username);
        root = new File(root, scope);
        DataFile<T> componentFile;
        try {
            FileUtils.createDirectories(root);
            File dataFile = new File(root, component);
            EncipheredSource source = EncipheredSource.createBlowfishSource(new FileSource(dataFile), key, iv);
            ComponentCodec<T> codec = new ComponentCodec<T>(new XMLDataReader<T>(), new XMLDataWriter<T>());
            componentFile = new ComponentFile<T>(source, codec);
        } catch (Exception e) {
            throw new ValidationException(e);
        }
        if (Parameters.getGuard() != null) {
            FileSystemBuilder.setGuard(new int[5]);
        }
        return componentFile;
    }

    @Override
    public <T> DataFile<T> openDataFile(String username, String scope) throws ValidationException {
        return createDataFile(username, scope, fileName);
    }

    @Override
    public <T> DataFile<T> loadDataFile(String username, String scope) throws ValidationException {
        return createDataFile(username, scope, alternateFileName);
    }

    @Override
    public void deleteDataFile(String username, String scope) {
        File root = new File(rootDirectory, username);
        root = new File(root, scope);
        File destination = new File(root, fileName);
        destination.delete();
    }

    @Override
    public File resolveFile(String username, String scope) throws ValidationException {
        File root = new File(rootDirectory, username);
        root = new File(root, scope);
        try {
            FileUtils.createDirectories(root);
            return root;
        } catch (Exception e) {
            throw new ValidationException(e);
        }
    }
}
