package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpStatus;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatusCodec implements ReadWriter<Message> {

  @Override
  public Message read(InputStream in) throws IOException {
    int id = Uint32Codec.readValue(in);
    int code = Uint32Codec.readValue(in);
    String message = StringCodec.readUtf8Value(in);
    String languageTag = StringCodec.readUtf8Value(in);
    return new SshFxpStatus(id, code, message, languageTag);
  }

  @Override
  public void write(Message message, OutputStream out) throws IOException {
    SshFxpStatus sshFxpStatus = (SshFxpStatus) message;
    Uint32Codec.writeValue(sshFxpStatus.id, out);
    Uint32Codec.writeValue(sshFxpStatus.code, out);
    StringCodec.writeUtf8Value(sshFxpStatus.message, out);
    StringCodec.writeUtf8Value(sshFxpStatus.languageTag, out);
  }
}
