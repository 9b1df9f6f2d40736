package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.FileService;

public interface RemoteFileOperations {

    //~ Methods --------------------------------------------------------------------------------------------------------

    void createDirectory(String path) throws Exception;
    void removeDirectory(String path) throws Exception;
    FileService.Entry getEntry(String path) throws Exception;
    void renameEntry(String from, String to) throws Exception;
    FileService.Entry lookupEntry(String path) throws Exception;
    void copyEntry(String from, String to) throws Exception;
    boolean moveEntry(String from, String to) throws Exception;
    FileService.Entry statEntry(String path) throws Exception;
    void writeFile(String path, String content) throws Exception;
    FileService.Entry readEntry(String path) throws Exception;
    void storeFile(String path, String content) throws Exception;
    FileService.Entry findEntry(String path) throws Exception;
    void uploadFile(String path, String content) throws Exception;
    FileService.Entry resolveEntry(String path) throws Exception;
    void downloadFile(String path, String content) throws Exception;
    boolean exists(String path) throws Exception;
}
