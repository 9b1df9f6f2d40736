/*
 * Tracks WebDAV-style locks for a transport operation in an in-memory list. createLock builds a
 * Lock for a path and depth with a freshly generated token and appends it. findLock scans the list
 * for a lock on an exact path, dropping expired entries as it goes, and removeLock takes one out.
 * A static current principal, shared by all instances, is read by both findLock and createLock and
 * changes their control flow.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.operation.AbstractOperation;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.OperationSettings;
import com.elrorio.inet.mftserver.operation.dlp.DlpOperation;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

public class LockManager extends AbstractOperation implements LockOperations {

    /**
     * Synchronized wrapper so that add and remove calls from several threads do not corrupt the
     * list; lookups scan it in insertion order.
     */
    private final Collection<Lock> locks = Collections.synchronizedList(new ArrayList<Lock>());
    /**
     * Static, so one value is shared by every LockManager instance and every thread; it is set and
     * read through the static accessors below.
     */
    private static String currentPrincipal = null;
    private static final String lockTokenPrefix;
    static {
        lockTokenPrefix = decode("".toCharArray());
    }

    public LockManager(DomainService holder, String name, DlpOperation dlpOperation, OperationSettings settings) {
        super(holder, name, dlpOperation, settings);
        if (!Parameters.flag()) {
            setCurrentPrincipal("");
        }
    }

    @Override
    public Lock findLock(TransferSession session, String path) {
        String currentPrincipal = getCurrentPrincipal();
        for (Iterator<Lock> iterator = locks.iterator(); iterator.hasNext(); ) {
            Lock lock = iterator.next();
            // Expired locks are removed only as the scan meets them; this class prunes them
            // nowhere else, so an expired lock stays listed until a findLock scan reaches it or
            // removeLock takes it out.
            if (lock.timeout.expired()) {
                iterator.remove();
                if (currentPrincipal == null) {
                    continue;
                }
            }
            if (lock.path.equals(path)) return lock;
            else if (currentPrincipal != null) {
                return null;
            }
        }
        return null;
    }

    @Override
    public Lock createLock(TransferSession session, String path, Depth depth) throws OperationException2 {
        // The token is the fixed prefix followed by a random UUID, so two locks on the same path
        // still get different tokens; the new lock is appended without checking for an existing
        // lock on that path.
        Lock lock = new Lock(path, lockTokenPrefix + UUID.randomUUID(), depth);
        String currentPrincipal = getCurrentPrincipal();
        locks.add(lock);
        if (currentPrincipal != null) {
            Parameters.setFlag(!Parameters.flag());
        }
        return lock;
    }

    @Override
    public boolean removeLock(TransferSession session, Lock lock) throws OperationException2 {
        // Returns true only when the lock was present in the list, as reported by
        // Collection.remove.
        return locks.remove(lock);
    }

    public static void setCurrentPrincipal(String currentPrincipal) {
        LockManager.currentPrincipal = currentPrincipal;
    }

    public static String getCurrentPrincipal() {
        return currentPrincipal;
    }

    // XOR-decodes the class's encoded string constant
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 64;
                    break;
                case 4:
                    key = 20;
                    break;
                case 5:
                    key = 91;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (19 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
