package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.FileReceipt;
import com.elrorio.inet.FileRequest;
import com.elrorio.inet.NegativeFileReceipt;
import com.elrorio.inet.PositiveFileReceipt;
import com.elrorio.inet.mft.OftpMessageListener;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OftpTransferRecorder implements OftpMessageListener {

    private final String accountName;
    private final OftpMessageStore recordStore;
    private final TagSource tagSource;

    private final Logger logger;

    private static final String[] MESSAGES;

    static {
        // Messages are stored as two packed blocks of length-prefixed, XOR-encoded chunks
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 56;
        int key = 42;
        int pos = -1;
        boolean secondBlock = false;
        while (true) {
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 42;
            key = 112;
            pos = -1;
        }
        MESSAGES = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public OftpTransferRecorder(String accountName, OftpMessageStore recordStore, TagSource tagSource) {
        Parameters.assertNotNull(accountName);
        this.accountName = accountName;
        Parameters.assertNotNull(recordStore);
        this.recordStore = recordStore;
        Parameters.assertNotNull(tagSource);
        this.tagSource = tagSource;
        this.logger = Logger.getLogger(MESSAGES[2]);
    }

    @Override
    public void requestReceived(FileRequest request,
                                TransportAddress localAddress,
                                TransportAddress remoteAddress,
                                String localCertAlias,
                                String remoteCertAlias,
                                String ossn) {
        try {
            OftpRequestRecord oftpRecord = createRequestRecord(request, localAddress, remoteAddress, MessageDirection.INCOMING,
                    localCertAlias, remoteCertAlias, ossn, MessageStatus.PENDING, lookupTags(ossn));
            recordStore.saveRecord(oftpRecord);
        } catch (Exception e) {
            logWarningWithCause(MESSAGES[10] + request, e);
        }
    }

    @Override
    public void requestRelayReceived(FileRequest request,
                                     TransportAddress localAddress,
                                     TransportAddress remoteAddress,
                                     String localCertAlias,
                                     String remoteCertAlias,
                                     String ossn) {
        try {
            OftpRequestRecord oftpRecord = createRequestRecord(request, localAddress, remoteAddress, MessageDirection.INCOMING,
                    localCertAlias, remoteCertAlias, ossn, MessageStatus.RELAY_RECEIVED, lookupTags(ossn));
            recordStore.saveRecord(oftpRecord);
        } catch (Exception e) {
            logWarningWithCause(MESSAGES[13] + request, e);
        }
    }

    @Override
    public void receiptReceived(FileReceipt receipt,
                                TransportAddress localAddress,
                                TransportAddress remoteAddress,
                                String localCertAlias,
                                String remoteCertAlias) {
        try {
            OftpReceiptRecord oftpRecord = createReceiptRecord(receipt, localAddress, remoteAddress, MessageDirection.INCOMING,
                    localCertAlias, remoteCertAlias, lookupTags(remoteCertAlias));
            applyReceipt(oftpRecord);
            recordStore.saveRecord(oftpRecord);
        } catch (Exception e) {
            logWarningWithCause(MESSAGES[6] + receipt, e);
        }
    }

    @Override
    public void receiptRelayReceived(FileReceipt receipt,
                                     TransportAddress localAddress,
                                     TransportAddress remoteAddress,
                                     String localCertAlias,
                                     String remoteCertAlias) {
        try {
            OftpReceiptRecord oftpRecord = createReceiptRecord(receipt, localAddress, remoteAddress, MessageDirection.INCOMING,
                    localCertAlias, remoteCertAlias, lookupTags(remoteCertAlias));
            oftpRecord.status = MessageStatus.RELAY_RECEIVED;
            recordStore.saveRecord(oftpRecord);
        } catch (Exception e) {
            logWarningWithCause(MESSAGES[5] + receipt, e);
        }
    }

    @Override
    public void requestSent(FileRequest request,
                            TransportAddress localAddress,
                            TransportAddress remoteAddress,
                            String localCertAlias,
                            String remoteCertAlias,
                            String ossn) {
        try {
            OftpRequestRecord oftpRecord = createRequestRecord(request, localAddress, remoteAddress, MessageDirection.OUTGOING,
                    localCertAlias, remoteCertAlias, ossn, MessageStatus.PENDING, lookupTags(ossn));
            recordStore.saveRecord(oftpRecord);
        } catch (Exception e) {
            logWarningWithCause(MESSAGES[13] + request, e);
        }
    }

    @Override
    public void requestRelaySent(FileRequest request,
                                 TransportAddress localAddress,
                                 TransportAddress remoteAddress,
                                 String localCertAlias,
                                 String remoteCertAlias,
                                 String ossn) {
        try {
            OftpRequestRecord oftpRecord = createRequestRecord(request, localAddress, remoteAddress, MessageDirection.OUTGOING,
                    localCertAlias, remoteCertAlias, ossn, MessageStatus.RELAY_SENT, lookupTags(ossn));
            recordStore.saveRecord(oftpRecord);
        } catch (Exception e) {
            logWarningWithCause(MESSAGES[13] + request, e);
        }
    }

    @Override
    public void receiptSent(FileReceipt receipt,
                            TransportAddress localAddress,
                            TransportAddress remoteAddress,
                            String localCertAlias,
                            String remoteCertAlias) {
        try {
            OftpReceiptRecord oftpRecord = createReceiptRecord(receipt, localAddress, remoteAddress, MessageDirection.OUTGOING,
                    localCertAlias, remoteCertAlias, lookupTags(remoteCertAlias));
            applyReceipt(oftpRecord);
            recordStore.saveRecord(oftpRecord);
        } catch (Exception e) {
            logWarningWithCause(MESSAGES[6] + receipt, e);
        }
    }

    @Override
    public void receiptRelaySent(FileReceipt receipt,
                                 TransportAddress localAddress,
                                 TransportAddress remoteAddress,
                                 String localCertAlias,
                                 String remoteCertAlias) {
        try {
            OftpReceiptRecord oftpRecord = createReceiptRecord(receipt, localAddress, remoteAddress, MessageDirection.OUTGOING,
                    localCertAlias, remoteCertAlias, lookupTags(remoteCertAlias));
            oftpRecord.status = MessageStatus.RELAY_SENT;
            recordStore.saveRecord(oftpRecord);
        } catch (Exception e) {
            logWarningWithCause(MESSAGES[6] + receipt, e);
        }
    }

    @Override
    public void updateStatus(FileRequest request,
                             MessageDirection direction,
                             MessageStatus status) {
        try {
            OftpRequestRecord record = recordStore.findRequestRecord(request.filename, request.fileDate, direction);
            record.setStatus(status);
            recordStore.saveRecord(record);
        } catch (NotFoundException2 e) {
            logWarning(String.format(MESSAGES[11], request.filename, request.fileDate));
        } catch (Exception e) {
            logWarningWithCause(String.format(MESSAGES[8], request.filename, request.fileDate, status), e);
        }
    }

    private OftpRequestRecord createRequestRecord(FileRequest request,
                                                  TransportAddress localAddress,
                                                  TransportAddress remoteAddress,
                                                  MessageDirection direction,
                                                  String localCertAlias,
                                                  String certAlias,
                                                  String ossn,
                                                  MessageStatus status,
                                                  String[] tags) {
        return OftpRequestRecord.recordFor(request, localAddress, remoteAddress, direction, localCertAlias, certAlias, ossn, status, "", tags);
    }

    private OftpReceiptRecord createReceiptRecord(FileReceipt receipt,
                                                  TransportAddress localAddress,
                                                  TransportAddress remoteAddress,
                                                  MessageDirection direction,
                                                  String localCertAlias,
                                                  String certAlias, String[] tags) {
        return (receipt instanceof NegativeFileReceipt)
                ? OftpReceiptRecord.recordFor((NegativeFileReceipt) receipt, localAddress, remoteAddress, direction, localCertAlias, certAlias, tags)
                : OftpReceiptRecord.recordFor((PositiveFileReceipt) receipt, localAddress, remoteAddress, direction, localCertAlias, certAlias, tags);
    }

    private void applyReceipt(OftpReceiptRecord oftpReceiptRecord) throws NotFoundException2 {
        try {
            OftpRequestRecord record = recordStore.findRequestRecord(
                    oftpReceiptRecord.getFilename(), oftpReceiptRecord.getFileDateString(), MessageDirection.oppositeTo(oftpReceiptRecord.getDirection()));
            if (record.status != MessageStatus.PENDING) {
                return;
            }
            record.setStatus(oftpReceiptRecord.getStatus());
            if (oftpReceiptRecord.getStatus() == MessageStatus.FAILURE){
                record.setErrorDescription(String.format(MESSAGES[1], oftpReceiptRecord.getErrorDescription(), Integer.valueOf(oftpReceiptRecord.getErrorCode())));
            }
            recordStore.saveRecord(record);
        } catch (NotFoundException2 e) {
            logWarning(
                    String.format(MESSAGES[12],
                            oftpReceiptRecord.getDirection() == MessageDirection.OUTGOING ? MESSAGES[4] : MESSAGES[7],
                            oftpReceiptRecord.getFilename(),
                            oftpReceiptRecord.getFileDateString()));
        } catch (Exception e) {
            logWarningWithCause(String.format(
                    MESSAGES[9],
                    oftpReceiptRecord.getFilename(),
                    oftpReceiptRecord.getFileDateString(),
                    oftpReceiptRecord.getStatus()), e);
        }
    }

    private String[] lookupTags(String ossn) {
        try {
            return tagSource.lookup(accountName, ossn).getTags();
        } catch (NotFoundException2 e) {
            logFine(ossn);
        } catch (Exception e) {
            logWarningWithCause(MESSAGES[0], e);
        }
        return new String[0];
    }

    private void logFine(String ossn) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[3], ossn, accountName));
        }
    }

    private void logWarning(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }

    private void logWarningWithCause(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

}
