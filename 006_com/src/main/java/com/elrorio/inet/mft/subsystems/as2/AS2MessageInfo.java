package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class AS2MessageInfo {

    public static AS2MessageInfo infoFor(AS2MessageRecord record) {
        return new AS2MessageInfo(record.getId(), record.getMessageId(), record.getDate(), MessageType.typeOf(record), record.getDirection(),
                record.getSender(), record.getRecipient(), record.getFilename(), record.getUsername(), record.getTradingPartner(), record.getReceiptType(),
                record.getStatus());
    }

    private String id;

    private String messageId;
    private long date;
    private MessageType type;
    private MessageDirection direction;
    private String sender;
    private String recipient;
    private String filename;
    private String username;
    private String tradingPartner;
    private ReceiptType receiptType;
    private MessageStatus status;
    private String[] tags;
    private static final String[] TEXTS;

    static {
        String[] decoded = new String[13];
        int count = decode("", 7, 94, decoded, 0);
        decode("", 7, 30, decoded, count);
        TEXTS = decoded;
    }

    // Splits a packed string into chunks, each after the first preceded by its length, and unmasks every chunk
    private static int decode(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[count++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    public AS2MessageInfo(String id, String messageId, long date, MessageType type, MessageDirection direction, String sender, String recipient, String filename, String username, String tradingPartner, ReceiptType receiptType, MessageStatus status, String ... tags) {

        Parameters.assertNotNull(id);
        this.id = id;
        Parameters.assertNotNull(messageId);
        this.messageId = messageId;
        this.date = date;
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(direction);
        this.direction = direction;
        this.sender = sender;
        this.recipient = recipient;
        this.filename = filename;
        this.username = username;
        this.tradingPartner = tradingPartner;
        Parameters.assertNotNull(receiptType);
        this.receiptType = receiptType;
        Parameters.assertNotNull(status);
        this.status = status;
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public AS2MessageInfo() {
        this("", "", 0, MessageType.REQUEST, MessageDirection.UNKNOWN, "", "", "", "", "", ReceiptType.NONE, MessageStatus.PENDING);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        Parameters.assertNotNull(id);
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        Parameters.assertNotNull(messageId);
        this.messageId = messageId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        Parameters.assertNotNull(type);
        this.type = type;
    }

    public MessageDirection getDirection() {
        return direction;
    }

    public void setDirection(MessageDirection direction) {
        Parameters.assertNotNull(direction);
        this.direction = direction;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTradingPartner() {
        return tradingPartner;
    }

    public void setTradingPartner(String tradingPartner) {
        this.tradingPartner = tradingPartner;
    }

    public ReceiptType getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(ReceiptType receiptType) {
        Parameters.assertNotNull(receiptType);
        this.receiptType = receiptType;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        Parameters.assertNotNull(status);
        this.status = status;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    @Override
    public String toString() {
        return TEXTS[4] +
                id + '\'' +
                TEXTS[2] + messageId + '\'' +
                TEXTS[11] + date +
                TEXTS[6] + type +
                TEXTS[7] + direction +
                TEXTS[1] + sender + '\'' +
                TEXTS[10] + recipient + '\'' +
                TEXTS[3] + filename + '\'' +
                TEXTS[5] + username + '\'' +
                TEXTS[8] + tradingPartner + '\'' +
                TEXTS[9] + receiptType +
                TEXTS[12] + status +
                TEXTS[0] + Arrays.toString(tags) +
                '}';
    }
}
