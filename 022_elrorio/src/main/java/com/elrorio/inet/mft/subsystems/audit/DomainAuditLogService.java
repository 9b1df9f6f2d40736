package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecordOperation;
import com.elrorio.inet.filetransfer.LogRecordOperationHandler;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.util.CommandHandler;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes the log records of domains into per-domain files inside a directory.
 */
public class DomainAuditLogService extends AbstractService<EventBus>
        implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, LogRecordOperationHandler {

    private final static String spareText;
    private final static String spareLabel;

    private final Path directory;
    private final boolean subscribeOnAvailable;
    private final Logger logger;

    private Map<String, DomainLogFile> stores;

    public static DomainAuditLogService create(Path directory, boolean subscribeOnAvailable) throws Exception {
        try {
            if (Files.notExists(directory)) {
                Files.createDirectories(directory);
            }
        } catch (Exception e) {
            throw wrap(e);
        }

        return new DomainAuditLogService(directory, subscribeOnAvailable);
    }

    public DomainAuditLogService(Path directory, boolean subscribeOnAvailable) {
        Parameters.assertTrue(Files.isDirectory(directory), strings[3]);

        this.directory = directory;

        this.subscribeOnAvailable = subscribeOnAvailable;

        logger = Logger.getLogger(strings[10]);
    }

    public RecordIterator getRecordIterator(String caption) {
        DomainLogFile store = stores.get(caption);
        RecordIterator iterator = null;
        if (store != null) {
            iterator = store.iterator();

            store.release();
        }

        return iterator;
    }

    public void removeStore(String caption) {
        DomainLogFile store = stores.remove(caption);
        if (store != null) {
            store.dispose();
        }
    }

    @Override
    public void handle(DomainAvailableEvent event, EventBus context) {
        EventBus domain = event.domain();
        if (subscribeOnAvailable) {
            domain.subscribe((CommandHandler) this, LogRecordOperation.class);
        }
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventBus context) {
        EventBus domain = event.domain();
        domain.unsubscribe((CommandHandler) this, LogRecordOperation.class);
    }

    @Override
    public synchronized void handle(LogRecordOperation operation, EventBus domain) throws EventException {
        String name = domain.getName();

        DomainLogFile store = stores.get(name);

        try {
            if (store == null) {
                store = new DomainLogFile(directory.resolve(strings[8] + name + strings[6]));

                stores.put(name, store);
            }

            store.write(operation.getRecord());
        } catch (Throwable e) {
            throw new EventException(operation, e);
        }
    }

    @Override
    public String toString() {
        return strings[12] +
                directory +
                strings[1] + subscribeOnAvailable +
                strings[0] + stores +
                '}';
    }

    @Override
    protected void actualStart() throws Exception {
    }

    @Override
    protected void actualStop() {
        unsubscribe();

        closeStores();

        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void subscribe() {
        context.subscribe((EventHandler) this, DomainAvailableEvent.class);
        context.subscribe((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private void unsubscribe() {
        context.unsubscribe((EventHandler) this, DomainAvailableEvent.class);
        context.unsubscribe((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private void init() {
    }

    private void restoreStores(final String randomAccessFileId, String indexId, Map<String, DomainLogFile> indices) {
    }

    private void closeStores() {
        Parameters[] parameters = AuditChecks.parameters();
        for (DomainLogFile store : stores.values()) {
            store.release();

            if (parameters != null) break;
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[7]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[5]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[9]);
        }
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[4], e);
        }
    }

    private static Exception wrap(Exception e) {
        return e;
    }

    private static final String[] strings;

    static {
        String[] table = new String[13];
        int count = decode("", '\n', 41, table, 0);
        decode("", '\u0007', 36, table, count);
        strings = table;
        spareLabel = strings[2];
        spareText = strings[11];
    }

    // Decodes length-prefixed chunks of an encoded string into the string table.
    private static int decode(String encoded, char firstLength, int seed, String[] table, int count) {
        int length = encoded.length();
        char chunk = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[n] ^= (char) (seed ^ mask);
                n++;
            } while (n < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunk;
            if (pos >= length) {
                return count;
            }
            chunk = encoded.charAt(pos);
        }
    }

}
