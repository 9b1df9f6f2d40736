package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthSuccess;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUserAuthSuccessCodec implements Codec<Message> {

  @Override
  public Message read(InputStream is) throws IOException {
    return new SshMsgUserAuthSuccess();
  }

  @Override
  public void write(Message msg, OutputStream os) throws IOException {
  }
}
