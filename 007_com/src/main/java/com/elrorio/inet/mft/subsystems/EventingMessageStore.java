package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mftserver.adapter.JdbcOftpMessageRepository;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.UtilException;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EventingMessageStore implements OftpMessageStore {

    private final Flags flags;
    private EventContext eventContext;
    private OftpMessageService database;
    private final Lock lock;
    private static final String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0019';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 8;
                        break;
                    case 4:
                        key = 106;
                        break;
                    case 5:
                        key = 27;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (38 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    public EventingMessageStore(Flags flags, EventContext eventContext, OftpMessageService database) {
        this.flags = flags;
        this.eventContext = eventContext;
        Parameters.assertNotNull(database);
        this.database = database;
        this.lock = new ReentrantLock();
    }

    public EventContext getEventContext() {
        return eventContext;
    }

    public void setEventContext(EventContext context) {
        lock.lock();
        try {
            eventContext = context;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void storeRecord(OftpMessageRecord message) throws UtilException {
        lock.lock();
        try {
            database.updateMessage(eventContext.getName(), message);

            if (message instanceof OftpReceiptRecord) {
                applyReceipt((OftpReceiptRecord) message);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<OftpMessageInfo> listMessageInfos() throws UtilException {
        lock.lock();
        try {
            return database.listMessageInfo(eventContext.getName());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Page<OftpMessageInfo> pageMessageInfos(PageRequest pageRequest) throws UtilException {
        lock.lock();
        try {
            return database.pageMessageInfo(eventContext.getName(), pageRequest);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<OftpMessageRecord> listMessages() throws UtilException {
        lock.lock();
        try {
            return database.listMessages(eventContext.getName());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OftpMessageRecord getMessage(String messageId) throws UtilException {
        lock.lock();
        try {
            return database.getMessage(messageId);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void deleteMessages(String... messageIds) throws UtilException {
        lock.lock();
        try {
            for (String messageId : messageIds) {
                try {
                    database.removeMessages(eventContext.getName(), messageId);
                } catch (UtilException e) {
                    throw wrapException(e);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OftpRequestRecord findRequest(String filename, String fileDateString, MessageDirection direction) throws UtilException {
        lock.lock();
        try {
            return database.findRequest(eventContext.getName(), filename, fileDateString, direction);
        } finally {
            lock.unlock();
        }
    }

    public void refresh() {
        lock.lock();
        try {
            refreshDelegate();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        return STRINGS[0]
                + eventContext
                + STRINGS[1] + database
                + '}';
    }

    private void refreshDelegate() {
        if (database instanceof JdbcOftpMessageRepository) {
            ((JdbcOftpMessageRepository) database).close2();
        }
    }

    private void applyReceipt(OftpReceiptRecord receipt) {
        if (eventContext == null) {
            return;
        }

        if (receipt.getDirection() == MessageDirection.INCOMING) {
            eventContext.post(Flags.incomingReceipt(flags, eventContext.getName(), receipt));
        }

        if (receipt.getDirection() == MessageDirection.OUTGOING) {
            eventContext.post(flags.outgoingReceipt(eventContext.getName(), receipt));
        }
    }

    private static UtilException wrapException(UtilException e1) {
        return e1;
    }

}
