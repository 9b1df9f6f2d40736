package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.EventContext;
import com.elrorio.util.UtilException;
import com.elrorio.util.Parameters;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LockedMessageStore implements AS2MessageStore {

    final AS2Manager manager;
    private final EventContext context;
    private final MessageService service;
    private final Lock lock;

    private static final String[] labels;

    public LockedMessageStore(AS2Manager manager, EventContext context, MessageService service) {
        this.manager = manager;
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(service);
        this.service = service;
        lock = new ReentrantLock();
    }

    public EventContext getContext() {
        return context;
    }

    @Override
    public void save(AS2MessageRecord record) throws UtilException {
        lock.lock();
        try {
            service.storeMessage(context.getName(), record);
            if (record instanceof AS2ReceiptRecord) {
                notifyReceipt((AS2ReceiptRecord) record);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<AS2MessageInfo> listInfos() throws UtilException {
        lock.lock();
        try {
            return service.listMessageInfos(context.getName());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Page<AS2MessageInfo> getPage(PageRequest request) throws UtilException {
        lock.lock();
        try {
            return service.pageMessageInfos(context.getName(), request);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<AS2MessageRecord> listRecords() throws UtilException {
        lock.lock();
        try {
            return service.listMessageRecords(context.getName());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public AS2MessageRecord getRecord(String messageId) throws UtilException {
        lock.lock();
        try {
            return service.getMessageRecord(messageId);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public AS2RequestRecord getRequestRecord(MessageDirection direction, String messageId) throws UtilException {
        lock.lock();
        try {
            return service.getRequestRecord(context.getName(), direction, messageId);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void delete(String... messageId) throws UtilException {

        boolean flag = AS2MessageRecord.isFlagSet();

        lock.lock();
        try {
            for (String id : messageId) {
                try {
                    service.deleteMessages(context.getName(), id);
                    if (!flag) {
                        return;
                    }
                    if (!flag) {
                        break;
                    }
                } catch (UtilException ignore) {
                    throw passThrough(ignore);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean exists(String messageId) throws UtilException {
        lock.lock();
        try {
            return service.exists(messageId);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public AS2ReceiptRecord getReceiptRecord(MessageDirection direction, String messageId) throws UtilException {
        lock.lock();
        try {
            return service.getReceiptRecord(context.getName(), direction, messageId);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[1]).append(context).append(labels[0]).append(service).append('}').toString();
    }

    private void notifyReceipt(AS2ReceiptRecord record) {

        boolean flag = AS2MessageRecord.isFlagSet();

        if (record.getStatus() == MessageStatus.PENDING) {
            return; //ignore pending receipts
        }

        if (record.getDirection() == MessageDirection.INCOMING) {
            context.post(manager.createMessageArrivedEvent(context.getName(), record));
            if (flag) {
                return;
            }
        }

        if (record.getDirection() == MessageDirection.OUTGOING) {
            context.post(manager.createReceiptMessage(context.getName(), record));
        }

    }

    private static UtilException passThrough(UtilException ignore) {
        return ignore;
    }

    // Decodes the string table.
    static {
        String[] labelsTable = new String[2];
        int labels_i = 0;

        String s = "";
        int s_i = "".length();
        char i_i = '\u0007';
        int i = -1;

        outer:
        while (true) {
            i++;
            char[] c1 = s.substring(i, i + i_i).toCharArray();
            int m = c1.length;
            int j = 0;
            int n = 77;
            int g = m > 1 ? 1 : 0;
            while (true) {
                if (g != 0) {
                    if (m > j) {
                        g = 0;
                        continue;
                    }
                    String str2 = new String(c1).intern();
                    labelsTable[labels_i++] = str2;
                    if ((i += i_i) < s_i) {
                        i_i = s.charAt(i);
                        break;
                    }
                    break outer;
                }
                int i4;
                switch (j % 7) {
                    case 0:
                        i4 = 41;
                        break;
                    case 1:
                        i4 = 70;
                        break;
                    case 2:
                        i4 = 45;
                        break;
                    case 3:
                        i4 = 105;
                        break;
                    case 4:
                        i4 = 24;
                        break;
                    case 5:
                        i4 = 117;
                        break;
                    default:
                        i4 = 56;
                }
                c1[j] = (char) (c1[j] ^ (n ^ i4));
                j++;
                g = 1;
            }
        }

        labels = labelsTable;
    }

}
