package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.DataFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailFileRepository {
    private final DataFile repository;
    private final Map cache;
    private final Logger logger;

    private static final String[] strings = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};

    public EmailFileRepository(DataFile repository) throws IOException {
        Assert.notNull(repository);
        this.repository = repository;
        this.cache = load();
        this.logger = Logger.getLogger(strings[1]);
    }

    public void add(EmailFileDescriptor descriptor) {
        synchronized (cache) {
            cache.put(descriptor.getId(), descriptor);
        }
    }

    public void addAll(EmailFileDescriptor[] descriptors) {
        int ab = EmailFileDescriptor.breakLoops;

        for (int i = 0; i < descriptors.length; i++) {
            add(descriptors[i]);

            if (ab != 0) {
                break;
            }
        }
    }

    public EmailFileDescriptor get(String id) {
        synchronized (cache) {
            clearExpired();
            return (EmailFileDescriptor)cache.get(id);
        }
    }

    public void store() throws IOException {
        synchronized (cache) {
            repository.write(new ArrayList(cache.values()));
        }
    }

    private void clearExpired() {
        int ab = EmailFileDescriptor.breakLoops;
        Date current = new Date();

        synchronized (cache) {
            for (Iterator iterator = cache.values().iterator(); iterator.hasNext();) {
                EmailFileDescriptor descriptor = (EmailFileDescriptor)iterator.next();

                if (current.after(descriptor.getExpirationDate())) {
                    iterator.remove();
                }

                if (ab != 0) {
                    break;
                }
            }

            try {
                store();
            } catch (IOException e) {
                logger.log(Level.WARNING, strings[0], e);
            }
        }
    }


    private Map load() throws IOException {
        int ab = EmailFileDescriptor.breakLoops;
        Map map = new HashMap();

        if (!repository.readAllowed()) {
            return map;
        }

        List list = (List)repository.read();

        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            EmailFileDescriptor descriptor = convert(iterator.next());
            map.put(descriptor.getId(), descriptor);
            if (ab != 0) {
                break;
            }
        }

        return map;
    }

    private EmailFileDescriptor convert(Object o) {
        if (o instanceof com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor) {
            com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor d =
                    (com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor)o;
            return new EmailFileDescriptor(d.getId(), d.getScheme(), d.getLogin(), d.getPassword(), d.getPath(),
                    d.getRecipient(), d.getExpirationDate(), d.getSize());
        }

        return (EmailFileDescriptor)o;
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] = ((char)(chars[0] ^ 0x49));
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;

        for (int n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = ((char)(chars[i] ^ 0x6F));
                    break;
                case 1:
                    chars[i] = ((char)(chars[i] ^ 0x4C));
                    break;
                case 2:
                    chars[i] = ((char)(chars[i] ^ 0x6B));
                    break;
                case 3:
                    chars[i] = ((char)(chars[i] ^ 0x76));
                    break;
                default:
                    chars[i] = ((char)(chars[i] ^ 0x49));
            }
        }

        return new String(chars).intern();
    }
}
