package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.OperationException;
import com.elrorio.inet.mft.operation.OperationProvider;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mftserver.operation.ServerJobs;
import com.elrorio.inet.mftserver.operation.ServerRuntime;
import com.elrorio.inet.mftserver.operation.dlp.GlobalVariables;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

/**
 * Keeps WebDAV locks in memory.
 */
public class ParameterizedLockManager extends OperationProvider implements LockManager {
	
	private final Collection<Lock> locks = Collections.synchronizedList(new ArrayList<Lock>());

	private static Parameters[] parameters;
	private static final String lockTokenPrefix;
	
	public ParameterizedLockManager(ServerJobs serverJobs, String messagePrefix, GlobalVariables globalVariables, ServerRuntime serverRuntime) {
		super(serverJobs, messagePrefix, globalVariables, serverRuntime);
		
		getServerJobParameters();
		if (Parameters.getMarkers() != null) {
			setServerJobParameters(new Parameters[5]);
		}
	}
	
	@Override
	public Lock findLockByPath(FileOperation operation, String path ) {
		Parameters[] parameters = getServerJobParameters();
		
		for (Iterator<Lock> iterator = locks.iterator(); iterator.hasNext();) {
			Lock lock = iterator.next();
			if (lock.timeout.expired()) {
				iterator.remove();
				if (parameters == null) continue;
			}
			
			if (lock.path.equals(path)) {
				return lock;
			}
			
			if (parameters != null) break;
		}
		
		return null;
	}
	
	@Override
	public Lock createLock( FileOperation operation, String path, Depth depth ) 
			throws OperationException 
	{
		Lock lock = new Lock(path, lockTokenPrefix + UUID.randomUUID(), depth);
		Parameters[] parameters = getServerJobParameters();
		locks.add(lock);
		if (parameters != null) {
			Parameters.setMarkers(new String[2]);
		}
		return lock;
	}
	
	@Override
	public boolean removeLock( FileOperation operation, Lock lock ) throws OperationException {
		return locks.remove(lock);
	}

	public static void setServerJobParameters( Parameters[] p ) {
		parameters = p;
	}
	
	public static Parameters[] getServerJobParameters() {
		return parameters;
	}
	
	private static int decodeKey( int index ) {
		switch (index % 7) {
			case 0: return 74;
			case 1: return 25;
			case 2: return 47;
			case 3: return 68;
			case 4: return 21;
			case 5: return 84;
			default: return 39;
		}
	}
	
	static {
		setServerJobParameters(null);
		
		char[] s = "".toCharArray();
			
		// a string shorter than two characters gets a single pass
		// only cycle for length >= 2
		for (int i = 0, amt = s.length; amt > 1 ? i < amt : i == 0; i++) { 
			s[i] ^= 99 ^ decodeKey(i);
		}
					
		String result = new String(s);
		result = result.intern();
		lockTokenPrefix = result;
	}
}
