package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.FileService;

public interface FileOperations {
    void delete(String path) throws Exception;

    void createDirectory(String path) throws Exception;

    FileService.Entry getEntry(String path) throws Exception;

    void rename(String oldPath, String newPath) throws Exception;

    FileService.Entry getFileEntry(String path) throws Exception;

    void copy(String source, String target) throws Exception;

    boolean canRename(String from, String to) throws Exception;

    FileService.Entry getLinkEntry(String path) throws Exception;

    void moveTo(String source, String target) throws Exception;

    FileService.Entry getInfoEntry(String path) throws Exception;

    void copyTo(String source, String target) throws Exception;

    FileService.Entry getStatEntry(String path) throws Exception;

    void moveFile(String source, String target) throws Exception;

    FileService.Entry getEntryDetails(String path) throws Exception;

    void copyFile(String source, String target) throws Exception;
}
