package com.elrorio.inet.mft;

import com.elrorio.inet.as2.protocol.messages.Disposition;

import java.util.Date;

class MdnValidationException extends Exception {
    public final String name;
    public final Date timestamp;
    public final String subject;
    public final String sender;
    public final String recipient;
    public final String messageId;
    public final Disposition disposition;
    public final String reason;

    private MdnValidationException(String name, Date timestamp, String subject, String sender, String recipient, String messageId, Disposition disposition, String reason) {
        this.name = name;
        this.timestamp = timestamp;
        this.subject = subject;
        this.sender = sender;
        this.recipient = recipient;
        this.messageId = messageId;
        this.disposition = disposition;
        this.reason = reason;
    }

    MdnValidationException(String name, Date timestamp, String subject, String sender, String recipient, String messageId, Disposition disposition, String reason, AsyncReceiptThread marker) {
        this(name, timestamp, subject, sender, recipient, messageId, disposition, reason);
    }
}
