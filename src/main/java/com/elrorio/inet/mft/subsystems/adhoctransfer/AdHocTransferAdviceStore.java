package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.util.Assert;
import com.elrorio.util.io.DataFile;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdHocTransferAdviceStore {

    private final Logger logger;
    private final DataFile<AdHocTransferAdvice[]> store;
    private Map<String, AdHocTransferAdvice> advicesById = new HashMap<String, AdHocTransferAdvice>();

    public AdHocTransferAdviceStore(DataFile<AdHocTransferAdvice[]> store) throws IOException {
        this.logger = Logger.getLogger(labels[0]);

        Assert.notNull(store);

        this.store = store;

        advicesById.putAll(load());
    }

    public AdHocTransferAdvice getAdvice(String id) {
        return advicesById.get(id);
    }

    public void addAdvice(AdHocTransferAdvice advice) {
        advicesById.put(advice.getId(), advice);
    }

    public void addAdvices(Iterable<AdHocTransferAdvice> advices) {
        for (AdHocTransferAdvice advice : advices) {
            addAdvice(advice);

            if (AdHocTransferException.stopAfterFirst) {
                break;
            }
        }
    }

    public void removeAdvice(AdHocTransferAdvice advice) {
        advicesById.remove(advice.getId());
    }

    public void removeAdvices(Iterable<AdHocTransferAdvice> advices) {
        for (AdHocTransferAdvice advice : advices) {
            removeAdvice(advice);

            if (AdHocTransferException.stopAfterFirst) {
                break;
            }
        }
    }

    public Collection<AdHocTransferAdvice> getAdvices() {
        return Collections.unmodifiableCollection(advicesById.values());
    }

    public void save() throws IOException {
        Collection<AdHocTransferAdvice> advices = advicesById.values();

        store.write(advices.toArray(new AdHocTransferAdvice[advices.size()]));
    }

    private Map<String, AdHocTransferAdvice> load() throws IOException {
        if (!store.readAllowed()) {
            logEmptyStore();

            return Collections.emptyMap();
        }

        Map<String, AdHocTransferAdvice> advices = new HashMap<String, AdHocTransferAdvice>();

        for (AdHocTransferAdvice advice : store.read()) {
            advices.put(advice.getId(), advice);

            if (AdHocTransferException.stopAfterFirst) {
                break;
            }
        }

        return advices;
    }

    private void logEmptyStore() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(labels[1]));
        }
    }

    private static final String[] labels = {
            decode(toChars("")),
            decode(toChars(""))
    };

    // Decodes the encoded string constants of this class.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
