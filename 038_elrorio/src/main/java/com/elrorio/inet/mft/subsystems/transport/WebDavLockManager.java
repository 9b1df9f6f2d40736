/*
 * Keeps WebDAV locks in memory for one handler. Locks are created with a unique token, found by
 * exact path, and removed explicitly or dropped once expired. Expired locks are only purged as a
 * side effect of findLock, so the collection can still hold stale entries between lookups.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.operation.OperationException;
import com.elrorio.inet.mft.operation.ResponseHandler;
import com.elrorio.inet.mft.operation.ServerOperationContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mftserver.operation.DomainSessionFactory;
import com.elrorio.inet.mftserver.operation.OperationConfiguration;
import com.elrorio.inet.mftserver.operation.dlp.DlpService;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

public class WebDavLockManager extends ResponseHandler implements LockManager {

    /**
     * Shared by all requests served by this manager; the synchronized wrapper makes single add and
     * remove calls thread-safe.
     */
    private final Collection<Lock> locks;

    public WebDavLockManager(DomainSessionFactory domainSessionFactory, String name, DlpService dlpService, OperationConfiguration configuration) {
        super(domainSessionFactory, name, dlpService, configuration);
        locks = Collections.synchronizedList(new ArrayList<Lock>());
        if (Parameters.state() == 0) {
            setStrings(new String[4]);
        }
    }

    /**
     * Walks the list in insertion order, removing expired locks it passes, and returns the first
     * live lock whose path equals the argument exactly. Example: with [expired lock on /a, live
     * lock on /b], findLock(/b) removes the first entry and returns the second. Expired entries
     * after the match stay until a later scan, and depth plays no part in matching.
     */
    @Override
    public Lock findLock(ServerOperationContext ctx, String path){

        for (Iterator<Lock> iterator = locks.iterator(); iterator.hasNext(); ) {
            Lock lock = iterator.next();
            if (lock.timeout.expired()) {
                iterator.remove();
                continue;
            }

            if (lock.path.equals(path)) {
                return lock;
            }
        }

        return null;
    }

    /**
     * The token is the fixed prefix followed by a random UUID, which makes tokens unique in
     * practice. The method does not look for an existing lock on the same path before adding.
     */
    @Override
    public Lock createLock(ServerOperationContext ctx, String path, Depth depth) throws OperationException {
        Lock lock = new Lock(path, lockTokenPrefix + UUID.randomUUID(), depth);
        locks.add(lock);

        return lock;

    }

    /**
     * Relies on Lock.equals and returns false when the lock was already removed, for example after
     * findLock purged it as expired.
     */
    @Override
    public boolean removeLock(ServerOperationContext ctx, Lock lock) throws OperationException {
        return locks.remove(lock);
    }

    /**
     * Set once in the static initializer and prepended to every generated lock token.
     */
    private final static String lockTokenPrefix;
    private static String[] strings;

    public static void setStrings(String[] arg) {
        strings = arg;
    }

    public static String[] getStrings() {
        return strings;
    }

    static{
        setStrings(new String[3]);
        int secondaryKey = 0x17;
        int x = 0;
        char[] chars = "".toCharArray();
        do {
            int y = secondaryKey;
            char currentChar = chars[x];
            switch (x%7) {
            case 0:
                y ^= 0x3e;
                break;
            case 1:
                y ^= 0x32;
                break;
            case 2:
                y ^= 0x08;
                break;
            case 3:
                y ^= 0x32;
                break;
            case 4:
                y ^= 0x28;
                break;
            case 5:
                y ^= 0x22;
                break;
            default:
                y ^= 0x34;
                break;
            }
            chars[x] = (char) (currentChar ^ y);
            x++;
        } while (x < chars.length);
        lockTokenPrefix = new String(chars).intern();
    }
}
