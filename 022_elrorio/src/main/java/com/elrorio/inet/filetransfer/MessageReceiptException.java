package com.elrorio.inet.filetransfer;

import com.elrorio.inet.as2.protocol.messages.MessageHeaders;

import java.util.Date;

class MessageReceiptException extends Exception {

    public final String messageId;
    public final Date timestamp;
    public final String sender;
    public final String recipient;
    public final String subject;
    public final String contentType;
    public final MessageHeaders receipt;
    public final String detail;

    private MessageReceiptException(String messageId, Date timestamp, String sender, String recipient, String subject, String contentType, MessageHeaders receipt, String detail) {
        this.messageId = messageId;
        this.timestamp = timestamp;
        this.sender = sender;
        this.recipient = recipient;
        this.subject = subject;
        this.contentType = contentType;
        this.receipt = receipt;
        this.detail = detail;
    }
}
