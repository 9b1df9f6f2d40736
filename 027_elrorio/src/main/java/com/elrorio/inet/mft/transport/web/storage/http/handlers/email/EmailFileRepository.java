package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.util.Assert;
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

    private static final String[] texts = {
            decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))
    };

    public EmailFileRepository(DataFile<EmailFileDescriptor[]> file) throws IOException {
        Assert.notNull(file);
        this.file = file;
        cache = load();
        logger = Logger.getLogger(texts[1]);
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
            Collection<EmailFileDescriptor> emailFileDescriptors = cache.values();
            file.write(emailFileDescriptors.toArray(new EmailFileDescriptor[emailFileDescriptors.size()]));
        }
    }

    private void clearExpired() {
        int counter = EmailFileDescriptor.counter;
        boolean dirty = false;
        Date currentDate = new Date();
        synchronized (cache) {
            for (Iterator<EmailFileDescriptor> iterator = cache.values().iterator(); iterator.hasNext(); ) {
                EmailFileDescriptor descriptor = iterator.next();
                if (currentDate.after(descriptor.getExpirationDate())) {
                    iterator.remove();
                    dirty = true;
                }
                if (counter != 0) {
                    break;
                }
            }
            if (dirty) {
                try {
                    store();
                } catch (IOException e) {
                    logger.log(Level.WARNING, texts[0], e);
                }
            }
        }
    }

    private Map<String, EmailFileDescriptor> load() throws IOException {
        int counter = EmailFileDescriptor.counter;
        Map<String, EmailFileDescriptor> map = new HashMap<String, EmailFileDescriptor>();
        if (!file.readAllowed()) {
            return map;
        }
        Object o = file.read();
        for (Iterator<EmailFileDescriptor> iterator = new Converter(o); iterator.hasNext(); ) {
            EmailFileDescriptor emailFileDescriptor = iterator.next();
            map.put(emailFileDescriptor.getId(), emailFileDescriptor);
            if (counter != 0) {
                break;
            }
        }
        return map;
    }

    private class Converter implements Iterator<EmailFileDescriptor> {

        private final Iterator<?> iterator;

        private Converter(Object o) {
            Class<?> c = o.getClass();
            if (c.isArray()) {
                iterator = Arrays.asList((Object[]) o).iterator();
            } else if (Iterable.class.isAssignableFrom(c)) {
                iterator = ((Iterable<?>) o).iterator();
            } else {
                throw new IllegalArgumentException(c.getName());
            }
        }

        public boolean hasNext() {
            return iterator.hasNext();
        }

        public EmailFileDescriptor next() {
            return convert(iterator.next());
        }

        public void remove() {
            iterator.remove();
        }

        // descriptors of the older handler package are copied into this class
        private EmailFileDescriptor convert(Object o) {
            if (o instanceof com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor) {
                com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor source =
                        (com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor) o;
                return new EmailFileDescriptor(
                        source.getId(),
                        source.getScheme(),
                        source.getLogin(),
                        source.getPassword(),
                        source.getPath(),
                        source.getRecipient(),
                        source.getExpirationDate(),
                        source.getSize()
                );
            } else {
                return (EmailFileDescriptor) o;
            }
        }
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (switch (i % 5) {
                case 0 -> 0x7b;
                case 1 -> 0x4b;
                case 2 -> 0x14;
                case 3 -> 0xc;
                default -> 0x70;
            }));
        }
        return new String(chars).intern();
    }
}
