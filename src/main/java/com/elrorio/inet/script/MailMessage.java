package com.elrorio.inet.script;

import com.elrorio.util.Parameters;

public class MailMessage {

    private final String recipient;
    private final String subject;
    private final String body;

    public MailMessage(String recipient, String subject, String body) {
        Parameters.assertNotNull(recipient);
        this.recipient = recipient;
        Parameters.assertNotNull(subject);
        this.subject = subject;
        Parameters.assertNotNull(body);
        this.body = body;
    }

    public void deliver(MailSender sender) throws Exception {
        sender.send(recipient, subject, body);
    }
}
