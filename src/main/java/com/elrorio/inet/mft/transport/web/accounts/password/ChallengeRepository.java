/*
 * Keeps password challenges in memory by id, backed by a data file that holds them as one list.
 * The constructor loads the file when it is available and drops expired entries; get and store
 * purge expired entries again before a lookup or a write. put and remove change memory only, and
 * nothing reaches the file until store writes all current challenges.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.DataFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChallengeRepository {
    private final DataFile repository;
    private final Map cache = new HashMap();

    public ChallengeRepository(DataFile repository) throws IOException {
        Assert.notNull(repository);

        this.repository = repository;

        load();
        clearExpired();
    }

    public Challenge get(String id) {
        clearExpired();
        return (Challenge) cache.get(id);
    }

    public void put(Challenge challenge) {
        cache.put(challenge.getId(), challenge);
    }

    public Challenge remove(String id) {
        return (Challenge) cache.remove(id);
    }

    public void store() throws IOException {
        clearExpired();
        repository.write(new ArrayList(cache.values()));
    }

    private void clearExpired() {
        synchronized (cache) {
            for (Iterator it = cache.values().iterator(); it.hasNext();) {
                Challenge challenge = (Challenge) it.next();
                if (challenge.isExpired()) {
                    it.remove();
                }
            }
        }
    }

    private void load() throws IOException {
        if (!repository.isAvailable()) {
            return;
        }

        // The file is read as a List of Challenge objects, each put into the cache by its id.
        List loaded = (List) repository.read();
        for (Iterator it = loaded.iterator(); it.hasNext();) {
            Challenge challenge = (Challenge) it.next();
            put(challenge);
        }
    }

}
