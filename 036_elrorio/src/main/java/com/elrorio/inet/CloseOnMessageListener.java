package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public class CloseOnMessageListener
    implements ErrorMessageHandler
{
    public static boolean verbose;

    public CloseOnMessageListener(ConnectionProtocol protocol)
    {
        this.protocol = protocol;
    }

    @Override
    public void handle(ErrorCodeMessage errorMessage, MessageConnection<Message2> messageConnection)
    {
        protocol.close(messageConnection);
    }

    public void onIdle(MessageConnection<Message2> messageConnection)
    {
    }

    final ConnectionProtocol protocol;
}
