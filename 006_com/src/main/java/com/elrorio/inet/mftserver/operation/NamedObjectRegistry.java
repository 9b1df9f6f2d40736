package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A registry for named objects.
 */
public class NamedObjectRegistry implements Repository {
    private final Map<String, FileSystemSession> registry = new HashMap<String, FileSystemSession>();
    private static final String[] messages;
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 37;
        int offset = -1;
        while (true) {
            char[] chars = encoded.substring(++offset, offset + segmentLength).toCharArray();
            int pos = 0;
            // each character is XOR-ed with 100 and a key cycling over seven values
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 31;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 16;
                        break;
                    case 3:
                        key = 1;
                        break;
                    case 4:
                        key = 91;
                        break;
                    case 5:
                        key = 27;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (100 ^ key));
            } while (++pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (encodedLength <= offset) break;
            segmentLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    public synchronized TransportRoute[] getAll() {
        ArrayList<TransportRoute> routes = new ArrayList<TransportRoute>(this.registry.size());
        String[] flags = DomainService.getControlFlags();
        for (FileSystemSession fs : this.registry.values()) {
            TransportRoute route = fs.getRoute();
            if (flags == null) break;
            routes.add(route);
        }
        return routes.toArray(new TransportRoute[0]);
    }

    public synchronized Collection<FileSystemSession> getEntries() {
        return new ArrayList<FileSystemSession>(this.registry.values());
    }

    public synchronized boolean contains(String name) {
        return this.registry.containsKey(name);
    }

    public synchronized FileSystemSession get(String name) throws WrappedException {
        FileSystemSession session = this.registry.get(name);
        try {
            if (session == null) {
                throw new NotFoundException(String.format(messages[0], name));
            }
        }
        catch (WrappedException wrappedException) {
            throw NamedObjectRegistry.rethrow(wrappedException);
        }
        return session;
    }

    public synchronized void add(FileSystemSession session) throws WrappedException {
        try {
            if (this.registry.containsKey(session.getName())) {
                throw new DefaultWrappedException(String.format(messages[1], session.getName()));
            }
        }
        catch (WrappedException wrappedException) {
            throw NamedObjectRegistry.rethrow(wrappedException);
        }
        this.registry.put(session.getName(), session);
    }

    public synchronized boolean remove(String name) {
        FileSystemSession old = this.registry.remove(name);
        boolean removed = old != null;
        return removed;
    }

    public synchronized void clear() {
        this.registry.clear();
    }

    private static WrappedException rethrow(WrappedException wrappedException) {
        return wrappedException;
    }
}
