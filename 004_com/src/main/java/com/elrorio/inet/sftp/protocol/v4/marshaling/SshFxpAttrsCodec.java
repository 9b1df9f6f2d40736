package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpAttrs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpAttrsCodec implements ReadWriter<Message> {

  @Override
  public Message read(InputStream in) throws IOException {
    int id = Uint32Codec.readValue(in);
    FileAttributes attributes = FileAttributesCodec.readValue(in);
    return new SshFxpAttrs(id, attributes);
  }

  @Override
  public void write(Message msg, OutputStream out) throws IOException {
    SshFxpAttrs sshFxpAttrs = ((SshFxpAttrs)msg);
    Uint32Codec.writeValue(sshFxpAttrs.id, out);
    FileAttributesCodec
      .writeValue(sshFxpAttrs.attributes, out);
  }
}
