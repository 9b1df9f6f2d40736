package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.util.SourceMarker;

import static com.elrorio.util.Parameters.assertNotNull;

@SourceMarker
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

    protected AS2MessageRecord(String id, String messageId, long date, MessageDirection direction, String senderHost, String recipientUrl, String sender, String recipient, String subject, String from, String filename, ReceiptType receiptType, MessageStatus status, String username, String tradingPartner, String errorDescription, String rawFile, String[] tags) {
        assertNotNull(id);
        this.id = id;
        this.messageId = messageId;
        this.date = date;
        assertNotNull(direction);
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
        assertNotNull(tags);
        this.tags = tags;
    }

    protected AS2MessageRecord() {
        this("", "", 0, MessageDirection.UNKNOWN, "", "", "", "", "", "", "", ReceiptType.NONE, MessageStatus.PENDING, "", "", "", "", new String[0]);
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
        this.messageId = messageId;
    }

    // date

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    // direction

    public MessageDirection getDirection() {
        return direction;
    }

    public void setDirection(MessageDirection direction) {
        assertNotNull(direction);
        this.direction = direction;
    }

    // senderHost

    public String getSenderHost() {
        return senderHost;
    }

    public void setSenderHost(String senderHost) {
        this.senderHost = senderHost;
    }

    // recipientUrl

    public String getRecipientUrl() {
        return recipientUrl;
    }

    public void setRecipientUrl(String recipientUrl) {
        this.recipientUrl = recipientUrl;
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

    // subject

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    // from

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    // filename

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    // receiptType

    public ReceiptType getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(ReceiptType receiptType) {
        this.receiptType = receiptType;
    }

    // status

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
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

    // errorDescription

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    // rawFile

    public String getRawFile() {
        return rawFile;
    }

    public void setRawFile(String rawFile) {
        this.rawFile = rawFile;
    }

    // tags

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        assertNotNull(tags);
        this.tags = tags;
    }

}
