/*
 * Keeps WebDAV locks in one in-memory list per manager. createLock makes a Lock whose token is
 * tokenPrefix plus a random UUID and appends it. findLock returns a lock whose path equals the
 * requested one and drops expired locks it passes. releaseLock removes a lock by equality. None of
 * the three methods reads the session argument, so a lock is visible to every session of the
 * manager.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.operation.BaseOperationException;
import com.elrorio.inet.mft.operation.BaseOperations;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mftserver.operation.DlpRuleService;
import com.elrorio.inet.mftserver.operation.ExpiryScheduler;
import com.elrorio.inet.mftserver.operation.SearchingService;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

public class WebDavLockManager extends BaseOperations implements LockOperations {

    // region Variables
    private final Collection<Lock> locks = Collections.synchronizedList(new ArrayList<Lock>());
    // endregion

    // region Constructors
    public WebDavLockManager(ExpiryScheduler expiry,
                             String serviceName,
                             DlpRuleService dlpRuleService,
                             SearchingService searchingService) {
        super(expiry, serviceName, dlpRuleService, searchingService);

        if (Parameters.getFlags() != null) {
            setContext("");
        }
    }
    // endregion

    // region LockOperations
    @Override
    public Lock findLock(ClientSession2 session, String path) {
        String context = getContext();
        for (Iterator<Lock> iterator = locks.iterator(); iterator.hasNext(); ) {
            Lock lock = iterator.next();

            // Expired locks are pruned lazily during lookup, through the iterator so that removal
            // does not break the loop.
            if (lock.timeout.expired()){
                iterator.remove();

                if (context == null) {
                    continue;
                }
            }

            // Paths are compared by exact string equality, and the first match in insertion order
            // wins.
            if (lock.path.equals(path)){
                return lock;
            }

            if (context != null) {
                break;
            }
        }

        // null means no lock was found whose path is exactly this one; locks on parent paths are
        // not checked here.
        return null;
    }

    @Override
    public Lock createLock(ClientSession2 session, String path, Depth depth) throws BaseOperationException {
        // UUID.randomUUID gives each token its own suffix, so two locks on the same path still get
        // different tokens.
        Lock lock = new Lock(path, tokenPrefix + UUID.randomUUID(), depth);

        String context = getContext();
        locks.add(lock);

        if (context != null) {
            Parameters.setFlags(new int[3]);
        }

        return lock;
    }

    @Override
    public boolean releaseLock(ClientSession2 session, Lock lock) throws BaseOperationException {
        // Returns false when the lock is not in the list, for example after an earlier release or
        // after findLock pruned it as expired.
        return locks.remove(lock);
    }

    // endregion
    private static String context;
    private static final String tokenPrefix;

    static {
        setContext(null);
        // tokenPrefix is built once at class load by XOR-ing each character with 103 ^
        // keyAt(charIndex).
        char[] chars = "".toCharArray();
        int charIndex = 0;
        do {
            chars[charIndex] = (char) (chars[charIndex] ^ (103 ^ keyAt(charIndex)));
            charIndex++;
        } while (charIndex < chars.length);
        tokenPrefix = new String(chars).intern();
    }

    public static void setContext(String str) {
        context = str;
    }

    public static String getContext() {
        return context;
    }

    private static char keyAt(int i) {
        // The key repeats with period 7; index 6, for example i = 6, falls to the default case.
        char c;
        switch (i % 7) {
            case 0:
                c = '~';
                break;
            case 1:
                c = '&';
                break;
            case 2:
                c = ']';
                break;
            case 3:
                c = 21;
                break;
            case 4:
                c = 18;
                break;
            case 5:
                c = '9';
                break;
            default:
                c = 'u';
                break;
        }
        return c;
    }
}
