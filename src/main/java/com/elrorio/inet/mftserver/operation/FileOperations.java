package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.FileService;

public interface FileOperations {

    void delete(String path) throws Exception;

    void removeDirectory(String path) throws Exception;

    FileService.Entry getEntry(String path) throws Exception;

    FileService.Entry getMetadata(String path) throws Exception;

    void rename(String oldPath, String newPath) throws Exception;

    FileService.Entry getFileInfo(String path) throws Exception;

    void copy(String sourcePath, String targetPath) throws Exception;

    void move(String sourcePath, String targetPath) throws Exception;

    boolean canAccess(String path, String userGroup) throws Exception;

    FileService.Entry getAttributes(String path) throws Exception;

    void setOwner(String path, String owner) throws Exception;

    void setPermissions(String path, String mode) throws Exception;

    void setModified(String directoryPath, String mtime) throws Exception;

    FileService.Entry getEntryDetails(String path) throws Exception;

    void link(String existingPath, String newLinkPath) throws Exception;

    void createSymlink(String linkPath, String targetPath) throws Exception;

    FileService.Entry lookupEntry(String name) throws Exception;

    void setTimestamp(String path, String atime) throws Exception;

    boolean exists(String path) throws Exception;
}
