package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.FileService;

public interface FileAccessor {
    void createDirectory(String directoryName) throws Exception;
    void deleteFile(String filename) throws Exception;
    FileService.Entry getFileEntry(String filename) throws Exception;
    void renameFile(String filename, String newFilename) throws Exception;
    FileService.Entry getDirectoryEntry(String name) throws Exception;
    void moveFile(String filename, String newFilename) throws Exception;
    boolean copyFile(String sourceFile, String destFile) throws Exception;
    FileService.Entry getSymlinkEntry(String name) throws Exception;
    void appendFile(String filename, String content) throws Exception;
    FileService.Entry getRootEntry(String name) throws Exception;
    void setPermissions(String filename, String permissions) throws Exception;
    FileService.Entry getParentEntry(String filename) throws Exception;
    void setTimestamp(String filename, String timestamp) throws Exception;
    FileService.Entry getChildEntry(String name) throws Exception;
    void setAttributes(String filename, String attrs) throws Exception;
}
