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
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[13];
        int count = 0;
        // encrypted text is kept in two blocks of length-prefixed segments
        String data = "";
        int dataLength = data.length();
        int segmentLength = 18;
        int key = 26;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            segmentLength = 7;
            key = 60;
            position = -1;
        }
        STRINGS = decoded;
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
                record.getStatus());
    }

    public AS2MessageInfo(String id, String messageId, long date, MessageType type, MessageDirection direction, 
                          String sender, String recipient, String filename, String username, String tradingPartner, 
                          ReceiptType receiptType, MessageStatus status, String... tags) {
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
        this("", "", 0L, MessageType.REQUEST, MessageDirection.UNKNOWN, "", "", "", "", "", 
                ReceiptType.NONE, MessageStatus.PENDING);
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
        String[] strings = STRINGS;
        return new StringBuilder().append(strings[3]).append(id).append('\'').append(strings[12]).append(messageId)
                .append('\'').append(strings[11]).append(date).append(strings[10]).append(type).append(strings[2])
                .append(direction).append(strings[4]).append(sender).append('\'').append(strings[9]).append(recipient)
                .append('\'').append(strings[6]).append(filename).append('\'').append(strings[5]).append(username)
                .append('\'').append(strings[0]).append(tradingPartner).append('\'').append(strings[1])
                .append(receiptType).append(strings[8]).append(status).append(strings[7])
                .append(Arrays.toString(tags)).append('}').toString();
    }
}
