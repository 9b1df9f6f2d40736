package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.NotFoundException;
import com.elrorio.util.Repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationRegistry implements Repository {

    private final Map<String, ExpiryScheduler> services;

    public OperationRegistry() {
        this.services = new HashMap<>();
    }

    public synchronized String[] keys() {
        Collection c = services.keySet();
        return (String[]) c.toArray(new String[c.size()]);
    }

    public synchronized int size() {
        return services.size();
    }

    public synchronized boolean contains(String name) {
        return services.containsKey(name);
    }

    public synchronized List<ExpiryScheduler> values() {
        return new ArrayList<>(services.values());
    }

    public synchronized ExpiryScheduler get(String name) throws NotFoundException {
        ExpiryScheduler item = services.get(name);
        if (item == null)
            throw new NotFoundException(String.format(notFoundMessage, name));
        return item;
    }

    public synchronized void register(ExpiryScheduler item) {
        services.put(item.getName(), item);
    }

    public synchronized void unregister(String name) {
        services.remove(name);
    }

    public synchronized void clear() {
        services.clear();
    }

    private static final String notFoundMessage = ""
            .intern();
}
