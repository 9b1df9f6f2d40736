package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.connection.MessageConnection;

public interface SftpRequestHandler2 extends MessageSink {

    void handle(Message message, MessageConnection<Message> messageConnection, SftpRequestHandler sftpRequestHandler);

    VirtualFile getFile();
}
