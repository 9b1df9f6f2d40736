package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRmdir;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRmdirCodec implements ReadWriter<Message> {

  @Override
  public Message read(InputStream in) throws IOException {
    int id = Uint32Codec.readValue(in);
    String path = StringCodec.readUtf8Value(in);
    return new SshFxpRmdir(id, path);
  }

  @Override
  public void write(Message message, OutputStream out) throws IOException {
    SshFxpRmdir sshFxpRmdir = (SshFxpRmdir) message;
    Uint32Codec.writeValue(sshFxpRmdir.id, out);
    StringCodec.writeUtf8Value(sshFxpRmdir.path, out);
  }
}
