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
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '%';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (67 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        strings = decoded;
    }

    public EmailFileRepository(DataFile<EmailFileDescriptor[]> file) throws IOException {
        Assert.notNull(file);
        this.file = file;
        cache = load();
        logger = Logger.getLogger(strings[1]);
    }

    public void add(EmailFileDescriptor aDescriptor) {
        synchronized (cache) {
            cache.put(aDescriptor.getId(), aDescriptor);
        }
    }

    public void remove(EmailFileDescriptor aDescriptor) {
        synchronized (cache) {
            cache.remove(aDescriptor.getId());
        }
    }

    public EmailFileDescriptor get(String s) {
        synchronized (cache) {
            clearExpired();
            return cache.get(s);
        }
    }

    public Iterable<EmailFileDescriptor> descriptors() {
        return Collections.unmodifiableCollection(cache.values());
    }

    public void store() throws IOException {
        synchronized (cache) {
            Collection<EmailFileDescriptor> descriptors = cache.values();
            file.write(descriptors.toArray(new EmailFileDescriptor[descriptors.size()]));
        }
    }

    private void clearExpired() {
        Date now = new Date(Clock.now());
        boolean changed = false;
        synchronized (cache) {
            Collection<EmailFileDescriptor> all = cache.values();
            for (Iterator<EmailFileDescriptor> iterator = all.iterator(); iterator.hasNext(); ) {
                EmailFileDescriptor descriptor = iterator.next();
                if (now.after(descriptor.getExpirationDate())) {
                    iterator.remove();
                    changed = true;
                }
            }

            if (changed) {
                try {
                    store();
                } catch (IOException e) {
                    logger.log(Level.WARNING, strings[0], e);
                }
            }
        }
    }

    private Map<String, EmailFileDescriptor> load() throws IOException {
        Map<String, EmailFileDescriptor> map = new HashMap<String, EmailFileDescriptor>();
        if (file.exists()) {
            Iterator<?> iterator = new EmailFileRepository.Converter(file.read());
            while (iterator.hasNext()) {
                EmailFileDescriptor fileDescriptor = (EmailFileDescriptor) iterator.next();
                map.put(fileDescriptor.getId(), fileDescriptor);
            }
        }
        return map;
    }

    private static class Converter implements Iterator<EmailFileDescriptor> {

        private final Iterator<?> iterator;

        private Converter(Object anObject) {
            Class<?> type = anObject.getClass();
            if (type.isArray()) {
                iterator = Arrays.asList((Object[]) anObject).iterator();
            } else if (Iterable.class.isAssignableFrom(type)) {
                iterator = ((Iterable) anObject).iterator();
            } else {
                throw new IllegalArgumentException(type.getName());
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

        private EmailFileDescriptor convert(Object anObject) {
            if (anObject instanceof com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor) {
                com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor oldDescriptor = (com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor) anObject;
                return new EmailFileDescriptor(
                        oldDescriptor.getId(),
                        oldDescriptor.getScheme(),
                        oldDescriptor.getLogin(),
                        oldDescriptor.getPassword(),
                        oldDescriptor.getPath(),
                        oldDescriptor.getRecipient(),
                        oldDescriptor.getExpirationDate(),
                        oldDescriptor.getSize()
                );
            } else {
                return (EmailFileDescriptor) anObject;
            }
        }
    }
}
