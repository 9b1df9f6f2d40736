package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.Preconditions;

/**
 * Email message that is ready to be sent to the recipient.
 */
public class EmailAlert {

    private final String recipient;
    private final String subject;
    private final String body;

    public EmailAlert(String recipient, String subject, String body) {
        Preconditions.requireNonNull((Object) recipient);
        this.recipient = recipient;
        Preconditions.requireNonNull((Object) subject);
        this.subject = subject;
        Preconditions.requireNonNull((Object) body);
        this.body = body;
    }

    public void send(EmailSender sender) throws Exception {
        sender.send(this.recipient, this.subject, this.body);
    }
}
