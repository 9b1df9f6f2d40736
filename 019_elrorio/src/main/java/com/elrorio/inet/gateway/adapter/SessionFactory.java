package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.MailClient;
import com.elrorio.inet.SslClient;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.util.net.TransportAddress;

public class SessionFactory
{
    private static final int SSL_MODE = 0;
    private static final int STARTTLS_MODE = 1;

    private SessionFactory()
    {
    }

    public static MailClient create(EmailServiceConfiguration.ConnectionType type, TransportAddress address)
            throws Exception
    {
        try
        {
            switch (type)
            {
                case PLAIN:
                    return createPlain(address);
                case SSL:
                    return createSsl(address);
                case START_TLS:
                    return createStartTls(address);
                default:
                    throw new IllegalArgumentException(unsupportedMessagePrefix + type);
            }
        }
        catch (Exception e)
        {
            throw passThrough(e);
        }
    }

    public static MailClient createPlain(TransportAddress address)
    {
        MailClient client = new MailClient(address.getHost());
        client.setPort(address.getPort());
        return client;
    }

    public static MailClient createSsl(TransportAddress address)
    {
        final SslClient client = new SslClient(address.getHost(), address.getPort());
        client.setMode(SSL_MODE);
        return client;
    }

    public static MailClient createStartTls(TransportAddress address)
    {
        final SslClient client = new SslClient(address.getHost(), address.getPort());
        client.setMode(STARTTLS_MODE);
        return client;
    }

    // {{Start Constants
    private static final String unsupportedMessagePrefix;

    static {
        final char[] buffer = "".toCharArray();
        int index = 0;
        // a value of at most one character is decoded before the length is checked
        boolean pending = buffer.length <= 1;
        while (pending || index < buffer.length) {
            final int mask = index % 7 == 0 ? 45 : (index % 7 == 1 ? 88 :
                    (index % 7 == 2 ? 57 : (index % 7 == 3 ? 108 :
                            (index % 7 == 4 ? 94 : (index % 7 == 5 ? 32 : 52)))));
            buffer[index] = (char) (buffer[index] ^ (59 ^ mask));
            index++;
            pending = false;
        }
        unsupportedMessagePrefix = new String(buffer).intern();
    }
    // End Constants}}

    private static Exception passThrough(Exception e)
    {
        return e;
    }
}
