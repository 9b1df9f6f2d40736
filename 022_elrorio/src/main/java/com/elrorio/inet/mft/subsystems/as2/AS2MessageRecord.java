package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public abstract class AS2MessageRecord {

    protected String id;
    protected String messageId;
    protected long date;
    protected MessageDirection direction;
    protected String senderHost;
    protected String recipientUrl;
    protected String sender;
    protected String recipient;
    protected String subject;
    protected String from;
    protected String filename;
    protected ReceiptType receiptType;
    protected MessageStatus status;
    protected String username;
    protected String tradingPartner;
    protected String errorDescription;
    protected String rawFile;
    protected String[] tags;

    protected AS2MessageRecord(String id, String messageId, long date, MessageDirection direction, String senderHost, String recipientUrl,
                               String sender, String recipient, String subject, String from, String filename, ReceiptType receiptType,
                               MessageStatus status, String username, String tradingPartner, String errorDescription,
                               String rawFile, String[] tags) {
        Parameters.assertNotNull(id);
        this.id = id;
        this.messageId = messageId;
        this.date = date;
        Parameters.assertNotNull(direction);
        this.direction = direction;
        this.senderHost = senderHost;
        this.recipientUrl = recipientUrl;
        this.sender = sender;
        this.recipient = recipient;
        this.subject = subject;
        this.from = from;
        this.filename = filename;
        this.receiptType = receiptType;
        this.status = status;
        this.username = username;
        this.tradingPartner = tradingPartner;
        this.errorDescription = errorDescription;
        this.rawFile = rawFile;
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    protected AS2MessageRecord() {
        this("", "", 0, MessageDirection.UNKNOWN, "", "", "", "", "", "", "", ReceiptType.NONE,
                MessageStatus.PENDING, "", "", "", "", new String[0]);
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
        this.messageId = messageId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public MessageDirection getDirection() {
        return direction;
    }

    public void setDirection(MessageDirection direction) {
        Parameters.assertNotNull(direction);
        this.direction = direction;
    }

    public String getSenderHost() {
        return senderHost;
    }

    public void setSenderHost(String senderHost) {
        this.senderHost = senderHost;
    }

    public String getRecipientUrl() {
        return recipientUrl;
    }

    public void setRecipientUrl(String recipientUrl) {
        this.recipientUrl = recipientUrl;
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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public ReceiptType getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(ReceiptType receiptType) {
        this.receiptType = receiptType;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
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

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getRawFile() {
        return rawFile;
    }

    public void setRawFile(String rawFile) {
        this.rawFile = rawFile;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }
}
