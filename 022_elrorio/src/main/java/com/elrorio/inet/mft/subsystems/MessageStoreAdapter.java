package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mftserver.adapter.JdbcMessageRepository;
import com.elrorio.util.EventBus;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Parameters;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class allows operations to be run in context of a specific EventBus.
 */
public class MessageStoreAdapter implements OftpMessageStore {

    private EventBus session;
    private OftpMessageManager store;
    private final Lock lock;
    final OftpTransferService transferService;
    private static final String[] strings;

    // decodes the string table used by toString()
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 74;
            int phase;
            if (charCount <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    int keyValue = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int slot = position;
                        int xorKey = keyValue;
                        char ch = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 117;
                                break;
                            case 1:
                                mask = 111;
                                break;
                            case 2:
                                mask = 121;
                                break;
                            case 3:
                                mask = 103;
                                break;
                            case 4:
                                mask = 46;
                                break;
                            case 5:
                                mask = 118;
                                break;
                            default:
                                mask = 67;
                                break;
                        }
                        out[slot] = (char) (ch ^ (xorKey ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        keyValue = key;
                        target = buffer;
                        position = key;
                    }
                    phase = 1;
                    continue;
                }
                int bound = limit;
                char[] bufferCopy = buffer;
                int keyCopy = key;
                limit = bound;
                if (bound <= index) {
                    String value = new String(buffer).intern();
                    int limitCopy = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                phase = 0;
            }
        }
    }

    public MessageStoreAdapter(OftpTransferService transferService, EventBus session, OftpMessageManager store) {
        this.transferService = transferService;
        this.session = session;

        Parameters.assertNotNull(store);
        this.store = store;

        lock = new ReentrantLock();
    }


    public EventBus getSession() {
        return session;
    }

    public void setSession(EventBus session) {
        lock.lock();
        try {
            this.session = session;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void save(OftpMessageRecord record) throws FlowGuard {
        lock.lock();
        try {
            store.storeMessageRecord(session.getName(), record);
            if (record instanceof OftpReceiptRecord) {
                OftpReceiptRecord receiptRecord = (OftpReceiptRecord) record;
                applyReceipt(receiptRecord);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<OftpMessageInfo> listMessageInfos() throws FlowGuard {
        lock.lock();
        try {
            return store.listMessageInfos(session.getName());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Page<OftpMessageInfo> pageMessageInfos(PageRequest request) throws FlowGuard {
        lock.lock();
        try {
            return store.pageMessageInfos(session.getName(), request);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<OftpMessageRecord> listMessageRecords() throws FlowGuard {
        lock.lock();
        try {
            return store.listMessageRecords(session.getName());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OftpMessageRecord findMessageRecord(String id) throws FlowGuard {
        lock.lock();
        try {
            return store.getMessageRecord(id);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void delete(String... ids) throws FlowGuard {
        lock.lock();
        try {
            try {
                for (String id : ids) {
                    store.removeMessages(session.getName(), id);
                }
            } catch (FlowGuard f) {
                throw rethrow(f);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OftpRequestRecord createRequestRecord(String name, String date, MessageDirection direction) throws FlowGuard {
        lock.lock();
        try {
            return store.createRequestRecord(session.getName(), name, date, direction);
        } finally {
            lock.unlock();
        }
    }

    public void refreshStore() {
        lock.lock();
        try {
            refreshAdapter();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[1])
                .append(session)
                .append(strings[0])
                .append(store)
                .append('}')
                .toString();
    }

    private void refreshAdapter() {
        if (store instanceof JdbcMessageRepository) {
            ((JdbcMessageRepository) store).close2();
        }
    }

    private void applyReceipt(OftpReceiptRecord receiptRecord) {
        if (session != null) {
            if (receiptRecord.getDirection() == MessageDirection.INCOMING) {
                session.dispatch(transferService.buildReceiptReceivedEvent(session.getName(), receiptRecord));
            }
            if (receiptRecord.getDirection() == MessageDirection.OUTGOING) {
                session.dispatch(transferService.buildReceiptSentEvent(session.getName(), receiptRecord));
            }
        }
    }

    private static FlowGuard rethrow(FlowGuard t) {
        return t;
    }
}
