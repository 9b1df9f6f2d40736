package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.DateFormats;
import com.elrorio.inet.NegativeReceiptMessage;
import com.elrorio.inet.OftpRecordListener;
import com.elrorio.inet.PositiveReceiptMessage;
import com.elrorio.inet.ReceiptMessage;
import com.elrorio.inet.TransferOptions;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OftpMessageListener
implements OftpRecordListener {
    private final OftpMessageStore handler;
    private final Logger logger;
    private static final String[] messages;

    public OftpMessageListener(OftpMessageStore handler) {
        Preconditions.checkNotNull(handler);
        this.handler = handler;
        this.logger = Logger.getLogger(messages[1]);
    }

    @Override
    public void createRequestRecord(TransferOptions options, TransportAddress from, TransportAddress to, String oftpIdFrom, String oftpIdTo) {
        try {
            OftpRequestRecord record = this.buildRequestRecord(options, from, to, MessageDirection.INCOMING, oftpIdFrom, oftpIdTo, MessageStatus.PENDING);
            this.handler.saveMessage(record);
        } catch (Exception e) {
            this.logWarning(messages[0] + options, e);
        }
    }

    @Override
    public void createReceiptRecord(ReceiptMessage info, TransportAddress from, TransportAddress to, String oftpId) {
        try {
            OftpReceiptRecord record = this.buildReceiptRecord(info, from, to, MessageDirection.INCOMING, oftpId);
            this.handler.saveMessage(record);
            this.applyReceipt(record);
        } catch (Exception e) {
            this.logWarning(messages[2] + info, e);
        }
    }

    @Override
    public void createOutgoingReceiptRecord(ReceiptMessage info, TransportAddress from, TransportAddress to, String oftpId) {
        try {
            OftpReceiptRecord record = this.buildReceiptRecord(info, from, to, MessageDirection.OUTGOING, oftpId);
            this.handler.saveMessage(record);
            this.applyReceipt(record);
        } catch (Exception e) {
            this.logWarning(messages[2] + info, e);
        }
    }

    private OftpRequestRecord buildRequestRecord(TransferOptions options, TransportAddress from, TransportAddress to, MessageDirection direction, String oftpIdFrom, String oftpIdTo, MessageStatus status) {
        return OftpRequestRecord.recordFor(options, from, to, direction, oftpIdFrom, oftpIdTo, "", status, "");
    }

    private OftpReceiptRecord buildReceiptRecord(ReceiptMessage messageInfo, TransportAddress from, TransportAddress to, MessageDirection direction, String oftpId) {
        return messageInfo instanceof PositiveReceiptMessage ? OftpReceiptRecord.recordFor((PositiveReceiptMessage)messageInfo, from, to, direction, oftpId, "") : OftpReceiptRecord.recordFor((NegativeReceiptMessage)messageInfo, from, to, direction, oftpId, "");
    }

    private void applyReceipt(OftpReceiptRecord receipt) {
        try {
            OftpRequestRecord request = this.handler.findRequestRecord(receipt.getFilename(), receipt.getFileDate(), MessageDirection.oppositeTo(receipt.getDirection()));
            request.setStatus(receipt.getStatus());
            if (receipt.getStatus() == MessageStatus.FAILURE) {
                request.setErrorDescription(String.format(messages[5], receipt.getErrorDescription(), receipt.getErrorCode()));
            }
            this.handler.saveMessage(request);
        } catch (RecordNotFoundException e) {
            boolean incoming = receipt.getDirection() == MessageDirection.OUTGOING;
            String message = String.format(messages[4], incoming ? messages[3] : messages[6], receipt.getFilename(), DateFormats.formatDate(receipt.getFileDate()));
            this.logWarning(message, e);
        } catch (Exception e) {
            String message = String.format(messages[7], receipt.getFilename(), DateFormats.formatDate(receipt.getFileDate()), receipt.getStatus());
            this.logWarning(message, e);
        }
    }

    private void logWarning(String message, Throwable e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, message, e);
        }
    }

    static {
        messages = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // reverses the character mask applied to the stored strings
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
