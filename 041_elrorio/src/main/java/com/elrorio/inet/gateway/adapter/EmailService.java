package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.gateway.operation.email.EmailException;
import com.elrorio.inet.gateway.operation.email.EmailSender;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.util.Preconditions;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailService implements EmailSender {
    private final static String[] messages;
    static {
        // Decodes the packed, length-prefixed message strings.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '2';
        int position = -1;
        int key = 80;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u001f';
            position = -1;
            key = 69;
            lastBlock = true;
        }
        messages = decoded;
    }

    private final String defaultSubject;
    private final String defaultBody;
    private final AtomicReference<EmailServiceConfiguration> configuration;
    private final Logger logger;

    public EmailService(EmailServiceConfiguration defaultConfiguration, String defaultSubject, String defaultBody) {
        Preconditions.checkNotNull(defaultConfiguration);
        this.configuration = new AtomicReference<EmailServiceConfiguration>(defaultConfiguration);
        Preconditions.checkNotNull((Object) defaultSubject);
        this.defaultSubject = defaultSubject;
        Preconditions.checkNotNull((Object) defaultBody);
        this.defaultBody = defaultBody;
        this.logger = Logger.getLogger(messages[2]);
    }

    @Override
    public EmailServiceConfiguration getConfiguration() {
        return configuration.get();
    }

    @Override
    public void setConfiguration(EmailServiceConfiguration newConfiguration) {
        Preconditions.checkNotNull(newConfiguration);
        configuration.set(newConfiguration);
    }

    @Override
    public void sendTestMessage(EmailServiceConfiguration configuration, String to) throws EmailException {
        try {
            deliver(configuration, new MimeMessage(to, configuration.getSender(), defaultSubject, defaultBody));
        } catch (Exception e) {
            throw new EmailException(e);
        }
    }

    @Override
    public void send(String to, String subject, String message) throws EmailException {
        try {
            MimeMessage mimeMessage = new MimeMessage(to, configuration.get().getSender(), subject, message);
            send(mimeMessage);
        } catch (Exception e) {
            throw new EmailException(e);
        }
    }

    @Override
    public void sendNotification(String to, String message) throws EmailException {
        try {
            String formatted = String.format(messages[3], message);
            MimeMessage mimeMessage = new MimeMessage(to, configuration.get().getSender(), messages[0], formatted);
            send(mimeMessage);
        } catch (Exception e) {
            throw new EmailException(e);
        }
    }

    public void send(MimeMessage message) throws Exception {
        deliver(configuration.get(), message);
    }

    private void deliver(EmailServiceConfiguration configuration, MimeMessage message) throws Exception {
        new EmailSendTask(configuration, message).call();
        logSent(message);
    }

    private void logSent(MimeMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[1], message.getFrom(), message.getSubject()));
        }
    }
}
