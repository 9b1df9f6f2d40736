package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface RequestMessageListener extends ConnectionListener
{
    public void handleMessage(RequestContext requestContext, MessageConnection<Packet> packetMessageConnection);
}
