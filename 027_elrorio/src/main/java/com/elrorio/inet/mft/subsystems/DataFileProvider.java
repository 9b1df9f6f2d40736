package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.io.DataFile;

public interface DataFileProvider {



    public <T> DataFile<T> openServiceFileWithKey(String domain,String baseDirectory, String key) throws StoreException;

    public <T> DataFile<T> openServiceFile(String domain, String baseDirectory) throws StoreException;
    public <T> DataFile<T> openConfigFile(String domain, String baseDirectory) throws StoreException;
    public void resetFile(String domain, String descriptorName);

}
