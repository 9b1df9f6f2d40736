package com.elrorio.inet.channel;

import com.elrorio.inet.protocol.Packet;

public interface MessageHandler {

    void handle(Packet packet);

}
