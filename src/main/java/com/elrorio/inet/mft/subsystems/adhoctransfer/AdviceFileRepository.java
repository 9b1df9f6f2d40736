package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.util.Assert;
import com.elrorio.util.io.DataFile;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class AdviceFileRepository implements AdviceRepository {

    private final DataFile<AdHocTransferAdvice[]> file;
    private final Map<String, AdHocTransferAdvice> advicesById;
    private final ReadWriteLock lock;
    private boolean loaded;

    AdviceFileRepository(DataFile<AdHocTransferAdvice[]> file) {
        Assert.notNull(file);
        this.file = file;
        advicesById = new HashMap<String, AdHocTransferAdvice>();
        lock = new ReentrantReadWriteLock();
    }

    @Override
    public AdHocTransferAdvice getById(String id) throws IOException {
        ensureLoaded();
        return advicesById.get(id);
    }

    @Override
    public Collection<AdHocTransferAdvice> getAll() throws IOException {
        ensureLoaded();
        return Collections.unmodifiableCollection(advicesById.values());
    }

    @Override
    public void save(AdHocTransferAdvice advice) throws IOException {
        ensureLoaded();
        advicesById.put(advice.getId(), advice);
        flush();
    }

    @Override
    public void saveAll(Collection<AdHocTransferAdvice> collection) throws IOException {
        ensureLoaded();
        for (AdHocTransferAdvice advice : collection) {
            advicesById.put(advice.getId(), advice);
        }
        flush();
    }

    @Override
    public void delete(AdHocTransferAdvice advice) throws IOException {
        ensureLoaded();
        boolean flushRequired = advicesById.remove(advice.getId()) != null;
        if (flushRequired) {
            flush();
        }
    }

    private void ensureLoaded() throws IOException {
        if (advicesById.isEmpty() && !loaded) {
            try {
                load();
            } finally {
                loaded = true;
            }
        }
    }

    private void load() throws IOException {
        if (file.readAllowed()) {
            Lock readLock = lock.readLock();
            readLock.lock();
            try {
                for (AdHocTransferAdvice advice : file.read()) {
                    advicesById.put(advice.getId(), advice);
                }
            } finally {
                readLock.unlock();
            }
        }
    }

    private void flush() throws IOException {
        Lock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            Collection<AdHocTransferAdvice> advices = advicesById.values();
            file.write(advices.toArray(new AdHocTransferAdvice[advices.size()]));
        } finally {
            writeLock.unlock();
        }
    }

}
