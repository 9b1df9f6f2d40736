package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DomainMessageStore implements MessageStore {
    private final EventContext domain;
    private final MessageService service;
    private final Lock lock;
    final AS2MessageService owner;

    public DomainMessageStore(AS2MessageService owner, EventContext domain, MessageService service) {
        this.owner = owner;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(service);
        this.service = service;
        this.lock = new ReentrantLock();
    }

    public EventContext getDomain() {
        return this.domain;
    }

    @Override
    public void save(AS2MessageRecord record) throws WrappedException {
        this.lock.lock();

        try {
            this.service.saveRecord(this.domain.getName(), record);
            if (record instanceof AS2ReceiptRecord) {
                this.dispatchReceipt((AS2ReceiptRecord)record);
            }
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public List<AS2MessageInfo> listMessages() throws WrappedException {
        this.lock.lock();

        List<AS2MessageInfo> result;
        try {
            result = this.service.listInfos(this.domain.getName());
        } finally {
            this.lock.unlock();
        }

        return result;
    }

    @Override
    public Page<AS2MessageInfo> listPage(PageRequest request) throws WrappedException {
        this.lock.lock();

        Page<AS2MessageInfo> result;
        try {
            result = this.service.pageInfos(this.domain.getName(), request);
        } finally {
            this.lock.unlock();
        }

        return result;
    }

    @Override
    public List<AS2MessageRecord> listRecords() throws WrappedException {
        this.lock.lock();

        List<AS2MessageRecord> result;
        try {
            result = this.service.listRecords(this.domain.getName());
        } finally {
            this.lock.unlock();
        }

        return result;
    }

    @Override
    public AS2MessageRecord getRecord(String messageId) throws WrappedException {
        this.lock.lock();

        AS2MessageRecord result;
        try {
            result = this.service.getRecord(messageId);
        } finally {
            this.lock.unlock();
        }

        return result;
    }

    @Override
    public AS2RequestRecord findRequest(MessageDirection direction, String messageId) throws WrappedException {
        this.lock.lock();

        AS2RequestRecord result;
        try {
            result = this.service.findRequest(this.domain.getName(), direction, messageId);
        } finally {
            this.lock.unlock();
        }

        return result;
    }

    @Override
    public void delete(String... messageIds) throws WrappedException {
        this.lock.lock();

        try {
            String[] ids = messageIds;
            int count = messageIds.length;

            for(int i = 0; i < count; ++i) {
                String messageId = ids[i];
                this.service.deleteMessages(this.domain.getName(), messageId);
            }
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public boolean hasRequest(String messageId) throws WrappedException {
        this.lock.lock();

        boolean result;
        try {
            result = this.service.containsMessage(messageId);
        } finally {
            this.lock.unlock();
        }

        return result;
    }

    @Override
    public AS2ReceiptRecord findReceipt(MessageDirection direction, String messageId) throws WrappedException {
        this.lock.lock();

        AS2ReceiptRecord result;
        try {
            result = this.service.findReceipt(this.domain.getName(), direction, messageId);
        } finally {
            this.lock.unlock();
        }

        return result;
    }

    @Override
    public String toString() {
        return "" + labels[1] + this.domain + labels[0] + this.service + '}';
    }

    // Posts a received or sent event once the receipt is no longer pending
    private void dispatchReceipt(AS2ReceiptRecord record) {
        if (record.getStatus() != MessageStatus.PENDING) {
            if (record.getDirection() == MessageDirection.INCOMING) {
                this.domain.post(this.owner.receivedEvent(this.domain.getName(), record));
            }

            if (record.getDirection() == MessageDirection.OUTGOING) {
                this.domain.post(this.owner.sentEvent(this.domain.getName(), record));
            }
        }

    }

    private static final String[] labels;

    // XOR-decodes the length-prefixed packed string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 7;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0 -> key = 41;
                    case 1 -> key = 2;
                    case 2 -> key = 2;
                    case 3 -> key = 88;
                    case 4 -> key = 113;
                    case 5 -> key = 33;
                    default -> key = 106;
                }
                chars[index] = (char) (chars[index] ^ (107 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        labels = decoded;
    }
}
