package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.Smtp;
import com.elrorio.inet.SecureSmtpClient;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.util.net.TransportAddress;

public class SmtpFactory {

    private static final String unsupportedPrefix;

    // Masks every character with a fixed key and a seven-step key table
    static {
        char[] chars = "".toCharArray();
        int[] masks = {98, 69, 3, 62, 87, 91, 1};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (23 ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        unsupportedPrefix = new String(chars).intern();
    }

    private SmtpFactory() {
    }

    public static Smtp create(EmailServiceConfiguration.ConnectionType connectionType, TransportAddress smtpEndpoint) throws Exception {
        switch (connectionType) {
            case PLAIN:
                return createPlain(smtpEndpoint);
            case SSL:
                return createSsl(smtpEndpoint);
            case TLS:
                return createTls(smtpEndpoint);
            default:
                throw new IllegalArgumentException(unsupportedPrefix + connectionType);
        }
    }

    public static Smtp createPlain(TransportAddress smtpEndpoint) {
        Smtp client = new Smtp(smtpEndpoint.getHost());
        client.setPort(smtpEndpoint.getPort());
        return client;
    }

    public static Smtp createSsl(TransportAddress smtpEndpoint) {
        SecureSmtpClient client = new SecureSmtpClient(smtpEndpoint.getHost(), smtpEndpoint.getPort());
        client.setMode(0);
        return client;
    }

    public static Smtp createTls(TransportAddress smtpEndpoint) {
        SecureSmtpClient client = new SecureSmtpClient(smtpEndpoint.getHost(), smtpEndpoint.getPort());
        client.setMode(1);
        return client;
    }
}
