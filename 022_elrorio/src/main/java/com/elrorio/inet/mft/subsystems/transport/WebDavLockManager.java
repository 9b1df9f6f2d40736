/*
 * Keeps WebDAV locks in memory for one export, in a synchronized list shared by all callers of an
 * instance. createLock issues a lock whose token is a fixed prefix plus a random UUID and adds it
 * to the list. findLock scans for a lock on an exact path and removes expired locks it passes;
 * releaseLock removes a given lock. A static int array, read and replaced through static
 * accessors, is shared by every instance.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.operation.AbstractOperationHandler;
import com.elrorio.util.EventException;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.DlpRuleStore;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mftserver.operation.DlpPolicyChecker;
import com.elrorio.inet.mftserver.operation.MftDomain;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

public class WebDavLockManager extends AbstractOperationHandler implements LockManager {

    /**
     * Shared by all three lock operations; the synchronized wrapper serializes single calls such
     * as add and remove.
     */
    private final Collection<Lock> locks = Collections.synchronizedList(new ArrayList<Lock>());

    public WebDavLockManager(MftDomain domain, String exportName, DlpRuleStore dlpRuleStore, DlpPolicyChecker dlpPolicyChecker) {
        // Domain, export name and DLP collaborators go to the superclass; this class uses none of
        // them directly.
        super(domain, exportName, dlpRuleStore, dlpPolicyChecker);
        getLockState();
        if (Parameters.getFlags() != null) {
            setLockState(new int[1]);
        }
    }

    @Override
    public Lock findLock(OperationContext operationContext, String path) {
        int[] lockState = getLockState();
        for (Iterator<Lock> i = locks.iterator();i.hasNext();) {
            Lock lock = i.next();
            // Expired locks are removed through the iterator, which allows removal during the
            // scan.
            if (lock.timeout.isExpired()) {
                i.remove();
                if (lockState != null) {
                    continue;
                }
            }
            // Matches the exact path string only, so a lock on a parent directory is not returned
            // for a child path here, whatever its depth.
            if (lock.path.equals(path)) {
                return lock;
            }
            if (lockState == null) {
                break;
            }
        }
        return null;
    }

    @Override
    public Lock createLock(OperationContext operationContext, String path, Depth depth) throws EventException {
        // The token is lockTokenPrefix followed by a random UUID string, so tokens differ only in
        // their UUID part.
        Lock lock = new Lock(path, lockTokenPrefix + UUID.randomUUID(), depth);
        int[] lockState = getLockState();
        locks.add(lock);
        if (lockState == null) {
            Parameters.setFlags(new int[5]);
        }
        return lock;
    }

    @Override
    public boolean releaseLock(OperationContext operationContext, Lock lock) throws EventException {
        // Returns true only if the lock was in the list, found by Lock.equals. A lock already
        // dropped as expired by findLock yields false.
        return locks.remove(lock);
    }

    public static void setLockState(int[] lockState) {
        WebDavLockManager.lockState = lockState;
    }

    public static int[] getLockState() {
        return lockState;
    }

    /**
     * Static, so one array is shared by all instances until setLockState replaces it.
     */
    private static int[] lockState = new int[5];

    private static final String lockTokenPrefix;

    // Decodes the masked string constant.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (20 ^ mask));
            index++;
        } while (index < chars.length);
        lockTokenPrefix = new String(chars).intern();
    }
}
