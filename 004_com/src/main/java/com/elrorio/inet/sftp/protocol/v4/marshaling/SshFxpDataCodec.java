package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpData;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpDataCodec implements ReadWriter<Message> {

  @Override
  public Message read(InputStream in) throws IOException {
    int id = Uint32Codec.readValue(in);
    byte[] data = StringCodec.readValue(in);
    return new SshFxpData(id, data);
  }

  @Override
  public void write(Message msg, OutputStream out) throws IOException {
    SshFxpData sshFxpData = ((SshFxpData)msg);
    Uint32Codec.writeValue(sshFxpData.id, out);
    StringCodec.writeValue(sshFxpData.data, out);
  }
}
