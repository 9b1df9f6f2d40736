package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.util.Assert;
import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;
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

    public EmailFileRepository(DataFile<EmailFileDescriptor[]> file) throws IOException {
        Assert.notNull(file);
        this.file = file;
        cache = load();
        logger = Logger.getLogger(lookupStrings[1]);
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
        Collection<EmailFileDescriptor> coll = cache.values();
        return Collections.unmodifiableCollection(coll);
    }

    public void store() throws IOException {
        synchronized (cache) {
            Collection<EmailFileDescriptor> coll = cache.values();
            EmailFileDescriptor descriptors[] = coll.toArray(new EmailFileDescriptor[coll.size()]);
            file.write(descriptors);
        }
    }

    private void clearExpired() {
        boolean shouldSave = false;
        Date currTime = new Date(Clock2.currentTime());
        Parameters parameterPool[] = EmailFileDescriptor.getParameterPool();
        synchronized (cache) {
            for (Iterator<EmailFileDescriptor> it = cache.values().iterator(); it.hasNext(); ) {
                EmailFileDescriptor descriptor = it.next();
                if (currTime.after(descriptor.getExpirationDate())) {
                    shouldSave = true;
                    it.remove();
                }
                if (parameterPool == null) {
                    break;

                }
            }

            if (shouldSave)
                try {
                    store();
                } catch (IOException x) {
                    logger.log(Level.WARNING, EmailFileRepository.lookupStrings[0], x);
                }
        }
    }

    private Map<String, EmailFileDescriptor> load() throws IOException {
        EmailFileDescriptor thisDescriptors[] = null;
        Parameters parameterPool[] = EmailFileDescriptor.getParameterPool();
        Map<String, EmailFileDescriptor> result = new HashMap<String, EmailFileDescriptor>();
        if (file.readAllowed()) {
            thisDescriptors = file.read();
            Converter converter = new Converter(thisDescriptors);
            for (; converter.hasNext(); ) {
                EmailFileDescriptor descriptor = converter.next();
                result.put(descriptor.getId(), descriptor);
                if (parameterPool == null)
                    break;
            }

        }
        return result;
    }

    private final DataFile<EmailFileDescriptor[]> file;
    private final Map<String, EmailFileDescriptor> cache;
    private final Logger                           logger;

    private static final String lookupStrings[];

    static {
        String strings_enc[] = new String[2];
        int string_index = 0;
        String string_data = "";
        int string_len = "".length();
        int current_index = -1;
        int k = 37;
        do {
            current_index++;
            char kdata[] = string_data.substring(
                    current_index, current_index + k
            ).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 0x6e;
                        break;

                    case 1:
                        key = 0x15;
                        break;

                    case 2:
                        key = 0x5c;
                        break;

                    case 3:
                        key = 0x6e;
                        break;

                    case 4:
                        key = 7;
                        break;

                    case 5:
                        key = 0x68;
                        break;

                    default:
                        key = 0xd;
                        break;
                }
                kdata[i] = (char) (kdata[i] ^ (101 ^ key));
                i++;
            } while (i < kdata.length);
            String decoded_string = new String(kdata).intern();
            strings_enc[string_index] = decoded_string;
            string_index++;
            current_index += k;
            if (current_index >= string_len) {
                lookupStrings = strings_enc;
                break;
            }
            k = string_data.charAt(current_index);
        } while (true);
    }

    private static class Converter implements Iterator<EmailFileDescriptor> {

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
                com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor o = (com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor) object;
                return new EmailFileDescriptor(o.getId(), o.getScheme(), o.getLogin(), o.getPassword(), o.getPath(), o.getRecipient(), o.getExpirationDate(), o.getSize());
            } else {
                return (EmailFileDescriptor) object;
            }
        }

        private final Iterator<?> iterator;

        @SuppressWarnings("unchecked")
        private Converter(Object data) {
            Parameters parameterPool[] = EmailFileDescriptor.getParameterPool();
            Class type = data.getClass();
            if (type.isArray()) {
                iterator = Arrays.asList((Object[])data).iterator();
                if (parameterPool == null)
                    throw new IllegalArgumentException(type.getName());
            } else if (Iterable.class.isAssignableFrom(type)) {
                iterator = ((Iterable) data).iterator();
            } else {
                throw new IllegalArgumentException(type.getName());
            }
        }

    }

}
