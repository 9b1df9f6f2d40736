/*
 * Keeps descriptors in a map keyed by id, which is loaded once from a DataFile in the constructor
 * and written back whole by store. Every read, write and purge synchronizes on that map. Each get
 * first drops descriptors whose expiry date has passed and rewrites the file, so expired links
 * disappear both from memory and from disk. Entries saved under the older descriptor class are
 * converted to this class while loading.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.DataFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailFileRepository {
    /**
     * Maps each id to its descriptor. It is created by load before the logger exists, and it
     * doubles as the lock for all access.
     */
    private final Map cache;
    private final DataFile repository;
    private final Logger logger;

    private static final String strings[] = {decode(prepare("")),
            decode(prepare(""))};

    /**
     * load runs before the logger is assigned, so load must not log.
     */
    public EmailFileRepository(DataFile repository) throws IOException {
        Assert.notNull(repository);
        this.repository = repository;
        cache = load();
        logger = Logger.getLogger(strings[0]);
    }

    /**
     * A descriptor with an id that is already present replaces the existing one. Nothing is
     * written to disk until store runs or the next get purges and saves.
     */
    public void add(EmailFileDescriptor descriptor) {
        synchronized (cache) {
            cache.put(descriptor.getId(), descriptor);
        }
    }

    public void addAll(EmailFileDescriptor descriptors[]) {
        boolean flag = EmailFileDescriptor.flag;
        int i;
        for(i = 0; i < descriptors.length; i++) {
            add(descriptors[i]);
            if(flag)
                break;
        }
    }

    /**
     * The expiry purge runs before the lookup, so an expired id returns null even though it was
     * present a moment earlier.
     */
    public EmailFileDescriptor get(String id) {
        synchronized (cache) {
            clearExpired();
            return (EmailFileDescriptor)cache.get(id);
        }
    }

    public void store() throws IOException {
        synchronized (cache) {
            // The values are copied into a list so the DataFile receives a snapshot rather than
            // the live map view. The file always holds a List of descriptors, which is the form
            // load reads back.
            ArrayList list = new ArrayList(cache.values());
            repository.write(list);
        }
    }

    /**
     * Called with the cache lock already held by get. Java monitors are reentrant, so the nested
     * synchronized blocks here and in store do not deadlock.
     */
    private void clearExpired() {
        boolean flag = EmailFileDescriptor.flag;
        Date now = new Date();
        Map map = cache;
        synchronized(map) {
            Iterator it = cache.values().iterator();
            EmailFileDescriptor d;
            do {
                if(!it.hasNext())
                    break;
                d = (EmailFileDescriptor)it.next();
                // An entry is removed once the current time is strictly after its expiry, the same
                // rule isExpired applies.
                if(now.after(d.getExpirationDate()))
                    it.remove();
            } while(!flag);
            try {
                // The file is rewritten on every call, even when nothing was removed. A write
                // failure is only logged, so get still returns its result.
                store();
            } catch(IOException e) {
                logger.log(Level.WARNING, strings[1], e);
            }
        }
    }

    private Map load() throws IOException {
        boolean flag = EmailFileDescriptor.flag;
        Map descriptors = new HashMap();
        // When the file is unavailable, the repository starts empty.
        if(!repository.isAvailable())
            return descriptors;
        List persisted = (List)repository.read();
        for(Iterator iterator = persisted.iterator(); iterator.hasNext();) {
            Object object = iterator.next();
            EmailFileDescriptor descriptor = convert(object);
            // If stored entries share an id, the later entry in the list overwrites the earlier
            // one.
            descriptors.put(descriptor.getId(), descriptor);
            if(flag)
                return descriptors;
        }

        return descriptors;
    }

    // Converts descriptors persisted with the older handler class.
    private EmailFileDescriptor convert(Object object) {
        if(object instanceof com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor) {
            com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor old = (com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor)object;
            // All values are copied through the full constructor, so they skip the setter checks.
            return new EmailFileDescriptor(old.getId(), old.getScheme(), old.getLogin(),
                    old.getPassword(), old.getPath(), old.getRecipient(),
                    old.getExpirationDate(), old.getSize());
        }
        // Any object that is neither descriptor class makes this cast throw ClassCastException,
        // which aborts loading.
        return (EmailFileDescriptor)object;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // Decodes an entry of the obfuscated string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
