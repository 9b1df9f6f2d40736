package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.subsystems.DlpRuleService;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.util.event.EventContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

public class MemoryLockManager extends EventedFileSystem implements LockManager {

	private final Collection<Lock> locks;
	private static final String lockTokenPrefix = decryptString(xorChars("")); 

	public MemoryLockManager(EventContext eventBus, String peerType,
	                         DlpRuleService ruleStore, SearchingService searchService) {
		super(eventBus, peerType, ruleStore, searchService);
		locks = Collections.synchronizedList(new ArrayList<Lock>());
	}

	public Lock findLock(ClientSession session, String path) {
        int handlerAfter = WebDavServiceFactory.endDateLabel;
		for (Iterator<Lock> it = locks.iterator(); it.hasNext(); ) {
			Lock lock = it.next();
			if (lock.timeout.isExceeded()) {
				it.remove();
				if (handlerAfter == 0)
					continue;
			}
			if (lock.path.equals(path))
				return lock;
            if (handlerAfter != 0) {
                break;
            }
		}
		return null;
	}

	public Lock lock(ClientSession session, String path, Depth depth) throws VfsException {
		Lock lock = new Lock(path, lockTokenPrefix + UUID.randomUUID(), depth);
		locks.add(lock);
		return lock;
	}

	public boolean unlock(ClientSession session, Lock lock) throws VfsException {
		return locks.remove(lock);
	}


    private static char[] xorChars(String data){
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'P';
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a rotating five-character key
    private static String decryptString(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            chars[i] ^= i % 5 == 0 ? '/' : (i % 5 == 1 ? 'J' : (i % 5 == 2 ? 'g' : (i % 5 == 3 ? '<' : 'P'))); 
        }
        return new String(chars).intern();
    }

}
