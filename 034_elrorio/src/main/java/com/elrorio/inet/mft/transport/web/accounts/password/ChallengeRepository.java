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
    private final Map cache;

    public ChallengeRepository(DataFile repository) throws IOException {
        this.cache = new HashMap();
        Assert.notNull(repository);

        this.repository = repository;
        load();
        clearExpired();
    }

    public Challenge get(String id) {
        clearExpired();
        return (Challenge) cache.get(id);
    }

    public void put(Challenge value) {
        cache.put(value.getId(), value);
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
            for (Iterator challenges = cache.values().iterator(); challenges.hasNext(); ) {
                Challenge challenge = (Challenge) challenges.next();
                if (challenge.isExpired()) {
                    challenges.remove();
                }
            }
        }
    }

    private void load() throws IOException {
        if (!repository.isAvailable()) {
            return;
        }
        List challenges = (List) repository.read();
        for (Iterator iterator = challenges.iterator(); iterator.hasNext(); ) {
            Challenge challenge = (Challenge) iterator.next();
            put(challenge);
        }
    }
}
