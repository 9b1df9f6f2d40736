package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.io.DataFile;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailFileRepository {

    private final DataFile<EmailFileDescriptor[]> file;
    private final Map<String, EmailFileDescriptor> cache;
    private final Logger logger;
    private static final String[] STRINGS;

    // Decodes the string constants used by this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '#';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (33 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    public EmailFileRepository(DataFile<EmailFileDescriptor[]> file) throws IOException {
        Assert.notNull(file);
        this.file = file;
        this.cache = load();
        this.logger = Logger.getLogger(STRINGS[0]);
    }

    public void add(EmailFileDescriptor descriptor) {
        synchronized (cache) {
            cache.put(descriptor.getId(), descriptor);
        }
    }

    public void remove(EmailFileDescriptor descriptor) {
        synchronized (cache) {
            cache.remove(descriptor.getId());
        }
    }

    public EmailFileDescriptor get(String id) {
        synchronized (cache) {
            clearExpired();
            return cache.get(id);
        }
    }

    public Iterable<EmailFileDescriptor> descriptors() {
        return Collections.unmodifiableCollection(cache.values());
    }

    public void store() throws IOException {
        synchronized (cache) {
            Collection<EmailFileDescriptor> values = cache.values();
            file.write(values.toArray(new EmailFileDescriptor[values.size()]));
        }
    }

    private void clearExpired() {
        Date today = new Date(Clock.now());
        boolean changed = false;
        synchronized (cache) {
            for (Iterator<EmailFileDescriptor> iter = cache.values().iterator(); iter.hasNext(); ) {
                EmailFileDescriptor item = iter.next();
                if (today.after(item.getExpirationDate())) {
                    iter.remove();
                    changed = true;
                }
            }
            if (changed) {
                try {
                    store();
                } catch (IOException e) {
                    logger.log(Level.WARNING, STRINGS[1], e);
                }
            }
        }
    }

    private Map<String, EmailFileDescriptor> load() throws IOException {
        Map<String, EmailFileDescriptor> descriptors = new HashMap<String, EmailFileDescriptor>();
        if (file.readAllowed()) {
            for (Iterator<EmailFileDescriptor> iter = new Converter(file.read()); iter.hasNext(); ) {
                EmailFileDescriptor item = iter.next();
                descriptors.put(item.getId(), item);
            }
        }
        return descriptors;
    }

    private static class Converter implements Iterator<EmailFileDescriptor> {

        private final Iterator<?> iterator;

        private Converter(Object source) {
            Class<?> sourceClass = source.getClass();
            if (sourceClass.isArray()) {
                iterator = Arrays.asList((Object[])source).iterator();
            } else if (Iterable.class.isAssignableFrom(sourceClass)) {
                iterator = ((Iterable) source).iterator();
            } else {
                throw new IllegalArgumentException(sourceClass.getName());
            }
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public EmailFileDescriptor next() {
            return convert(iterator.next());
        }

        @Override
        public void remove() {
            iterator.remove();
        }

        private EmailFileDescriptor convert(Object object) {
            if (object instanceof com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor) {
                com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor legacyDescriptor =
                        (com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor)object;
                return new EmailFileDescriptor(
                        legacyDescriptor.getId(),
                        legacyDescriptor.getScheme(),
                        legacyDescriptor.getLogin(),
                        legacyDescriptor.getPassword(),
                        legacyDescriptor.getPath(),
                        legacyDescriptor.getRecipient(),
                        legacyDescriptor.getExpirationDate(),
                        legacyDescriptor.getSize()
                );
            }
            return (EmailFileDescriptor) object;
        }
    }

}
