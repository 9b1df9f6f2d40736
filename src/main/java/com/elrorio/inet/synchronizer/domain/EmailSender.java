package com.elrorio.inet.synchronizer.domain;

/**
 * Sends an email message.
 */
public interface EmailSender {

    public void send(String recipient, String subject, String body) throws SynchronizationException;
}
