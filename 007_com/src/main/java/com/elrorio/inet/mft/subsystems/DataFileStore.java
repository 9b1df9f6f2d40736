package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.io.DataFile;

import java.io.File;

public interface DataFileStore {

    <T> DataFile<T> openDataFile(String owner, String objectName, String fileName) throws DataFileException;

    <T> DataFile<T> getDataFile(String owner, String name) throws DataFileException;

    <T> DataFile<T> createDataFile(String owner, String name) throws DataFileException;

    void deleteDataFile(String owner, String name);

    File getDataDirectory(String owner, String name) throws DataFileException;
}
