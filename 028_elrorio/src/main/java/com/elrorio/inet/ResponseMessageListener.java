package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResponseMessageListener extends ConnectionListener
{
    public void handleMessage(ResponseContext responseContext, MessageConnection<Packet> packetMessageConnection);
}
