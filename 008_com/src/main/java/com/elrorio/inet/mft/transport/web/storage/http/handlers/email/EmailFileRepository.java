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
    private final Map<String,EmailFileDescriptor> cache;
    private final Logger logger;


    public EmailFileRepository(DataFile<EmailFileDescriptor[]> file) throws IOException {
        Assert.notNull(file);
        this.file = file;
        this.cache = load();
        this.logger = Logger.getLogger(logMessages[1]);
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
        int guard = EmailFileDescriptor.guardFlag;
        boolean removed = false;
        Date date = new Date();
        synchronized (cache) {
            for (Iterator<EmailFileDescriptor> it = cache.values().iterator(); it.hasNext(); ) {
                EmailFileDescriptor descriptors = it.next();
                if (date.after(descriptors.getExpirationDate())) {
                    it.remove();
                    removed = true;
                }
                if (guard != 0) {
                    break;
                }
            }
            if (removed) {
                try {
                    store();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, logMessages[0], ex);
                }
            }
        }
    }

    private Map<String,EmailFileDescriptor> load() throws IOException {
        int guard = EmailFileDescriptor.guardFlag;
        Map<String,EmailFileDescriptor> map = new HashMap<>();
        if (file.readAllowed()) {
            Iterator<EmailFileDescriptor> iterator = new Converter(file.read());
            while (iterator.hasNext()) {
                EmailFileDescriptor descriptor = iterator.next();
                map.put(descriptor.getId(), descriptor);
                if (guard != 0) {
                    break;
                }
            }
        }
        return map;
    }


    private class Converter implements Iterator<EmailFileDescriptor> {

        private final Iterator<?> iterator;


        private Converter(Object arrayOrColl) {
            int guard = EmailFileDescriptor.guardFlag;
            Class cl = arrayOrColl.getClass();
            if (cl.isArray()) {
                this.iterator = Arrays.asList((Object[])arrayOrColl).iterator();
                if (guard != 0) throw new IllegalArgumentException(cl.getName());
            } else if (Iterable.class.isAssignableFrom(cl)) {
                this.iterator = ((Iterable)arrayOrColl).iterator();
                if (guard != 0) throw new IllegalArgumentException(cl.getName());
            } else throw new IllegalArgumentException(cl.getName());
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


        private EmailFileDescriptor convert(Object next) {
            return (next instanceof com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor) ? convertWebEmailDescriptor((com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor)next) : (EmailFileDescriptor)next;
        }

    }


    private static EmailFileDescriptor convertWebEmailDescriptor(com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor source) {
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
    }


    // protection fields
    private static final String[] logMessages = {xorToString(toXorChars("")), xorToString(toXorChars(""))};
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 51;
        return chars;
    }
    private static String xorToString(char[] chars) {
        for (int i=0, l=chars.length; i<l; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 2;
                case 1 -> 75;
                case 2 -> 49;
                case 3 -> 34;
                default -> 51;
            };
        }
        return new String(chars).intern();
    }

}
