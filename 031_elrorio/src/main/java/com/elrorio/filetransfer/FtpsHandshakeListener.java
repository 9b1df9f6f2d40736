package com.elrorio.filetransfer;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

public class FtpsHandshakeListener implements HandshakeCompletedListener {
    final FtpsTransfer transfer;

    protected FtpsHandshakeListener(FtpsTransfer transfer2) {
        transfer = transfer2;
    }

    @Override
    public void handshakeCompleted(HandshakeCompletedEvent e) {
        transfer.fireEvent(new SslHandshakeEvent(transfer, e));
    }
}
