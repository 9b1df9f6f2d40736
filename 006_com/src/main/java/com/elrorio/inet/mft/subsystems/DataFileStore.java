package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.io.DataFile;

import java.io.File;

public interface DataFileStore {
    public abstract <T> DataFile<T> openDataFile(String userClass, String name, String context) throws SubsystemWrapperException;

    public abstract <T> DataFile<T> openDataFileInDirectory(String userClass, String directoryName) throws SubsystemWrapperException;

    public abstract <T> DataFile<T> loadDataFile(String userClass, String name) throws SubsystemWrapperException;

    public abstract void clearDataFile(String userClass, String name);

    public abstract File getDataFileLocation(String userClass, String directoryName) throws SubsystemWrapperException;
}
