package com.elrorio.inet.mftserver.operation;

public interface FileSystemProvider {

    FileSystemOperations getFileSystem() throws Exception;

    FileSystemOperations getDefaultFileSystem() throws Exception;

    FileSystemOperations getFileSystemFor(String... arguments) throws Exception;

}
