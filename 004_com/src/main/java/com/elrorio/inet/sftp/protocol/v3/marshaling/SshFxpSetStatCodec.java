package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpSetStat;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSetStatCodec implements ReadWriter<Message> {

  @Override
  public Message read(InputStream in) throws IOException {
    int id = Uint32Codec.readValue(in);
    String path = StringCodec.readUtf8Value(in);
    FileAttributes attributes = FileAttributesCodec.readValue(in);
    return new SshFxpSetStat(id, path, attributes);
  }

  @Override
  public void write(Message message, OutputStream out) throws IOException {
    SshFxpSetStat sshFxpSetStat = (SshFxpSetStat) message;
    Uint32Codec.writeValue(sshFxpSetStat.id, out);
    StringCodec.writeUtf8Value(sshFxpSetStat.path, out);
    FileAttributesCodec.writeValue(sshFxpSetStat.attributes, out);
  }
}
