package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mftserver.adapter.MessageRepositoryAdapter;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.UtilityException;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OftpMessageService implements OftpMessageRepository {

    private EventContext context;
    private OftpMessageStore store;
    private final Lock lock;
    final OftpSubsystem subsystem;

    public OftpMessageService(OftpSubsystem oftpSubsystem, EventContext context, OftpMessageStore store) {
        this.subsystem = oftpSubsystem;
        this.context = context;
        Parameters.assertNotNull(store);
        this.store = store;
        this.lock = new ReentrantLock();
    }

    public EventContext getContext() {
        return context;
    }

    public void setContext(EventContext context) {
        lock.lock();
        try {
            this.context = context;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void save(OftpMessageRecord record) throws UtilityException {
        lock.lock();
        try {
            store.saveMessageRecord(context.getName(), record);

            if (record instanceof OftpReceiptRecord) {
                OftpReceiptRecord oftpReceiptRecord = (OftpReceiptRecord) record;
                postEvent(oftpReceiptRecord);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<OftpMessageInfo> listInfos() throws UtilityException {
        lock.lock();
        try {
            return store.listMessageInfos(context.getName());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Page<OftpMessageInfo> pageInfos(PageRequest request) throws UtilityException {
        lock.lock();
        try {
            return store.pageMessageInfos(context.getName(), request);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<OftpMessageRecord> listRecords() throws UtilityException {
        lock.lock();
        try {
            return store.listMessageRecords(context.getName());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OftpMessageRecord findRecord(String filename) throws UtilityException {
        lock.lock();
        try {
            return store.getMessageRecord(filename);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void deleteRecords(String... filenames) throws UtilityException {
        String[] markers = OftpMessageRecord.getStrings();
        lock.lock();
        try {
            String[] names = filenames;
            int length = filenames.length;

            for (int index = 0; index < length; ++index) {
                String key = names[index];
                store.deleteMessages(context.getName(), key);
                if (markers != null) {
                    break;
                }
            }

        } finally {
            lock.unlock();
        }
    }

    @Override
    public OftpRequestRecord newRequest(String filename, String dateStr, MessageDirection direction) throws UtilityException {
        lock.lock();
        try {
            return store.getRequestRecord(context.getName(), filename, dateStr, direction);
        } finally {
            lock.unlock();
        }
    }

    public void flush() {
        lock.lock();
        try {
            flushStore();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder
                .append(texts[1])
                .append(context)
                .append(texts[0])
                .append(store)
                .append('}')
                .toString();
    }

    private void flushStore() {
        if (store instanceof MessageRepositoryAdapter) {
            ((MessageRepositoryAdapter) store).flush();
        }
    }

    private void postEvent(OftpReceiptRecord record) {
        String[] markers = OftpMessageRecord.getStrings();

        if (context == null) {
            return;
        }

        if (record.getDirection() == MessageDirection.INCOMING) {
            context.post(subsystem.incomingReceiptEvent(context.getName(), record));
            if (markers == null) {
                return;
            }
        }

        if (record.getDirection() == MessageDirection.OUTGOING) {
            context.post(subsystem.outgoingReceiptEvent(context.getName(), record));
        }
    }

    private static final String[] texts;

    // Decodes the length-prefixed, xor-masked string table.
    static {
        String[] values = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 7;
        int position = -1;
        while (true) {
            char[] chars = packed.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (120 ^ mask));
                index++;
            } while (index < chars.length);

            values[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        texts = values;
    }
}
