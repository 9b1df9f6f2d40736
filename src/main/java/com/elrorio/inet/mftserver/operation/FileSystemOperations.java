package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.FileService;

public interface FileSystemOperations {

    void makeDirectory(String directory) throws Exception;

    void deleteFile(String name) throws Exception;

    boolean exists(String name) throws Exception;

    void moveFile(String name, String newName) throws Exception;

    void copyFile(String name, String newName) throws Exception;

    boolean canCopy(String from, String to) throws Exception;

    void setPermissions(String name, String permissions) throws Exception;

    void setAttributes(String name, String attributes) throws Exception;

    void setMode(String name, String mode) throws Exception;

    void setOwner(String name, String owner) throws Exception;

    void setLabel(String name, String label) throws Exception;

    void setTimestamp(String name, String timestamp) throws Exception;

    FileService.Entry getEntry(String name) throws Exception;

    FileService.Entry getLinkEntry(String name) throws Exception;

    FileService.Entry getDirectoryEntry(String directory) throws Exception;

    FileService.Entry getRootEntry(String directory) throws Exception;

    FileService.Entry getParentEntry(String directory) throws Exception;

    FileService.Entry getTempEntry(String directory) throws Exception;

    void renameFile(String oldName, String newName) throws Exception;

}
