/*
 * Callback for handling a CertificateMessage together with the connection passed alongside it.
 */
package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface CertificateMessageHandler extends MessageHandler {

    void visitCertificate(CertificateMessage message, MessageConnection<Message> connection);
}
