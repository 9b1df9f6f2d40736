package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.gateway.operation.email.EmailException;
import com.elrorio.inet.gateway.operation.email.EmailService;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.util.Preconditions;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailSender implements EmailService {

    private final AtomicReference<EmailServiceConfiguration> configuration;
    private final String fromAddress;
    private final String toAddress;
    private final Logger logger;
    private static final String[] MESSAGES;

    // Decodes the encoded message table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u001f';
        int key = 48;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                lastPart = true;
                data = "";
                dataLength = data.length();
                chunkLength = '0';
                key = 62;
                position = -1;
            }
        }
        MESSAGES = decoded;
    }

    public EmailSender(EmailServiceConfiguration configuration, String fromAddress, String toAddress) {
        Preconditions.checkNotNull(configuration);
        this.configuration = new AtomicReference<>(configuration);
        Preconditions.checkNotNull((Object) fromAddress);
        this.fromAddress = fromAddress;
        Preconditions.checkNotNull((Object) toAddress);
        this.toAddress = toAddress;
        this.logger = Logger.getLogger(MESSAGES[0]);
    }

    @Override
    public EmailServiceConfiguration getConfiguration() {
        return configuration.get();
    }

    @Override
    public void setConfiguration(EmailServiceConfiguration configuration) {
        Preconditions.checkNotNull(configuration);
        this.configuration.set(configuration);
    }

    @Override
    public void send(EmailServiceConfiguration configuration, String message) throws EmailException {
        try {
            MimeMessage mimeMessage = new MimeMessage(message, configuration.getSender(), fromAddress, toAddress);
            sendMessage(configuration, mimeMessage);
        } catch (Exception e) {
            throw new EmailException(e);
        }
    }

    @Override
    public void send(String subject, String recipient, String message) throws EmailException {
        try {
            EmailServiceConfiguration configuration = this.configuration.get();
            String sender = configuration.getSender();

            MimeMessage mimeMessage = new MimeMessage(subject, sender, recipient, message);
            send(mimeMessage);
        } catch (Exception e) {
            throw new EmailException(e);
        }

    }

    @Override
    public void send(String subject, String message) throws EmailException {
        try {
            EmailServiceConfiguration configuration = this.configuration.get();
            String sender = configuration.getSender();

            message = String.format(MESSAGES[2], message);
            MimeMessage mimeMessage = new MimeMessage(subject, sender, MESSAGES[3], message);
            send(mimeMessage);
        } catch (Exception e) {
            throw new EmailException(e);
        }
    }

    public void send(MimeMessage mimeMessage) throws Exception {
        EmailServiceConfiguration configuration = this.configuration.get();
        sendMessage(configuration, mimeMessage);
    }

    private void sendMessage(EmailServiceConfiguration configuration, MimeMessage mimeMessage) throws Exception {
        MailSessionTask task = new MailSessionTask(configuration, mimeMessage);
        task.call();
        logSent(mimeMessage);
    }

    private void logSent(MimeMessage mimeMessage) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(MESSAGES[1], mimeMessage.getFrom(), mimeMessage.getSubject()));
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
