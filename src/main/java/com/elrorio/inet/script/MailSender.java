package com.elrorio.inet.script;

public interface MailSender {

    void send(String recipient, String subject, String body) throws SynchronizationException;
}
