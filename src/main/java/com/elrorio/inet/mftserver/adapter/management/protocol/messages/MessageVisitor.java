/*
 * Extends MessageHandler with a callback receiving a CertificateMessage together with its
 * MessageConnection.
 */
package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageVisitor extends MessageHandler {

    void visitCertificateMessage(CertificateMessage message, MessageConnection<Message> mc);
}
