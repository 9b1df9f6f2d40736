package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.EndResponse;
import com.elrorio.inet.EndToEndResponse;
import com.elrorio.inet.NegativeEndResponse;
import com.elrorio.inet.StartFile;
import com.elrorio.inet.mft.OftpEventSink;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OftpMessageEventListener implements OftpEventSink {

    private final String ownerName;
    private final OftpMessageRepository recordSink;
    private final OftpRecordLocator tagSource;
    private final Logger logger;

    public OftpMessageEventListener(String ownerName, OftpMessageRepository recordSink, OftpRecordLocator tagSource) {
        Parameters.assertNotNull(ownerName);
        this.ownerName = ownerName;
        Parameters.assertNotNull(recordSink);
        this.recordSink = recordSink;
        Parameters.assertNotNull(tagSource);
        this.tagSource = tagSource;
        this.logger = Logger.getLogger(texts[7]);
    }

    @Override
    public void onIncomingRequest(StartFile request, TransportAddress fromAddress, TransportAddress toAddress, String filename, String dateStr, String subject) {
        try {
            OftpRequestRecord record = newRequestRecord(request, fromAddress, toAddress, MessageDirection.INCOMING, filename, dateStr, subject, MessageStatus.PENDING, lookupTags(subject));
            recordSink.save(record);
        } catch (Exception ex) {
            logError(texts[5] + request, ex);
        }
    }

    @Override
    public void onIncomingRelayRequest(StartFile request, TransportAddress fromAddress, TransportAddress toAddress, String filename, String dateStr, String subject) {
        try {
            OftpRequestRecord record = newRequestRecord(request, fromAddress, toAddress, MessageDirection.INCOMING, filename, dateStr, subject, MessageStatus.RELAY_RECEIVED, lookupTags(subject));
            recordSink.save(record);
        } catch (Exception ex) {
            logError(texts[8] + request, ex);
        }
    }

    @Override
    public void onIncomingReceipt(EndResponse receipt, TransportAddress fromAddress, TransportAddress toAddress, String filename, String dateStr) {
        try {
            OftpReceiptRecord record = newReceiptRecord(receipt, fromAddress, toAddress, MessageDirection.INCOMING, filename, dateStr, lookupTags(dateStr));
            applyReceipt(record);
            recordSink.save(record);
        } catch (Exception ex) {
            logError(texts[10] + receipt, ex);
        }
    }

    @Override
    public void onIncomingRelayReceipt(EndResponse receipt, TransportAddress fromAddress, TransportAddress toAddress, String filename, String dateStr) {
        try {
            OftpReceiptRecord record = newReceiptRecord(receipt, fromAddress, toAddress, MessageDirection.INCOMING, filename, dateStr, lookupTags(dateStr));
            record.status = MessageStatus.RELAY_RECEIVED;
            recordSink.save(record);
        } catch (Exception ex) {
            logError(texts[12] + receipt, ex);
        }
    }

    @Override
    public void onOutgoingRequest(StartFile request, TransportAddress fromAddress, TransportAddress toAddress, String filename, String dateStr, String subject) {
        try {
            OftpRequestRecord record = newRequestRecord(request, fromAddress, toAddress, MessageDirection.OUTGOING, filename, dateStr, subject, MessageStatus.PENDING, lookupTags(subject));
            recordSink.save(record);
        } catch (Exception ex) {
            logError(texts[5] + request, ex);
        }
    }

    @Override
    public void onOutgoingRelayRequest(StartFile request, TransportAddress fromAddress, TransportAddress toAddress, String filename, String dateStr, String subject) {
        try {
            OftpRequestRecord record = newRequestRecord(request, fromAddress, toAddress, MessageDirection.OUTGOING, filename, dateStr, subject, MessageStatus.RELAY_SENT, lookupTags(subject));
            recordSink.save(record);
        } catch (Exception ex) {
            logError(texts[5] + request, ex);
        }
    }

    @Override
    public void onOutgoingReceipt(EndResponse receipt, TransportAddress fromAddress, TransportAddress toAddress, String filename, String dateStr) {
        try {
            OftpReceiptRecord record = newReceiptRecord(receipt, fromAddress, toAddress, MessageDirection.OUTGOING, filename, dateStr, lookupTags(dateStr));
            applyReceipt(record);
            recordSink.save(record);
        } catch (Exception ex) {
            logError(texts[10] + receipt, ex);
        }
    }

    @Override
    public void onOutgoingRelayReceipt(EndResponse receipt, TransportAddress fromAddress, TransportAddress toAddress, String filename, String dateStr) {
        try {
            OftpReceiptRecord record = newReceiptRecord(receipt, fromAddress, toAddress, MessageDirection.OUTGOING, filename, dateStr, lookupTags(dateStr));
            record.status = MessageStatus.RELAY_SENT;
            recordSink.save(record);
        } catch (Exception ex) {
            logError(texts[10] + receipt, ex);
        }
    }

    @Override
    public void onStatusChanged(StartFile request, MessageDirection direction, MessageStatus status) {
        try {
            OftpRequestRecord requestRecord = recordSink.newRequest(request.filename, request.fileDate, direction);
            requestRecord.setStatus(status);
            recordSink.save(requestRecord);
        } catch (NotFoundException e) {
            logWarning(String.format(texts[11], request.filename, request.fileDate));
        } catch (Exception e) {
            logError(String.format(texts[2], request.filename, request.fileDate, status), e);
        }
    }

    private OftpRequestRecord newRequestRecord(StartFile request, TransportAddress fromAddress, TransportAddress toAddress,
                                               MessageDirection direction, String filename, String dateStr, String subject,
                                               MessageStatus status, String[] tags) {
        return OftpRequestRecord.recordFor(request, fromAddress, toAddress, direction, filename, dateStr, subject, status, "", tags);
    }

    private OftpReceiptRecord newReceiptRecord(EndResponse receipt, TransportAddress fromAddress, TransportAddress toAddress,
                                               MessageDirection direction, String filename, String dateStr,
                                               String[] tags) {
        return receipt instanceof NegativeEndResponse ?
                OftpReceiptRecord.recordFor((NegativeEndResponse) receipt, fromAddress, toAddress, direction, filename, dateStr, tags) :
                OftpReceiptRecord.recordFor((EndToEndResponse) receipt, fromAddress, toAddress, direction, filename, dateStr, tags);
    }

    private void applyReceipt(OftpReceiptRecord receiptRecord) throws NotFoundException {
        try {
            OftpRequestRecord requestRecord = recordSink.newRequest(receiptRecord.getFilename(), receiptRecord.getFileDateString(), MessageDirection.oppositeTo(receiptRecord.getDirection()));

            if (requestRecord.status != MessageStatus.PENDING) {
                return;
            }

            requestRecord.setStatus(receiptRecord.getStatus());

            if (receiptRecord.getStatus() == MessageStatus.FAILURE) {
                requestRecord.setErrorDescription(String.format(texts[9], receiptRecord.getErrorDescription(), receiptRecord.getErrorCode()));
            }

            recordSink.save(requestRecord);
        } catch (NotFoundException i) {
            logWarning(String.format(texts[6], receiptRecord.getDirection() == MessageDirection.OUTGOING ? texts[1] : texts[3], receiptRecord.getFilename(), receiptRecord.getFileDateString()));
        } catch (Exception ex) {
            logError(String.format(texts[13], receiptRecord.getFilename(), receiptRecord.getFileDateString(), receiptRecord.getStatus()), ex);
        }
    }

    private String[] lookupTags(String subject) {
        try {
            return tagSource.locate(ownerName, subject).getTags();
        } catch (NotFoundException i) {
            logNotFound(subject);
            return new String[0];
        } catch (Exception ex) {
            logError(texts[0], ex);
            return new String[0];
        }
    }

    private void logNotFound(String subject) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(texts[4], subject, ownerName));
        }
    }

    private void logWarning(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }

    private void logError(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    private static final String[] texts;

    // Decodes two length-prefixed, xor-masked string tables, each with its own base mask.
    static {
        String[] values = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 56;
        int position = -1;
        int base = 35;
        boolean secondTable = false;
        while (true) {
            char[] chars = packed.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ mask));
                index++;
            } while (index < chars.length);

            values[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            secondTable = true;
            packed = "";
            packedLength = packed.length();
            partLength = 27;
            position = -1;
            base = 118;
        }
        texts = values;
    }
}
