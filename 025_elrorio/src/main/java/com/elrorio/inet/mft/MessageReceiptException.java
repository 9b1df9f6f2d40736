package com.elrorio.inet.mft;

import com.elrorio.inet.as2.protocol.messages.SecurityInfo;

import java.util.Date;

class MessageReceiptException extends Exception {

    public final String subject;
    public final Date timestamp;
    public final String sender;
    public final String recipient;
    public final String messageId;
    public final String disposition;
    public final SecurityInfo message;
    public final String detail;

    private MessageReceiptException(String subject, Date timestamp, String sender, String recipient, String messageId, String disposition, SecurityInfo message, String detail) {
        this.subject = subject;
        this.timestamp = timestamp;
        this.sender = sender;
        this.recipient = recipient;
        this.messageId = messageId;
        this.disposition = disposition;
        this.message = message;
        this.detail = detail;
    }

}
