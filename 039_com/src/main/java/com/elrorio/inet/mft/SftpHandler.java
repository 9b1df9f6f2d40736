package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.connection.MessageConnection;

public interface SftpHandler extends Handle {
    public void dispatch(Message m, MessageConnection<Message> c, SftpServerHandler h);
    public VirtualFile getFile();
}
