package com.elrorio.inet.buffer;

import com.elrorio.inet.buffer.packet.Message;

public interface MessageListener {

    void onMessage(Message msg);

    void onError(Throwable t);

}
