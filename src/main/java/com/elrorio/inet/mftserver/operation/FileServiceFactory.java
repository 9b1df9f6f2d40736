package com.elrorio.inet.mftserver.operation;

public interface FileServiceFactory {
    FileOperations getFileService() throws Exception;

    FileOperations openFileService(String... ports) throws Exception;
}
