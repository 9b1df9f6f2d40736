package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.SyncRawConnection;

interface ConnectionHandler2 extends ConnectionEventListener {

    void onAccepted(SyncRawConnection connection, TransportAddress localAddress, TransportAddress remoteAddress);

    void cancel();
}
