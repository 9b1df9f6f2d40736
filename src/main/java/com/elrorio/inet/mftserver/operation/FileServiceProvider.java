package com.elrorio.inet.mftserver.operation;

public interface FileServiceProvider {

    //~ Methods --------------------------------------------------------------------------------------------------------

    RemoteFileOperations getDefaultFileService() throws Exception;
    RemoteFileOperations getFileService(String... linkBase) throws Exception;
}
