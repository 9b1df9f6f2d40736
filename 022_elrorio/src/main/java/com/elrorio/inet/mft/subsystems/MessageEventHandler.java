package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.ReceiptInfo;
import com.elrorio.inet.ReceiptInfoWithoutTags;
import com.elrorio.inet.ReceiptInfoWithTags;
import com.elrorio.inet.RequestInfo;
import com.elrorio.inet.filetransfer.MessageEventListener;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MessageEventHandler implements MessageEventListener {

    private final String name;
    private final OftpMessageStore recordSink;
    private final TradingPartnerService tagResolver;
    private final Logger logger;

    public MessageEventHandler(String name, OftpMessageStore recordSink, TradingPartnerService tagResolver) {
        Parameters.assertNotNull(name);
        this.name = name;

        Parameters.assertNotNull(recordSink);
        this.recordSink = recordSink;

        Parameters.assertNotNull(tagResolver);
        this.tagResolver = tagResolver;

        this.logger = Logger.getLogger(strings[0]);
    }


    @Override
    public void onMessageSent(
            RequestInfo fileInfo,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String sending,
            String receiving,
            String protocol
    ) {
        try {
            OftpRequestRecord record = buildRequest(fileInfo, localAddress, remoteAddress, MessageDirection.INCOMING, sending, receiving, protocol, MessageStatus.PENDING, lookupTags(protocol));
            recordSink.save(record);
        } catch (Exception e) {
            logError(strings[5] + fileInfo, e);
        }
    }

    @Override
    public void onMessageReceived(
            RequestInfo fileInfo,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String sending,
            String receiving,
            String protocol
    ) {
        try {
            OftpRequestRecord record = buildRequest(fileInfo, localAddress, remoteAddress, MessageDirection.INCOMING, sending, receiving, protocol, MessageStatus.RELAY_RECEIVED, lookupTags(protocol));
            recordSink.save(record);
        } catch (Exception e) {
            logError(strings[1] + fileInfo, e);
        }
    }

    @Override
    public void onTransferStarted(
            ReceiptInfo receiptInfo,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String receiving,
            String protocol
    ) {
        try {
            OftpReceiptRecord record = buildReceipt(receiptInfo, localAddress, remoteAddress, MessageDirection.INCOMING, receiving, protocol, lookupTags(protocol));
            applyReceipt(record);
            recordSink.save(record);
        } catch (Exception e) {
            logError(strings[8] + receiptInfo, e);
        }
    }

    @Override
    public void onTransferCompleted(
            ReceiptInfo receiptInfo,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String receiving,
            String protocol
    ) {
        try {
            OftpReceiptRecord record = buildReceipt(receiptInfo, localAddress, remoteAddress, MessageDirection.INCOMING, receiving, protocol, lookupTags(protocol));
            record.status = MessageStatus.RELAY_RECEIVED;

            recordSink.save(record);
        } catch (Exception e) {
            logError(strings[2] + receiptInfo, e);
        }
    }

    @Override
    public void onMessageFailed(
            RequestInfo fileInfo,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String sending,
            String receiving,
            String protocol
    ) {
        try {
            OftpRequestRecord record = buildRequest(fileInfo, localAddress, remoteAddress, MessageDirection.OUTGOING, sending, receiving, protocol, MessageStatus.PENDING, lookupTags(protocol));
            recordSink.save(record);
        } catch (Exception e) {
            logError(strings[5] + fileInfo, e);
        }
    }

    @Override
    public void onMessageCancelled(
            RequestInfo fileInfo,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String sending,
            String receiving,
            String protocol
    ) {
        try {
            OftpRequestRecord record = buildRequest(fileInfo, localAddress, remoteAddress, MessageDirection.OUTGOING, sending, receiving, protocol, MessageStatus.RELAY_SENT, lookupTags(protocol));
            recordSink.save(record);
        } catch (Exception e) {
            logError(strings[5] + fileInfo, e);
        }
    }

    @Override
    public void onTransferFailed(
            ReceiptInfo receiptInfo,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String receiving,
            String protocol
    ) {
        try {
            OftpReceiptRecord record = buildReceipt(receiptInfo, localAddress, remoteAddress, MessageDirection.OUTGOING, receiving, protocol, lookupTags(protocol));
            applyReceipt(record);
            recordSink.save(record);
        } catch (Exception e) {
            logError(strings[8] + receiptInfo, e);
        }
    }

    @Override
    public void onTransferAborted(
            ReceiptInfo receiptInfo,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String receiving,
            String protocol
    ) {
        try {
            OftpReceiptRecord record = buildReceipt(receiptInfo, localAddress, remoteAddress, MessageDirection.OUTGOING, receiving, protocol, lookupTags(protocol));
            record.status = MessageStatus.RELAY_SENT;

            recordSink.save(record);
        } catch (Exception e) {
            logError(strings[8] + receiptInfo, e);
        }
    }

    @Override
    public void onMessageStatus(RequestInfo requestInfo, MessageDirection messageDirection, MessageStatus messageStatus) {
        try {
            OftpRequestRecord record = recordSink.createRequestRecord(requestInfo.filename, requestInfo.fileDateString, messageDirection);
            record.setStatus(messageStatus);
            recordSink.save(record);
        } catch (NotFoundException notFound) {
            logWarning(String.format(strings[4], requestInfo.filename, requestInfo.fileDateString));
        } catch (Exception e) {
            logError(String.format(strings[6], requestInfo.filename, requestInfo.fileDateString, messageStatus), e);
        }
    }

    private OftpRequestRecord buildRequest(
            RequestInfo fileInfo,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            MessageDirection direction,
            String sending,
            String receiving,
            String protocol,
            MessageStatus status, String[] tags
    ) {
        return OftpRequestRecord.recordFor(
                fileInfo, localAddress, remoteAddress,
                direction,
                sending, receiving, protocol,
                status, "", tags
        );
    }

    private OftpReceiptRecord buildReceipt(
            ReceiptInfo receiptInfo,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            MessageDirection direction,
            String receiving,
            String protocol,
            String[] tags
    ) {
        return (receiptInfo instanceof ReceiptInfoWithTags) ?
                OftpReceiptRecord.recordFor(
                        (ReceiptInfoWithTags) receiptInfo,
                        localAddress, remoteAddress,
                        direction,
                        receiving, protocol, tags
                )
            :
                OftpReceiptRecord.recordFor(
                        (ReceiptInfoWithoutTags) receiptInfo,
                        localAddress, remoteAddress,
                        direction,
                        receiving, protocol, tags
                );
    }

    private void applyReceipt(OftpReceiptRecord receiptRecord) throws NotFoundException {
        try {
            OftpRequestRecord msgRecord = recordSink.createRequestRecord(
                    receiptRecord.getFilename(),
                    receiptRecord.getFileDateString(),
                    MessageDirection.oppositeTo(receiptRecord.getDirection())
            );
            if (msgRecord.status != MessageStatus.PENDING) {
                return;
            }

            msgRecord.setStatus(receiptRecord.getStatus());
            if (receiptRecord.getStatus() == MessageStatus.FAILURE) {
                msgRecord.setErrorDescription(String.format(strings[13], receiptRecord.getErrorDescription(), receiptRecord.getErrorCode()));
            }

            recordSink.save(msgRecord);
        } catch (NotFoundException notFound) {
            logWarning(
                    String.format(strings[9], (receiptRecord.getDirection() == MessageDirection.OUTGOING) ? strings[10] : strings[3], receiptRecord.getFilename(), receiptRecord.getFileDateString())
            );
        } catch (Exception e) {
            logError(String.format(strings[7], receiptRecord.getFilename(), receiptRecord.getFileDateString(), receiptRecord.getStatus()), e);
        }
    }

    private String[] lookupTags(String tp) {
        try {
            return tagResolver.findPartner(name, tp).getTags();
        } catch (NotFoundException notFound) {
            logTagMiss(tp);
            return new String[0];
        } catch (Exception e) {
            logError(strings[12], e);
            return new String[0];
        }
    }

    private void logTagMiss(String tp) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[11], tp, name));
        }
    }

    private void logWarning(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }

    private void logError(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

    private static final String[] strings;

    // decodes the string table used for logging
    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001e';
        int offset = -1;
        outer: while (true) {
            int seed = 111;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int nextStage = -1;
            while (true) {
                int stage = nextStage;
                int stageCopy = nextStage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int phase;
                if (charCount <= 1) {
                    phase = 0;
                } else {
                    phase = 1;
                }
                while (true) {
                    if (phase != 0) {
                        int bound = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = bound;
                        if (bound <= index) {
                            String value = new String(buffer).intern();
                            int limitCopy = limit;
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '8';
                                    offset = -1;
                                    break;
                            }
                            seed = 40;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            nextStage = 0;
                            break;
                        }
                        phase = 0;
                        continue;
                    }
                    int keyValue = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int slot = position;
                        int xorKey = keyValue;
                        char ch = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 85;
                                break;
                            case 1:
                                mask = 54;
                                break;
                            case 2:
                                mask = 52;
                                break;
                            case 3:
                                mask = 62;
                                break;
                            case 4:
                                mask = 116;
                                break;
                            case 5:
                                mask = 69;
                                break;
                            default:
                                mask = 126;
                                break;
                        }
                        out[slot] = (char) (ch ^ (xorKey ^ mask));
                        index++;
                        if (key != 0) {
                            phase = 1;
                            break;
                        }
                        keyValue = key;
                        target = buffer;
                        position = key;
                    }
                }
            }
        }
    }
}
