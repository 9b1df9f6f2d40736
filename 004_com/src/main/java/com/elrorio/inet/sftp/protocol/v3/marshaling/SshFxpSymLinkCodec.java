package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpSymLink;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSymLinkCodec implements ReadWriter<Message> {

  @Override
  public Message read(InputStream in) throws IOException {
    int id = Uint32Codec.readValue(in);
    String linkPath = StringCodec.readUtf8Value(in);
    String targetPath = StringCodec.readUtf8Value(in);
    return new SshFxpSymLink(id, linkPath, targetPath);
  }

  @Override
  public void write(Message message, OutputStream out) throws IOException {
    SshFxpSymLink sshFxpSymLink = (SshFxpSymLink) message;
    Uint32Codec.writeValue(sshFxpSymLink.id, out);
    StringCodec.writeUtf8Value(sshFxpSymLink.linkPath, out);
    StringCodec.writeUtf8Value(sshFxpSymLink.targetPath, out);
  }
}
