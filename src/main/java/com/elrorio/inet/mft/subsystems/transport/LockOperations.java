package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.operation.BaseOperationException;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;

public interface LockOperations extends FileSystemOperations {

    Lock findLock(ClientSession2 session, String path);
    Lock createLock(ClientSession2 session, String path, Depth depth) throws BaseOperationException;
    boolean releaseLock(ClientSession2 session, Lock lock) throws BaseOperationException;
}
