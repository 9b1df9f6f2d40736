package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.OftpNegativeReceiptEvent;
import com.elrorio.inet.OftpPositiveReceiptEvent;
import com.elrorio.inet.OftpReceiptEvent;
import com.elrorio.inet.OftpRequestEvent;
import com.elrorio.inet.mft.TransferListener;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.logging.Level;
import java.util.logging.Logger;

import static com.elrorio.inet.mft.subsystems.MessageDirection.INCOMING;
import static com.elrorio.inet.mft.subsystems.MessageDirection.OUTGOING;
import static com.elrorio.inet.mft.subsystems.MessageDirection.oppositeTo;
import static com.elrorio.inet.mft.subsystems.MessageStatus.FAILURE;
import static com.elrorio.inet.mft.subsystems.MessageStatus.PENDING;
import static com.elrorio.inet.mft.subsystems.MessageStatus.RELAY_RECEIVED;
import static com.elrorio.inet.mft.subsystems.MessageStatus.RELAY_SENT;
import static java.lang.String.format;

public class OftpEventRecorder implements TransferListener {

    private final String partnerId;
    private final OftpMessageStore messageStore;
    private final TagRegistry tagSource;
    private final Logger logger;
    private static final String[] STRINGS;

    // Decodes the obfuscated string table, which is stored in two parts.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\b';
        int offset = -1;
        int seed = 115;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 67;
                        break;
                    case 3:
                        key = 18;
                        break;
                    case 4:
                        key = 62;
                        break;
                    case 5:
                        key = 101;
                        break;
                    default:
                        key = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001b';
            offset = -1;
            seed = 73;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public OftpEventRecorder(String partnerId, OftpMessageStore messageStore, TagRegistry tagSource) {
        Parameters.assertNotNull(partnerId);
        this.partnerId = partnerId;
        Parameters.assertNotNull(messageStore);
        this.messageStore = messageStore;
        Parameters.assertNotNull(tagSource);
        this.tagSource = tagSource;
        logger = Logger.getLogger(STRINGS[5]);
    }

    @Override
    public void onMessageSent(OftpRequestEvent messageEvent, TransportAddress source, TransportAddress target, String filename, String fileDate, String fileId) {
        try {
            OftpRequestRecord record = createRequestRecord(messageEvent, source, target, INCOMING, filename, fileDate, fileId, PENDING, lookupTags(fileId));
            messageStore.storeRecord(record);
        } catch (Exception e) {
            logException(STRINGS[12] + messageEvent, e);
        }
    }

    @Override
    public void onMessageReceived(OftpRequestEvent messageEvent, TransportAddress source, TransportAddress target, String filename, String fileDate, String fileId) {
        try {
            OftpRequestRecord record = createRequestRecord(messageEvent, source, target, INCOMING, filename, fileDate, fileId, RELAY_RECEIVED, lookupTags(fileId));
            messageStore.storeRecord(record);
        } catch (Exception e) {
            logException(STRINGS[7] + messageEvent, e);
        }
    }

    @Override
    public void onConnect(OftpReceiptEvent receiptEvent, TransportAddress source, TransportAddress target, String filename, String fileDate) {
        try {
            OftpReceiptRecord record = createReceiptRecord(receiptEvent, source, target, INCOMING, filename, fileDate, lookupTags(fileDate));
            applyReceipt(record);
            messageStore.storeRecord(record);
        } catch (Exception e) {
            logException(STRINGS[6] + receiptEvent, e);
        }
    }

    @Override
    public void onDisconnect(OftpReceiptEvent receiptEvent, TransportAddress source, TransportAddress target, String filename, String fileDate) {
        try {
            OftpReceiptRecord receiptRecord = createReceiptRecord(receiptEvent, source, target, INCOMING, filename, fileDate, lookupTags(fileDate));
            receiptRecord.status = RELAY_RECEIVED;
            messageStore.storeRecord(receiptRecord);
        } catch (Exception e) {
            logException(STRINGS[6] + receiptEvent, e);
        }
    }

    @Override
    public void onMessageSendFailed(OftpRequestEvent messageEvent, TransportAddress source, TransportAddress target, String filename, String fileDate, String fileId) {
        try {
            OftpRequestRecord record = createRequestRecord(messageEvent, source, target, OUTGOING, filename, fileDate, fileId, PENDING, lookupTags(fileId));
            messageStore.storeRecord(record);
        } catch (Exception e) {
            logException(STRINGS[7] + messageEvent, e);
        }
    }

