package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.util.SourceMarker;

import java.util.Arrays;

import static com.elrorio.util.Parameters.assertNotNull;

@SourceMarker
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

    // Text fragments used by toString(), kept masked and unmasked when the class loads
    private static final String[] TEXT;

    static {
        String[] text = new String[13];
        int count = unpack("", '\u0007', 82, text, 0);
        unpack("", '\r', 79, text, count);
        TEXT = text;
    }

    public static AS2MessageInfo infoFor(AS2MessageRecord r) {
        return new AS2MessageInfo(
                r.getId(),
                r.getMessageId(),
                r.getDate(),
                MessageType.typeOf(r),
                r.getDirection(),
                r.getSender(),
                r.getRecipient(),
                r.getFilename(),
                r.getUsername(),
                r.getTradingPartner(),
                r.getReceiptType(),
                r.getStatus()
        );
    }

    public AS2MessageInfo(String id, String messageId, long date, MessageType type, MessageDirection direction, String sender, String recipient, String filename, String username, String tradingPartner, ReceiptType receiptType, MessageStatus status, String... tags) {
        assertNotNull(id);
        this.id = id;
        assertNotNull(messageId);
        this.messageId = messageId;
        this.date = date;
        assertNotNull(type);
        this.type = type;
        assertNotNull(direction);
        this.direction = direction;
        this.sender = sender;
        this.recipient = recipient;
        this.filename = filename;
        this.username = username;
        this.tradingPartner = tradingPartner;
        assertNotNull(receiptType);
        this.receiptType = receiptType;
        assertNotNull(status);
        this.status = status;
        assertNotNull(tags);
        this.tags = tags;
    }

    public AS2MessageInfo() {
        this("", "", 0, MessageType.REQUEST, MessageDirection.UNKNOWN, "", "", "", "", "", ReceiptType.NONE, MessageStatus.PENDING);
    }

    // id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        assertNotNull(id);
        this.id = id;
    }

    // messageId

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        assertNotNull(messageId);
        this.messageId = messageId;
    }

    // date

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    // type

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        assertNotNull(type);
        this.type = type;
    }

    // direction

    public MessageDirection getDirection() {
        return direction;
    }

    public void setDirection(MessageDirection direction) {
        assertNotNull(direction);
        this.direction = direction;
    }

    // sender

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    // recipient

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    // filename

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    // username

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    // tradingPartner

    public String getTradingPartner() {
        return tradingPartner;
    }

    public void setTradingPartner(String tradingPartner) {
        this.tradingPartner = tradingPartner;
    }

    // receiptType

    public ReceiptType getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(ReceiptType receiptType) {
        assertNotNull(receiptType);
        this.receiptType = receiptType;
    }

    // status

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        assertNotNull(status);
        this.status = status;
    }

    // tags

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        assertNotNull(tags);
        this.tags = tags;
    }

    // toString

    @Override
    public String toString() {
        return new StringBuilder()
                .append(TEXT[5]).append(id).append('\'')
                .append(TEXT[10]).append(messageId).append('\'')
                .append(TEXT[6]).append(date)
                .append(TEXT[3]).append(type)
                .append(TEXT[2]).append(direction)
                .append(TEXT[1]).append(sender).append('\'')
                .append(TEXT[11]).append(recipient).append('\'')
                .append(TEXT[9]).append(filename).append('\'')
                .append(TEXT[8]).append(username).append('\'')
                .append(TEXT[7]).append(tradingPartner).append('\'')
                .append(TEXT[12]).append(receiptType)
                .append(TEXT[4]).append(status)
                .append(TEXT[0]).append(Arrays.toString(tags))
                .append('}')
                .toString();
    }

    // text unmasking

    /**
     * Splits a packed block into segments (the first of the given length, each later one prefixed
     * by a length character), unmasks each and stores them from the given position on.
     */
    private static int unpack(String packed, int firstLength, int key, String[] into, int count) {
        int offset = 0;
        int length = firstLength;
        while (true) {
            into[count++] = unmask(packed.substring(offset, offset + length), key);
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset++);
        }
    }

    private static String unmask(String masked, int key) {
        char[] chars = masked.toCharArray();
        int index = 0;
        do {
            chars[index] ^= key ^ mask(index);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 48;
            case 1:
                return 62;
            case 2:
                return 119;
            case 3:
                return 43;
            case 4:
                return 59;
            case 5:
                return 63;
            default:
                return 109;
        }
    }

}
