package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.EventContext;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Parameters;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serializes message store access for concurrent AS2 operations.
 */
public class LockedMessageStore implements AS2MessageStore {
    private static final String[] strings;

    private final EventContext context;
    private final Sentinel store;
    private final Lock lock;

    final As2Settings settings;

    public LockedMessageStore(As2Settings settings, EventContext context, Sentinel store) {
        this.settings = settings;
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(store);
        this.store = store;
        lock = new ReentrantLock();
    }

    public EventContext getContext() {
        return context;
    }

    @Override
    public void save(AS2MessageRecord record) throws WrappedException {
        lock.lock();
        try {
            store.save(context.getName(), record);
            if (record instanceof AS2ReceiptRecord) {
                postReceipt((AS2ReceiptRecord) record);
            }
        } finally {
            lock.unlock();
        }
    }


    @Override
    public List<AS2MessageInfo> listInfos() throws WrappedException {
        lock.lock();
        try {
            return store.listInfos(context.getName());
        } finally {
            lock.unlock();
        }
    }


    @Override
    public Page<AS2MessageInfo> listPage(PageRequest pr) throws WrappedException {
        lock.lock();
        try {
            return store.listPage(context.getName(), pr);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public List<AS2MessageRecord> listRecords() throws WrappedException {
        lock.lock();
        try {
            return store.listRecords(context.getName());
        } finally {
            lock.unlock();
        }
    }


    @Override
    public AS2MessageRecord load(String id) throws WrappedException {
        lock.lock();
        try {
            return store.load(id);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public AS2RequestRecord findRequest(MessageDirection dr, String mid) throws WrappedException {
        lock.lock();
        try {
            return store.findRequest(context.getName(), dr, mid);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public void delete(String... ids) throws WrappedException {
        Parameters[] cache = AS2MessageRecord.getCache();
        lock.lock();
        try {
            for (String id : ids) {
                try {
                    store.delete(context.getName(), id);
                } catch (WrappedException e) {
                    throw e;
                }
                if (cache == null) {
                    return;
                }
                if (cache == null) {
                    break;
                }
            }
        } finally {
            lock.unlock();
        }
    }


    @Override
    public boolean exists(String messageId) throws WrappedException {
        lock.lock();
        try {
            return store.exists(messageId);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public AS2ReceiptRecord findReceipt(MessageDirection dr, String mid) throws WrappedException {
        lock.lock();
        try {
            return store.findReceipt(context.getName(), dr, mid);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String prefix = strings[0];
        builder.append(prefix);
        builder.append(context);

        builder.append(strings[1]);
        builder.append(store);

        builder.append('}');

        return builder.toString();

    }

    private void postReceipt(AS2ReceiptRecord receipt) {
        Parameters[] cache = AS2MessageRecord.getCache();
        if (receipt.getStatus() == MessageStatus.PENDING) {
            return;
        }
        if (receipt.getDirection() == MessageDirection.INCOMING) {
            context.post(settings.incomingEvent(context.getName(), receipt));
            if (cache != null) {
                return;
            }
        }
        if (receipt.getDirection() == MessageDirection.OUTGOING) {
            context.post(settings.outgoingEvent(context.getName(), receipt));
        }

    }

    // Decodes the obfuscated string constants.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0019';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int length = chars.length;
            int index = 0;
            int key = 97;
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 24;
                            break;
                        case 1:
                            mask = 19;
                            break;
                        case 2:
                            mask = 2;
                            break;
                        case 3:
                            mask = 89;
                            break;
                        case 4:
                            mask = 101;
                            break;
                        case 5:
                            mask = 58;
                            break;
                        default:
                            mask = 99;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                    decode = false;
                    continue;
                }
                if (length <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        continue outer;
                    }
                    strings = decoded;
                    break outer;
                }
                decode = true;
            }
        }
    }
}
