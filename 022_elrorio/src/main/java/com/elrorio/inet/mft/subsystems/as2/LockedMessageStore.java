package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.EventBus;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Parameters;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LockedMessageStore implements As2RecordStore {

    private static final String[] TO_STRING_LABELS = decode("", 25, 2);

    final AS2MessagingService service;
    private final Lock lock;
    private final EventBus domain;
    private final AS2MessageStore store;

    public LockedMessageStore(AS2MessagingService service, EventBus domain, AS2MessageStore store) {
        this.service = service;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(store);
        this.store = store;
        this.lock = new ReentrantLock();
    }

    public EventBus getDomain() {
        return domain;
    }

    @Override
    public void save(AS2MessageRecord record) throws FlowGuard {
        lock.lock();
        try {
            store.updateRecord(domain.getName(), record);

            if (record instanceof AS2ReceiptRecord) {
                forwardReceipt((AS2ReceiptRecord) record);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<AS2MessageInfo> listMessages() throws FlowGuard {
        lock.lock();
        try {
            return store.listMessages(domain.getName());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Page<AS2MessageInfo> pageMessages(PageRequest request) throws FlowGuard {
        lock.lock();
        try {
            return store.pageMessages(domain.getName(), request);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<AS2MessageRecord> listAllRecords() throws FlowGuard {
        lock.lock();
        try {
            return store.listAllRecords(domain.getName());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public AS2MessageRecord findRecord(String messageId) throws FlowGuard {
        lock.lock();
        try {
            return store.findRecord(messageId);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public AS2RequestRecord findRequest(MessageDirection direction, String messageId) throws FlowGuard {
        lock.lock();
        try {
            return store.findRequest(domain.getName(), direction, messageId);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void deleteMessages(String... messageIds) throws FlowGuard {
        lock.lock();
        try {
            for (String messageId : messageIds) {
                store.deleteMessages(domain.getName(), messageId);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean hasMessage(String messageId) throws FlowGuard {
        lock.lock();
        try {
            return store.hasMessage(messageId);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public AS2ReceiptRecord findReceipt(MessageDirection direction, String messageId) throws FlowGuard {
        lock.lock();
        try {
            return store.findReceipt(domain.getName(), direction, messageId);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(TO_STRING_LABELS[0]).append(domain)
                .append(TO_STRING_LABELS[1]).append(store)
                .append('}')
                .toString();
    }

    private void forwardReceipt(AS2ReceiptRecord record) {
        if (record.getStatus() == MessageStatus.PENDING) {
            return;
        }

        if (record.getDirection() == MessageDirection.INCOMING) {
            domain.dispatch(service.createReceivedEvent(domain.getName(), record));
        }

        if (record.getDirection() == MessageDirection.OUTGOING) {
            domain.dispatch(service.createSentEvent(domain.getName(), record));
        }
    }

    // Decodes a table of length-prefixed, XOR-masked strings.
    private static String[] decode(String encoded, int firstLength, int count) {
        String[] result = new String[count];
        int index = 0;
        int partLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (79 ^ mask(i)));
                i++;
            } while (i < chars.length);
            result[index++] = new String(chars).intern();
            position += partLength;
            if (position >= encoded.length()) {
                return result;
            }
            partLength = encoded.charAt(position);
        }
    }

    private static int mask(int i) {
        switch (i % 7) {
            case 0:
                return 67;
            case 1:
                return 64;
            case 2:
                return 89;
            case 3:
                return 66;
            case 4:
                return 82;
            case 5:
                return 117;
            default:
                return 44;
        }
    }

}
