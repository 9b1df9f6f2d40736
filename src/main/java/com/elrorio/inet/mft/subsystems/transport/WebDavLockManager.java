package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationException;
import com.elrorio.inet.mft.operation.VirtualFileOperations;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;

public interface WebDavLockManager extends VirtualFileOperations{

	Lock findLock(OperationContext context, String virtualPath);
	Lock createLock(OperationContext context, String virtualPath, Depth depth) throws OperationException;
	boolean releaseLock(OperationContext context, Lock lock) throws OperationException;
}
