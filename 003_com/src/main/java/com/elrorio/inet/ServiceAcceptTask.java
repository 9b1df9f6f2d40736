package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

import java.io.IOException;

/**
 * Establish connection for service.
 */
public class ServiceAcceptTask extends AbstractTask
{
    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) {
        Assert.isValidString(serviceName);
        this.serviceName = serviceName;
    }

    public MessageTransport getConnection() { return connection; }
    public void setConnection(MessageTransport connection) {
        Assert.notNull(connection);
        this.connection = connection;
    }

    public boolean isReady() { return null != serviceName && null != connection; }
    public boolean isSuccessful() { return null == error; }

    public Throwable getError() { return error; }

    /*=========================================================================*/

    protected void onStart() {
        super.onStart();

        // install codecs
        connection.registerMessage(5, ServiceAcceptMessage.class);
        connection.registerMessage(6, ServiceRequestMessage.class);
    }

    protected void execute() throws Exception {
        // request service
        ServiceAcceptMessage serviceAccept = new ServiceAcceptMessage(serviceName);
        connection.send(serviceAccept);

        // get answer
        if (! (connection.receive() instanceof ServiceRequestMessage)) {
            throw new IOException(message);
        }
    }

    protected void onError(Throwable error) {
        this.error = error;
    }

    /*=========================================================================*/

    private String serviceName;
    private MessageTransport connection;
    private Throwable error;

    /*-------------------------------------------------------------------------*/

    /**
     * Xor.
     */
    private static final char[] xorChars(final String text)
    {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x5d;
        return chars;
    }


    private static final String xorDecode(final char[] cryptic)
    {
        int mask = 0;
        for (int i = 0; cryptic.length > i; i++) {
            switch (i % 5) {
                case 0: mask = 100; break;
                case 1: mask = 45; break;
                case 2: mask = 117; break;
                case 3: mask = 10; break;
                default: mask = 93; break;
            }

            cryptic[i] = (char)(cryptic[i] ^ mask);
        }

        return (new String(cryptic)).intern();
    }

    /**
     * Message of the error thrown on an unexpected answer.
     */
    private static final String message = xorDecode(xorChars(""));
}
