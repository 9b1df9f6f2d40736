package com.elrorio.inet.buffer;

import com.elrorio.inet.buffer.packet.Message;

public interface ConnectionEvents {

    void addErrorHandler(ErrorHandler h);

    void start();

    void addEvent(PendingEvent e);

    void onMessage(Message msg);

}
