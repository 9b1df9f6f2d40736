package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Time;

public interface ConnectionEventListener {

    void onTransferEvent(String localAddress, int localPort, String remoteAddress, int remotePort, Time duration);

    void onSessionEvent(String localAddress, Time duration, String summary);

    void onSessionClosed(String localAddress, Time duration);
}
