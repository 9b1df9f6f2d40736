package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler extends MessageSink {

    void handle(Message message, MessageConnection<Message> connection, ResponseHandler handler);

    VirtualFile getFile();
}