    @Override
    public void onMessageReceiveFailed(OftpRequestEvent messageEvent, TransportAddress source, TransportAddress target, String filename, String fileDate, String fileId) {
        try {
            OftpRequestRecord record = createRequestRecord(messageEvent, source, target, OUTGOING, filename, fileDate, fileId, RELAY_SENT, lookupTags(fileId));
            messageStore.storeRecord(record);
        } catch (Exception e) {
            logException(STRINGS[7] + messageEvent, e);
        }
    }

    @Override
    public void onConnectFailed(OftpReceiptEvent receiptEvent, TransportAddress source, TransportAddress target, String filename, String fileDate) {
        try {
            OftpReceiptRecord record = createReceiptRecord(receiptEvent, source, target, OUTGOING, filename, fileDate, lookupTags(fileDate));
            applyReceipt(record);
            messageStore.storeRecord(record);
        } catch (Exception e) {
            logException(STRINGS[6] + receiptEvent, e);
        }
    }

    @Override
    public void onDisconnectFailed(OftpReceiptEvent receiptEvent, TransportAddress source, TransportAddress target, String filename, String fileDate) {
        try {
            OftpReceiptRecord receiptRecord = createReceiptRecord(receiptEvent, source, target, OUTGOING, filename, fileDate, lookupTags(fileDate));
            receiptRecord.status = RELAY_SENT;
            messageStore.storeRecord(receiptRecord);
        } catch (Exception e) {
            logException(STRINGS[4] + receiptEvent, e);
        }
    }

    @Override
    public void onMessageStatusChanged(OftpRequestEvent messageEvent, MessageDirection direction, MessageStatus status) {
        try {
            OftpRequestRecord originalRecord = messageStore.findRequest(messageEvent.filename, messageEvent.fileDate, direction);
            originalRecord.setStatus(status);
            messageStore.storeRecord(originalRecord);
        } catch (NotFoundException e) {
            logWarning(format(STRINGS[9], messageEvent.filename, messageEvent.fileDate));
        } catch (Exception e) {
            logException(format(STRINGS[1], messageEvent.filename, messageEvent.fileDate, status), e);
        }
    }

    private OftpRequestRecord createRequestRecord(OftpRequestEvent messageEvent, TransportAddress source, TransportAddress target, MessageDirection direction, String filename, String fileDate, String fileId, MessageStatus status, String[] tags) {
        return OftpRequestRecord.recordFor(messageEvent, source, target, direction, filename, fileDate, fileId, status, "", tags);
    }

    private OftpReceiptRecord createReceiptRecord(OftpReceiptEvent receiptEvent, TransportAddress source, TransportAddress target, MessageDirection direction, String filename, String fileDate, String[] tags) {
        return receiptEvent instanceof OftpPositiveReceiptEvent
                ? OftpReceiptRecord.recordFor((OftpPositiveReceiptEvent) receiptEvent, source, target, direction, filename, fileDate, tags)
                : OftpReceiptRecord.recordFor((OftpNegativeReceiptEvent) receiptEvent, source, target, direction, filename, fileDate, tags);
    }

    private void applyReceipt(OftpReceiptRecord receipt) throws NotFoundException {
        try {
            OftpRequestRecord originalRecord = messageStore.findRequest(receipt.getFilename(), receipt.getFileDateString(), oppositeTo(receipt.getDirection()));

            if (originalRecord.status != PENDING) {
                return;
            }

            originalRecord.setStatus(receipt.getStatus());

            if (receipt.getStatus() == FAILURE) {
                originalRecord.setErrorDescription(format(STRINGS[3], receipt.getErrorDescription(), receipt.getErrorCode()));
            }

            messageStore.storeRecord(originalRecord);
        } catch (NotFoundException e) {
            logWarning(format(STRINGS[13], receipt.getDirection() == OUTGOING ? STRINGS[0] : STRINGS[10], receipt.getFilename(), receipt.getFileDateString()));
        } catch (Exception e) {
            logException(format(STRINGS[11], receipt.getFilename(), receipt.getFileDateString(), receipt.getStatus()), e);
        }
    }

    private String[] lookupTags(String fileId) {
        try {
            return tagSource.lookup(partnerId, fileId)
                    .getTags();
        } catch (NotFoundException e) {
            logMissingRecord(fileId);
        } catch (Exception e) {
            logException(STRINGS[8], e);
        }

        return new String[0];
    }

    private void logMissingRecord(String fileId) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, String.format(STRINGS[2], fileId, partnerId));
    }

    private void logWarning(String message) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        logger.log(Level.WARNING, message);
    }

    private void logException(String message, Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        logger.log(Level.WARNING, message, e);
    }

}
