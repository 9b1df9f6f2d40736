package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpWrite;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint64Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpWriteCodec implements ReadWriter<Message> {

  @Override
  public Message read(InputStream in) throws IOException {
    int id = Uint32Codec.readValue(in);
    byte[] handle = StringCodec.readValue(in);
    long offset = Uint64Codec.readValue(in);
    byte[] data = StringCodec.readValue(in);
    return new SshFxpWrite(id, handle, offset, data);
  }

  @Override
  public void write(Message message, OutputStream out) throws IOException {
    SshFxpWrite sshFxpWrite = (SshFxpWrite) message;
    Uint32Codec.writeValue(sshFxpWrite.id, out);
    StringCodec.writeValue(sshFxpWrite.handle, out);
    Uint64Codec.writeValue(sshFxpWrite.offset, out);
    StringCodec.writeValue(sshFxpWrite.data, sshFxpWrite.dataOffset, sshFxpWrite.dataLength, out);
  }
}
