/*
 * Keeps an in-memory list of WebDAV locks shared by the subsystem's callers, and creates, finds
 * and releases them by path. Each new lock gets a token made of a fixed static prefix and a random
 * UUID, and it is appended to a synchronized list. Lookups walk that list and drop expired locks
 * as they go, while release removes a lock by equality. A static context string, set to empty by
 * the static initializer, changes how lookups and creation behave.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.operation.AbstractSubsystem;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationException;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mftserver.operation.ContentMatcher;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.dlp.RuleRepository;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

public class WebDavLockSubsystem extends AbstractSubsystem implements WebDavLockManager {

    private final Collection<Lock> locks;

    public WebDavLockSubsystem(DomainService domain, String name, RuleRepository ruleRepository, ContentMatcher contentMatcher) {
        super(domain, name, ruleRepository, contentMatcher);
        locks = Collections.synchronizedList(new ArrayList<>());
        // The context field is static, so resetting it here whenever a global parameters context
        // exists affects every instance, not just this one.
        if(Parameters.getContext() != null) {
            setActiveContext("");
        }
    }

    @Override
    public Lock findLock(OperationContext context, String path) {
        String activeContext = getActiveContext();
        Iterator<Lock> iterator = locks.iterator();
        while (iterator.hasNext()) {
            Lock lock = iterator.next();
            if(lock.timeout.isExpired()) {
                iterator.remove();
                if(activeContext != null) {
                    continue;
                }
            }
            if(lock.path.equals(path)) {
                return lock;
            }
            if(activeContext == null) {
                break;
            }
        }
        return null;
    }

    @Override
    public Lock createLock(OperationContext context, String path, Depth depth) throws OperationException {
        // The random UUID makes tokens differ even for locks on the same path; no check is made
        // for an existing lock on that path before adding.
        Lock lock = new Lock(path, tokenPrefix + UUID.randomUUID(), depth);
        String activeContext = getActiveContext();
        locks.add(lock);
        if (activeContext == null) {
            Parameters.setContext("");
        }
        return lock;
    }

    @Override
    public boolean releaseLock(OperationContext context, Lock lock) throws OperationException {
        return locks.remove(lock);
    }


    public static void setActiveContext(String activeContext) {
        WebDavLockSubsystem.activeContext = activeContext;
    }

    public static String getActiveContext() {
        return activeContext;
    }

    // Reverses the XOR encoding of the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 21;
                    break;
                case 4:
                    key = 49;
                    break;
                case 5:
                    key = 13;
                    break;
                default:
                    key = 98;
                    break;
            }
            // Each char is XORed with 19 ^ key, where key cycles through seven values by index
            // modulo 7: for index 8, 8 % 7 = 1 gives key 116 and mask 19 ^ 116 = 103, and applying
            // the same mask twice restores the char.
            chars[index] = (char) (chars[index] ^ (19 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Shared by every instance; static initializers run in source order, so the static block
     * below, which comes after these fields, sets it once when the class loads.
     */
    private static String activeContext;
    private static final String tokenPrefix;

    static {
        setActiveContext("");
        tokenPrefix = decode("");
    }
}
