package com.elrorio.inet.filetransfer;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler extends Releasable {

	public void handle(Message message, MessageConnection<Message> connection, ResponseSink handler);

	public VirtualFile getFolder();
}
