package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class AS2MessageInfo {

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

    // toString labels, stored encoded and decoded once when the class loads
    private static final String[] TEXTS;

    static {
        String[] packed = {"", ""};
        int[] firstLengths = {12, 7};
        int[] keys = {36, 30};
        int[] mask = {3, 107, 75, 31, 68, 4, 7};
        String[] texts = new String[13];
        int count = 0;
        for (int pass = 0; pass < packed.length; pass++) {
            String source = packed[pass];
            int length = firstLengths[pass];
            int offset = 0;
            while (true) {
                char[] chars = source.substring(offset, offset + length).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (keys[pass] ^ mask[j % 7]));
                }
                texts[count++] = new String(chars).intern();
                offset += length;
                if (offset >= source.length()) {
                    break;
                }
                length = source.charAt(offset);
                offset++;
            }
        }
        TEXTS = texts;
    }

    public static AS2MessageInfo infoFor(AS2MessageRecord record) {
        return new AS2MessageInfo(
            record.getId(),
            record.getMessageId(),
            record.getDate(),
            MessageType.typeOf(record),
            record.getDirection(),
            record.getSender(),
            record.getRecipient(),
            record.getFilename(),
            record.getUsername(),
            record.getTradingPartner(),
            record.getReceiptType(),
            record.getStatus()
        );
    }

    public AS2MessageInfo(String id, String messageId, long date, MessageType type, MessageDirection direction, String sender, String recipient,
                        String filename, String username, String tradingPartner, ReceiptType receiptType,
                        MessageStatus status, String... tags) {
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
        this(
            "",
            "",
            0,
            MessageType.REQUEST,
            MessageDirection.UNKNOWN,
            "",
            "",
            "",
            "",
            "",
            ReceiptType.NONE,
            MessageStatus.PENDING
        );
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
        return TEXTS[3] + id + '\'' +
            TEXTS[5] + messageId + '\'' +
            TEXTS[8] + date +
            TEXTS[11] + type +
            TEXTS[2] + direction +
            TEXTS[6] + sender + '\'' +
            TEXTS[12] + recipient + '\'' +
            TEXTS[0] + filename + '\'' +
            TEXTS[9] + username + '\'' +
            TEXTS[4] + tradingPartner + '\'' +
            TEXTS[7] + receiptType +
            TEXTS[10] + status +
            TEXTS[1] + Arrays.toString(tags) +
            '}';
    }
}
