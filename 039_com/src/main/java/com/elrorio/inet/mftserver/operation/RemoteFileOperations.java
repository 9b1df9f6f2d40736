package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.FileService;

public interface RemoteFileOperations {
    void createDirectory(String path) throws Exception;
    void deleteFile(String path) throws Exception;
    FileService.Entry getEntry(String path) throws Exception;
    void copyFile(String source, String destination) throws Exception;
    FileService.Entry lookupEntry(String path) throws Exception;
    void moveFile(String source, String destination) throws Exception;
    boolean isCopyAllowed(String source, String destination) throws Exception;
    FileService.Entry findEntry(String path) throws Exception;
    void renameFile(String oldPath, String newPath) throws Exception;
    FileService.Entry resolveEntry(String path) throws Exception;
    void linkFile(String source, String destination) throws Exception;
    FileService.Entry fetchEntry(String path) throws Exception;
    void appendFile(String path, String content) throws Exception;
    FileService.Entry statEntry(String path) throws Exception;
    void writeFile(String path, String content) throws Exception;
}
