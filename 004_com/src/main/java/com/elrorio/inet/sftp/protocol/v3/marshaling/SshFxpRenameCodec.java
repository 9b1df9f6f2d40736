package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRename;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRenameCodec implements ReadWriter<Message> {

  @Override
  public Message read(InputStream in) throws IOException {
    int id = Uint32Codec.readValue(in);
    String oldPath = StringCodec.readUtf8Value(in);
    String newPath = StringCodec.readUtf8Value(in);
    return new SshFxpRename(id, oldPath, newPath);
  }

  @Override
  public void write(Message message, OutputStream out) throws IOException {
    SshFxpRename sshFxpRename = (SshFxpRename) message;
    Uint32Codec.writeValue(sshFxpRename.id, out);
    StringCodec.writeUtf8Value(sshFxpRename.oldPath, out);
    StringCodec.writeUtf8Value(sshFxpRename.newPath, out);
  }
}
