/*
 * Forwards the end of a TLS handshake to the FtpsTransfer by wrapping the JSSE
 * HandshakeCompletedEvent in an SslHandshakeEvent whose source is that transfer.
 */
package com.elrorio.filetransfer;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

public class FtpsHandshakeAdapter implements HandshakeCompletedListener {

    final FtpsTransfer transfer;

    protected FtpsHandshakeAdapter(FtpsTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void handshakeCompleted(HandshakeCompletedEvent event) {
        transfer.fireEvent(new SslHandshakeEvent(transfer, event));
    }
}
