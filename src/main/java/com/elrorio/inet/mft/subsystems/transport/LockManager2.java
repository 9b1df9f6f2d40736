package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VfsException;

public interface LockManager2 extends RemoteFileSystem {

    Lock getLock(TransferSession context, String folder);

    Lock createLock(TransferSession context, String folder, Depth depth)
            throws VfsException;

    boolean releaseLock(TransferSession context, Lock lock)
            throws VfsException;
}
