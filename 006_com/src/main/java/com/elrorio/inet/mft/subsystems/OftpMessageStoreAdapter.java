package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mftserver.adapter.JdbcOftpMessageRepository;
import com.elrorio.util.WrappedException;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OftpMessageStoreAdapter implements OftpMessageStore2 {

    private EventContext context;
    private OftpMessageStore3 store;
    private final Lock lock;
    /*package*/ final OftpSubsystem subsystem;
    private static final String[] labels;

    public OftpMessageStoreAdapter(OftpSubsystem subsystem, EventContext context, OftpMessageStore3 store) {
        this.subsystem = subsystem;
        this.context = context;
        Parameters.assertNotNull(store);
        this.store = store;
        this.lock = new ReentrantLock();
    }

    public EventContext getContext() {
        return this.context;
    }

    public void setContext(EventContext context) {
        this.lock.lock();

        try {
            this.context = context;
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public void storeRecord(OftpMessageRecord record) throws WrappedException {
        this.lock.lock();

        try {
            this.store.storeMessageRecord(this.context.getName(), record);
            if (record instanceof OftpReceiptRecord) {
                this.dispatchReceipt((OftpReceiptRecord)record);
            }
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public List<OftpMessageInfo> listInfos() throws WrappedException {
        this.lock.lock();

        List<OftpMessageInfo> infos;
        try {
            infos = this.store.listMessageInfos(this.context.getName());
        } finally {
            this.lock.unlock();
        }

        return infos;
    }

    @Override
    public Page<OftpMessageInfo> pageInfos(PageRequest pageRequest) throws WrappedException {
        this.lock.lock();

        Page<OftpMessageInfo> page;
        try {
            page = this.store.pageMessageInfos(this.context.getName(), pageRequest);
        } finally {
            this.lock.unlock();
        }

        return page;
    }

    @Override
    public List<OftpMessageRecord> listRecords() throws WrappedException {
        this.lock.lock();

        List<OftpMessageRecord> records;
        try {
            records = this.store.listMessageRecords(this.context.getName());
        } finally {
            this.lock.unlock();
        }

        return records;
    }

    @Override
    public OftpMessageRecord getRecord(String messageId) throws WrappedException {
        this.lock.lock();

        OftpMessageRecord record;
        try {
            record = this.store.getMessageRecord(messageId);
        } finally {
            this.lock.unlock();
        }

        return record;
    }

    @Override
    public void removeRecords(String... recordIds) throws WrappedException {
        int[] guard = OftpMessageRecord.getGuard();
        this.lock.lock();

        try {
            String[] ids = recordIds;
            int count = ids.length;
            int index = 0;
            while (index < count) {
                String recordId = ids[index];

                try {
                    this.store.updateMessage(this.context.getName(), recordId);
                    index++;
                    if (guard != null) {
                        return;
                    }
                } catch (WrappedException e) {
                    throw wrap(e);
                }
            }
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public OftpRequestRecord findRequest(String filename, String fileDate, MessageDirection msgDir) throws WrappedException {
        this.lock.lock();

        OftpRequestRecord request;
        try {
            request = this.store.createRequest(this.context.getName(), filename, fileDate, msgDir);
        } finally {
            this.lock.unlock();
        }

        return request;
    }

    public void refresh() {
        this.lock.lock();

        try {
            this.refreshStore();
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] labels = OftpMessageStoreAdapter.labels;
        return builder.append(labels[0]).append(this.context).append(labels[1]).append(this.store).append('}').toString();
    }

    private void refreshStore() {
        if (this.store instanceof JdbcOftpMessageRepository) {
            ((JdbcOftpMessageRepository)this.store).close2();
        }

    }

    private void dispatchReceipt(OftpReceiptRecord receiptRecord) {
        int[] guard = OftpMessageRecord.getGuard();
        if (this.context == null) {
            return;
        }

        if (receiptRecord.getDirection() == MessageDirection.INCOMING) {
            this.context.post(subsystem.newReceiptReceivedEvent(this.context.getName(), receiptRecord));
            if (guard == null) {
                return;
            }
        }

        if (receiptRecord.getDirection() == MessageDirection.OUTGOING) {
            this.context.post(subsystem.newReceiptSentEvent(this.context.getName(), receiptRecord));
        }

    }

    private static WrappedException wrap(WrappedException exception) {
        return exception;
    }

    static {
        String[] arr = new String[2];
        int idx = 0;

        // decodes the length-prefixed label strings
        String strings = "";
        int len = strings.length();
        int xor = 25;
        int r = -1;
        outer:
        for(;;) {
            ++r;
            String str = strings.substring(r, r + xor);
            char[] chars = str.toCharArray();

            for(int i = 0; i < chars.length; ++i) {
                char[] arrChr = chars;
                int chrInd = i;
                arrChr[chrInd] ^= 68 ^ (i % 7 == 0 ? 16 : (i % 7 == 1 ? 9 : (i % 7 == 2 ? 104 : (i % 7 == 3 ? 89 : (i % 7 == 4 ? 122 : (i % 7 == 5 ? 118 : 85))))));
            }

            str = new String(chars);
            arr[idx++] = str.intern();
            r += xor;
            if (r >= len) {
                break outer;
            }
            xor = strings.charAt(r);
        }

        labels = arr;
    }
}
