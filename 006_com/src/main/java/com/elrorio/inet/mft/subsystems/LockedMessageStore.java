package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mftserver.adapter.OftpMessageAdapter;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Thread-safe adapter that delegates all reads and writes to
 * {@link OftpMessageStore2} while synchronizing access.
 */
public class LockedMessageStore implements OftpMessageStore {

    private EventContext context;
    private OftpMessageStore2 store;
    private final Lock lock;

    final MessageSubsystem subsystem;


    /**
     * @param subsystem subsystem implementation
     * @param context current event context used to scope store operations
     * @param store underlying message store implementation
     */
    public LockedMessageStore(MessageSubsystem subsystem, EventContext context, OftpMessageStore2 store) {
        this.subsystem = subsystem;
        this.context = context;
        Parameters.assertNotNull(store);
        this.store = store;

        this.lock = new ReentrantLock();
    }

    /** Returns active event context. */
    public EventContext getContext() {
        return context;
    }

    /** Updates active event context. */
    public void setContext(EventContext context) {
        lock.lock();
        try {
            this.context = context;
        }
        finally {
            lock.unlock();
        }
    }

    /** Saves a request/receipt record for the current context. */
    @Override
    public void saveRecord(OftpMessageRecord record) throws WrappedException {
        lock.lock();
        try {
            store.updateMessage(context.getName(), record);
            if (record instanceof OftpReceiptRecord) {
                handleReceipt((OftpReceiptRecord) record);
            }
        }
        finally {
            lock.unlock();
        }
    }

    /** Lists message summaries for the current context. */
    @Override
    public List<OftpMessageInfo> listMessages() throws WrappedException {
        lock.lock();
        try {
            return store.listMessageInfos(context.getName());
        }
        finally {
            lock.unlock();
        }
    }

    /** Pages message summaries for the current context. */
    @Override
    public Page<OftpMessageInfo> pageMessages(PageRequest request) throws WrappedException {
        lock.lock();
        try {
            return store.pageMessageInfos(context.getName(), request);
        }
        finally {
            lock.unlock();
        }
    }

    /** Lists full message records for the current context. */
    @Override
    public List<OftpMessageRecord> listRecords() throws WrappedException {
        lock.lock();
        try {
            return store.listMessageRecords(context.getName());
        }
        finally {
            lock.unlock();
        }
    }

    /** Retrieves a single message record by id. */
    @Override
    public OftpMessageRecord getRecord(String s) throws WrappedException {
        lock.lock();
        try {
            return store.getMessageRecord(s);
        }
        finally {
            lock.unlock();
        }
    }

    /** Deletes the given messages for the current context. */
    @Override
    public void deleteMessages(String... identifiers) throws WrappedException {
        String marker = OftpMessageRecord.getMarker();
        lock.lock();
        try {
            for (String identifier : identifiers) {
                store.setMessageStatus(context.getName(), identifier);
                if (marker != null) {
                    return;
                }
                if (marker != null) {
                    break;
                }
            }
        }
        catch (WrappedException h) {
            throw passThrough(h);
        }
        finally {
            lock.unlock();
        }
    }

    /** Opens a request record for the current context. */
    @Override
    public OftpRequestRecord openRequest(String filename, String dateStr, MessageDirection direction) throws WrappedException {
        lock.lock();
        try {
            return store.createRequest(context.getName(), filename, dateStr, direction);
        }
        finally {
            lock.unlock();
        }
    }

    /** Closes the underlying store's data source if it has one. */
    public void flush() {
        lock.lock();
        try {
            flushStore();
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String[] strings = LockedMessageStore.strings;
        sb.append(strings[1])
                .append(context)
                .append(strings[0])
                .append(store)
                .append('}');
        return sb.toString();
    }

    private void flushStore() {
        if (store instanceof OftpMessageAdapter) {
            ((OftpMessageAdapter) store).closeDataSource();
        }
    }

    /** Posts an event for the receipt according to its direction. */
    private void handleReceipt(OftpReceiptRecord record) {
        String marker = OftpMessageRecord.getMarker();
        if (context == null) {
            return;
        }
        if (record.getDirection() == MessageDirection.INCOMING) {
            context.post(MessageSubsystem.access$10400(subsystem, context.getName(), record));
            if (marker == null) {
                return;
            }
        }
        if (record.getDirection() == MessageDirection.OUTGOING) {
            context.post(subsystem.outgoingReceiptEvent(context.getName(), record));
        }
    }

    private static final String[] strings;

    private static WrappedException passThrough(WrappedException h) {
        return h;
    }

    static {
        String[] values = new String[2];
        int i = 0;
        String obfuscated1 = "";
        int length = obfuscated1.length();
        char c = (char)7;
        int i2 = -1;
        while (true) {
            i2++;
            String obfuscated2 = obfuscated1.substring(i2, i2 + c);
            char[] array = obfuscated2.toCharArray();
            int i3 = 0;
            do {
                int changeTo = switch (i3 % 7) {
                    case 0 -> 41;
                    case 1 -> 13;
                    case 2 -> 102;
                    case 3 -> 34;
                    case 4 -> 68;
                    case 5 -> 12;
                    default -> 65;
                };
                array[i3] = (char) (array[i3] ^ (80 ^ changeTo));
                i3++;
            } while (i3 < array.length);

            String result = new String(array).intern();
            values[i++] = result;
            i2 += c;
            if (i2 >= length) {
                break;
            }
            c = obfuscated1.charAt(i2);
        }
        strings = values;
    }
}
