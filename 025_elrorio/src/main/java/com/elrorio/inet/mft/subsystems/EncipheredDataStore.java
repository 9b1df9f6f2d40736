package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.DirectoryFilters;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;

public class EncipheredDataStore
        implements DataFileStore
{


    private final File baseDir;
    private final String primaryFileName;
    private final String secondaryFileName;
    private final byte key[];
    private final byte iv[];


    public EncipheredDataStore(File baseDir, String primaryFileName, String secondaryFileName, byte key[], byte iv[])
    {
        Assert.notNull(baseDir);
        this.baseDir = baseDir;
        Assert.notNull(primaryFileName);
        this.primaryFileName = primaryFileName;
        Assert.notNull(secondaryFileName);
        this.secondaryFileName = secondaryFileName;
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(iv);
        this.iv = iv;
    }

    @Override
    public <T> DataFile<T> openDataFile(String path, String fileName, String type)
            throws DataStoreException
    {
        File typeDir = new File(baseDir, path);
        File dataDir = new File(typeDir, fileName);
        try
        {
            DirectoryFilters.createDirectories(dataDir);
            File dataFile = new File(dataDir, type);
            EncipheredSource source = EncipheredSource.blowfishSourceFor(new FileSource(dataFile), key, iv);
            ComponentCodec codec = new ComponentCodec(new XMLDataReader(), new XMLDataWriter());
            return new ComponentFile(source, codec);
        }
        catch (Exception ex)
        {
            throw new DataStoreException(ex);
        }
    }

    @Override
    public <T> DataFile<T> openDataFile(String path, String fileName)
            throws DataStoreException
    {
        return (DataFile<T>) openDataFile(path, fileName, primaryFileName);
    }

    @Override
    public <T> DataFile<T> openSecondaryDataFile(String path, String fileName)
            throws DataStoreException
    {
        return (DataFile<T>) openDataFile(path, fileName, secondaryFileName);
    }

    @Override
    public void deleteDataFile(String path, String fileName)
    {
        File typeDir = new File(baseDir, path);
        File dataDir = new File(typeDir, fileName);
        File dataFile = new File(dataDir, primaryFileName);
        dataFile.delete();
    }

    @Override
    public File prepareDirectory(String path, String fileName)
            throws DataStoreException
    {
        File typeDir = new File(baseDir, path);
        File dataDir = new File(typeDir, fileName);
        try
        {
            DirectoryFilters.createDirectories(dataDir);
            return dataDir;
        }
        catch (Exception ex)
        {
            throw new DataStoreException(ex);
        }
    }
}
