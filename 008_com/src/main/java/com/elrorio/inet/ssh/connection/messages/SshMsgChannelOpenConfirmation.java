package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpenConfirmation extends Message implements ConnectionDispatchable {

  public static final int TYPE = 91;
  private final long recipientChannel;
  private final long senderChannel;
  private final long initialWindowSize;
  private final long maxPacketSize;
  private final byte data[];

  public static SshMsgChannelOpenConfirmation readFrom(InputStream in) throws IOException {
    Assert.notNull(in);
    long recipientChannel = SshUint32.readLongFrom(in);
    long senderChannel = SshUint32.readLongFrom(in);
    long initialWindowSize = SshUint32.readValue(in);
    long maxPacketSize = SshUint32.readLongFrom(in);
    byte data[] = new byte[in.available()];
    ReadUtil.read(data, in);
    return new SshMsgChannelOpenConfirmation(recipientChannel, senderChannel, initialWindowSize,
       maxPacketSize, data);
  }

  public SshMsgChannelOpenConfirmation(long recipientChannel, long senderChannel,
     long initialWindowSize, long maxPacketSize, byte data[]) {
    super(TYPE);
    this.recipientChannel = recipientChannel;
    this.senderChannel = senderChannel;
    this.initialWindowSize = initialWindowSize;
    this.maxPacketSize = maxPacketSize;
    this.data = data;
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshUint32.writeLongTo(recipientChannel, out);
    SshUint32.writeLongTo(senderChannel, out);
    SshUint32.writeLongTo(initialWindowSize, out);
    SshUint32.writeLongTo(maxPacketSize, out);
  }

  public long getRecipientChannel() {
    return recipientChannel;
  }

  public long getSenderChannel() {
    return senderChannel;
  }

  public long getInitialWindowSize() {
    return initialWindowSize;
  }

  public long getMaxPacketSize() {
    return maxPacketSize;
  }

  public byte[] getData() {
    return data;
  }

  public void accept(ConnectionMessageDispatcher dispatcher) {
    Assert.notNull(dispatcher);
    dispatcher.onSshMsgChannelOpenConfirmation(this);
  }

  public String toString() {
    int count = SshMsgChannelOpen.toStringCount;
    StringBuffer s = new StringBuffer();
    s.append(strings[4]);
    s.append(strings[3] + recipientChannel);
    s.append(strings[0] + senderChannel);
    s.append(strings[2] + initialWindowSize);
    s.append(strings[1] + maxPacketSize);
    String result = s.toString();
    if (AbstractEvent.countingEnabled) {
      count++;
      SshMsgChannelOpen.toStringCount = count;
    }
    return result;
  }

  private final static String[] strings = new String[]{decodeString(toKeyChars("")),
     decodeString(toKeyChars("")), decodeString(toKeyChars("")),
     decodeString(toKeyChars("")), decodeString(toKeyChars("")) };

  private static char[] toKeyChars(String val) {
    char key[] = val.toCharArray();
    if(key.length < 2) key[0] ^= 86;
    return key;
  }

  private static String decodeString(char[] s) {
    int a;
    int b;
    for(b=0; b<s.length; b++) {
      switch(b%5) {
        case 0:
          a = 49;
          break;
        case 1:
          a = 36;
          break;
        case 2:
          a = 8;
          break;
        case 3:
          a = 14;
          break;
        default:
          a = 86;
          break;
      }
      s[b] ^= a;
    }
    return new String(s).intern();
  }

}
