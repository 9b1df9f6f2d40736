package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.FileService;

public interface VirtualFileSystem {

    void createDirectory(String fileName) throws Exception;

    void deleteDirectory(String fileName) throws Exception;

    FileService.Entry getFileEntry(String fileName) throws Exception;

    void moveFile(String fromFileName, String toFileName) throws Exception;

    FileService.Entry getEntry(String name) throws Exception;

    void copyFile(String fromFileName, String toFileName) throws Exception;

    void writeFile(String name, String otherFileName) throws Exception;

    boolean isCopyable(String fileName, String destFileName) throws Exception;

    FileService.Entry getAttributes(String name) throws Exception;

    void setAttributes(String name, String attributes) throws Exception;

    FileService.Entry getMetadata(String name) throws Exception;

    void setMetadata(String name, String metadata) throws Exception;

    void setStatus(String name, String presence) throws Exception;

    FileService.Entry getStatus(String name) throws Exception;

    void setProperties(String name, String markJson) throws Exception;

    void setPermissions(String name, String permissions) throws Exception;

    FileService.Entry getProperties(String name) throws Exception;

    void setOwner(String name, String presence) throws Exception;

    boolean exists(String name) throws Exception;
}
