package com.elrorio.inet.channel;

import com.elrorio.inet.protocol.Packet;

public interface MessageListener2 {

    void onMessage(MessageDispatcher dispatcher, Packet message);

    void onError(MessageDispatcher dispatcher, Throwable e);

}
