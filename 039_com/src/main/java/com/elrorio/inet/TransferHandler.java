package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface TransferHandler extends MessageHandler2 {
    void handle(CertifiableRecord message, MessageConnection<Message2> connection);
}
