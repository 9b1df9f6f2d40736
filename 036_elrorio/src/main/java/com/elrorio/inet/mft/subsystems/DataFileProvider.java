package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.io.DataFile;

import java.io.File;

public interface DataFileProvider {
    <T> DataFile<T> openDataFile(String filePath, String fileName, String key) throws DataFileException;

    <T> DataFile<T> openDataFile(String filePath, String fileName) throws DataFileException;

    <T> DataFile<T> createDataFile(String filePath, String fileName) throws DataFileException;

    void moveFile(String oldPath, String newPath);

    File getFile(String filePath, String fileName) throws DataFileException;
}
