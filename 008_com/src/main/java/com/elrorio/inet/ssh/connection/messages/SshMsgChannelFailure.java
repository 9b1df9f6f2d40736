package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelFailure extends Message implements ConnectionDispatchable, ChannelDispatchable {

  public static final int TYPE = 100;
  private final long recipientChannel;

  public static SshMsgChannelFailure readFrom(InputStream in) throws IOException {
    Assert.notNull(in);
    long recipientChannel = SshUint32.readLongFrom(in);
    return new SshMsgChannelFailure(recipientChannel);
  }

  public SshMsgChannelFailure(long recipientChannel) {
    super(TYPE);
    this.recipientChannel = recipientChannel;
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshUint32.writeLongTo(recipientChannel, out);
  }

  public long getRecipientChannel() {
    return recipientChannel;
  }

  public void accept(ConnectionMessageDispatcher dispatcher) {
    Assert.notNull(dispatcher);
    dispatcher.onSshMsgChannel(recipientChannel, this);
  }

  public void accept(ChannelMessageDispatcher dispatcher) {
    Assert.notNull(dispatcher);
    dispatcher.onSshMsgChannelFailure(this);
  }
  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append(strings[0]);
    s.append(strings[1] + recipientChannel);
    return s.toString();
  }

  private final static String[] strings = new String[]{decodeString(toKeyChars("")),
     decodeString(toKeyChars("")) };

  private static char[] toKeyChars(String val) {
    char key[] = val.toCharArray();
    if(key.length < 2) key[0] ^= 93;
    return key;
  }

  private static String decodeString(char[] s) {
    int a;
    int b;
    for(b=0; b<s.length; b++) {
      switch(b%5) {
        case 0:
          a = 54;
          break;
        case 1:
          a = 86;
          break;
        case 2:
          a = 62;
          break;
        case 3:
          a = 45;
          break;
        default:
          a = 93;
          break;
      }
      s[b] ^= a;
    }
    return new String(s).intern();
  }

  
}
