package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.Command2;
import com.elrorio.inet.DataServiceInfo;
import com.elrorio.inet.OftpPlainReceipt;
import com.elrorio.inet.OftpSignedReceipt;
import com.elrorio.inet.mft.MessageListener;
import com.elrorio.util.Parameters;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.net.TransportAddress;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OftpEventRecorder implements MessageListener {

    private final String name;

    private final OftpMessageStore2 store;

    private final MessageInfoSource tagSource;

    private final Logger logger;

    private static final String[] messages;

    public OftpEventRecorder(String configurationName, OftpMessageStore2 store, MessageInfoSource tagSource) {
        super();

        Parameters.assertNotNull(configurationName);
        this.name = configurationName;

        Parameters.assertNotNull(store);
        this.store = store;

        Parameters.assertNotNull(tagSource);
        this.tagSource = tagSource;

        this.logger = Logger.getLogger(messages[8]);
    }

    @Override
    public void onSent(Command2 command, TransportAddress localAddress, TransportAddress remoteAddress, String filename, String fileDate, String messageId) {
        try {
            String[] tags = lookupTags(messageId);
            OftpRequestRecord record = newRequestRecord(command, localAddress, remoteAddress,  MessageDirection.INCOMING, filename, fileDate, messageId, MessageStatus.PENDING, tags);

            store.storeRecord(record);
        } catch (Exception error) {
            logError(messages[1] + command, error);
        }
    }

    @Override
    public void onReceived(Command2 command, TransportAddress localAddress, TransportAddress remoteAddress, String filename, String fileDate, String messageId) {
        try {
            String[] tags = lookupTags(messageId);
            OftpRequestRecord record = newRequestRecord(command, localAddress, remoteAddress, MessageDirection.INCOMING, filename, fileDate, messageId, MessageStatus.RELAY_RECEIVED, tags);

            store.storeRecord(record);
        } catch (Exception error) {
            logError(messages[2] + command, error);
        }
    }

    @Override
    public void onSentBlocked(DataServiceInfo receiptSent, TransportAddress localAddress, TransportAddress remoteAddress, String recipient, String filename) {
        try {
            String[] tags = lookupTags(filename);
            OftpReceiptRecord record = newReceiptRecord(receiptSent, localAddress, remoteAddress, MessageDirection.INCOMING, recipient, filename, tags);

            applyReceipt(record);
            store.storeRecord(record);
        } catch (Exception error) {
            logError(messages[7] + receiptSent, error);
        }
    }

    @Override
    public void onReceivedBlocked(DataServiceInfo receiptReceived, TransportAddress localAddress, TransportAddress remoteAddress, String recipient, String filename) {
        try {
            String[] tags = lookupTags(filename);
            OftpReceiptRecord record = newReceiptRecord(receiptReceived, localAddress, remoteAddress, MessageDirection.INCOMING, recipient, filename, tags);

            record.status = MessageStatus.RELAY_RECEIVED;
            store.storeRecord(record);
        } catch (Exception error) {
            logError(messages[7] + receiptReceived, error);
        }
    }

    @Override
    public void onDelivered(Command2 command, TransportAddress localAddress, TransportAddress remoteAddress, String filename, String fileDate, String messageId) {
        try {
            String[] tags = lookupTags(messageId);
            OftpRequestRecord record = newRequestRecord(command, localAddress, remoteAddress, MessageDirection.OUTGOING, filename, fileDate, messageId, MessageStatus.PENDING, tags);

            store.storeRecord(record);
        } catch (Exception error) {
            logError(messages[1] + command, error);
        }
    }

    @Override
    public void onFailed(Command2 command, TransportAddress localAddress, TransportAddress remoteAddress, String filename, String fileDate, String messageId) {
        try {
            String[] tags = lookupTags(messageId);
            OftpRequestRecord record = newRequestRecord(command, localAddress, remoteAddress, MessageDirection.OUTGOING, filename, fileDate, messageId, MessageStatus.RELAY_SENT, tags);

            store.storeRecord(record);
        } catch (Exception error) {
            logError(messages[1] + command, error);
        }
    }

    @Override
    public void onDeliveredBlocked(DataServiceInfo receiptSent, TransportAddress localAddress, TransportAddress remoteAddress, String recipient, String filename) {
        try {
            String[] tags = lookupTags(filename);
            OftpReceiptRecord record = newReceiptRecord(receiptSent, localAddress, remoteAddress, MessageDirection.OUTGOING, recipient, filename, tags);

            applyReceipt(record);
            store.storeRecord(record);
        } catch (Exception error) {
            logError(messages[7] + receiptSent, error);
        }
    }

    @Override
    public void onFailedBlocked(DataServiceInfo receiptReceived, TransportAddress localAddress, TransportAddress remoteAddress, String recipient, String filename) {
        try {
            String[] tags = lookupTags(filename);
            OftpReceiptRecord record = newReceiptRecord(receiptReceived, localAddress, remoteAddress, MessageDirection.OUTGOING, recipient, filename, tags);

            record.status = MessageStatus.RELAY_SENT;
            store.storeRecord(record);
        } catch (Exception error) {
            logError(messages[0] + receiptReceived, error);
        }
    }

    @Override
    public void onStatusChanged(Command2 command, MessageDirection direction, MessageStatus status) {
        String filename = command.filename;
        String fileDate = command.fileDate;
        try {
            OftpRequestRecord record = store.findRequest(filename, fileDate, direction);

            record.setStatus(status);
            store.storeRecord(record);
        } catch (RecordNotFoundException e) {
            logWarning(String.format(messages[3], filename, fileDate));
        } catch (Exception error) {
            logError(String.format(messages[13], filename, fileDate, status), error);
        }
    }

    private OftpRequestRecord newRequestRecord(Command2 command, TransportAddress local, TransportAddress remote, MessageDirection direction, String filename, String fileDate, String messageId, MessageStatus status, String[] tags) {
        return OftpRequestRecord.recordFor(command, local, remote, direction, filename, fileDate, messageId, status, "", tags);
    }

    private OftpReceiptRecord newReceiptRecord(DataServiceInfo receipt, TransportAddress local, TransportAddress remote, MessageDirection direction, String recipient, String filename, String[] tags) {
        return receipt instanceof OftpSignedReceipt
                ? OftpReceiptRecord.recordFor((OftpSignedReceipt) receipt, local, remote, direction, recipient, filename, tags)
                : OftpReceiptRecord.recordFor((OftpPlainReceipt) receipt, local, remote, direction, recipient, filename, tags);
    }

    private void applyReceipt(OftpReceiptRecord receipt) throws RecordNotFoundException {
        try {
            OftpRequestRecord request = store.findRequest(receipt.getFilename(), receipt.getFileDateString(), MessageDirection.oppositeTo(receipt.getDirection()));
            MessageStatus status = request.status;
            if (status != MessageStatus.PENDING) {
                return;
            }
            request.setStatus(receipt.getStatus());
            if (receipt.getStatus() == MessageStatus.FAILURE) {
                request.setErrorDescription(String.format(messages[6], receipt.getErrorDescription(), Integer.valueOf(receipt.getErrorCode())));
            }
            store.storeRecord(request);
        } catch (RecordNotFoundException notFound) {
            String type = receipt.getDirection() == MessageDirection.OUTGOING ? messages[11] : messages[5];
            String txt = String.format(messages[4], type, receipt.getFilename(), receipt.getFileDateString());
            logWarning(txt);
        } catch (Exception error) {
            String txt = String.format(messages[12], receipt.getFilename(), receipt.getFileDateString(), receipt.getStatus());
            logError(txt, error);
        }
    }

    private String[] lookupTags(String fileDate) {
        try {
            return tagSource.getMessageInfo(name, fileDate).getTags();
        } catch (RecordNotFoundException notFound) {
            logMissingTags(fileDate);
            return new String[0];
        } catch (Exception error) {
            logError(messages[10], error);
            return new String[0];
        }
    }

    private void logMissingTags(String fileDate) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[9], fileDate, name));
        }
    }

    private void logWarning(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }

    private void logError(String message, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, error);
        }
    }

    static {
        String[] arr = new String[14];
        int idx = 0;

        // the messages are stored in two length-prefixed encoded blocks, each with its own key
        String strings = "";
        int len = strings.length();
        int count = 27;
        int key = 29;
        boolean lastBlock = false;
        int r = -1;
        for (;;) {
            ++r;
            char[] chars = strings.substring(r, r + count).toCharArray();

            for (int i = 0; i < chars.length; ++i) {
                chars[i] ^= key ^ (i % 7 == 0 ? 72 : (i % 7 == 1 ? 55 : (i % 7 == 2 ? 52 : (i % 7 == 3 ? 71 : (i % 7 == 4 ? 118 : (i % 7 == 5 ? 53 : 20))))));
            }

            arr[idx++] = new String(chars).intern();
            r += count;
            if (r < len) {
                count = strings.charAt(r);
                continue;
            }
            if (lastBlock) {
                break;
            }
            strings = "";
            len = strings.length();
            count = '2';
            key = 7;
            lastBlock = true;
            r = -1;
        }

        messages = arr;
    }
}
