package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.NotFoundException;
import com.elrorio.util.Registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRegistry implements Registry {

    private final Map<String, DomainRuntime> entries;

    public ServiceRegistry() {
        entries = new HashMap<String, DomainRuntime>();
    }

    public synchronized String[] names() {
        Collection<String> keys = entries.keySet();
        return keys.toArray(new String[keys.size()]);
    }

    public synchronized int size() {
        return entries.size();
    }

    public synchronized boolean contains(String name) {
        return entries.containsKey(name);
    }

    public synchronized List<DomainRuntime> values() {
        return new ArrayList<DomainRuntime>(entries.values());
    }

    public synchronized DomainRuntime get(final String name) throws NotFoundException {
        DomainRuntime result = entries.get(name);
        if (result == null) {
            throw new NotFoundException(String.format(notFoundFormat, name));
        }
        return result;
    }

    public synchronized void register(DomainRuntime item) {
        entries.put(item.name(), item);
    }

    public synchronized void remove(String name) {
        entries.remove(name);
    }

    public synchronized void clear() {
        entries.clear();
    }

    private static final String notFoundFormat;

    static {
        // decodes the XOR-masked format string
        int[] masks = {114, 76, 27, 42, 109, 111, 73};
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (25 ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        notFoundFormat = new String(chars).intern();
    }
}
