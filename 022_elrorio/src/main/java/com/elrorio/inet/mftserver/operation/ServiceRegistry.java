package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.LookupException;
import com.elrorio.util.Repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRegistry implements Repository {
    private final Map<String, MftDomain> services = new HashMap<>();

    @Override
    public synchronized String[] getNames() {
        Collection<String> names = services.keySet();
        return names.toArray(new String[names.size()]);
    }

    public synchronized int size() {
        return services.size();
    }

    public synchronized boolean contains(String name) {
        return services.containsKey(name);
    }

    @Override
    public synchronized List<MftDomain> getAll() {
        return new ArrayList<>(services.values());
    }

    @Override
    public synchronized MftDomain get(String name) throws LookupException {
        MftDomain value = services.get(name);
        if (value == null) {
            throw new LookupException(String.format(NOT_FOUND_MESSAGE, name));
        }
        return value;
    }

    public synchronized void register(MftDomain service) {
        services.put(service.getName(), service);
    }

    public synchronized void unregister(String name) {
        services.remove(name);
    }

    public synchronized void clear() {
        services.clear();
    }

    private static final String NOT_FOUND_MESSAGE = "";
}
