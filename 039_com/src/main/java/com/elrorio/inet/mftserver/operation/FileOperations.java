package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.FileService;

public interface FileOperations {

    void deleteFile(String path) throws Exception;

    void deleteDirectory(String path) throws Exception;

    FileService.Entry statFile(String path) throws Exception;

    void renameFile(String from, String to) throws Exception;

    FileService.Entry statDirectory(String path) throws Exception;

    void copyFile(String from, String to) throws Exception;

    boolean canCopy(String target, String destination) throws Exception;

    FileService.Entry statPath(String path) throws Exception;

    void moveFile(String from, String to) throws Exception;

    FileService.Entry statLink(String path) throws Exception;

    void moveDirectory(String from, String to) throws Exception;

    FileService.Entry statEntry(String directoryPath) throws Exception;

    void copyDirectory(String from, String to) throws Exception;

    FileService.Entry statRoot(String path) throws Exception;

    void renameDirectory(String from, String to) throws Exception;

}
