package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpen extends Message implements ConnectionDispatchable {

  public static final int TYPE = 90;
  private final String channelType;
  private final long senderChannel;
  private final long initialWindowSize;
  private final long maxPacketSize;
  private final byte data[];

  public static SshMsgChannelOpen readFrom(InputStream in) throws IOException {
    Assert.notNull(in);
    String channelType = new String(SshString.readValue(in), strings[0]);
    long senderChannel = SshUint32.readLongFrom(in);
    long initialWindowSize = SshUint32.readLongFrom(in);
    long maxPacketSize = SshUint32.readLongFrom(in);
    byte data[] = new byte[in.available()];
    ReadUtil.read(data, in);
    return new SshMsgChannelOpen(channelType, senderChannel, initialWindowSize, maxPacketSize, data);
  }

  public SshMsgChannelOpen(String channelType, long senderChannel, long initialWindowSize, long maxPacketSize, byte data[]) {
    super(TYPE);

    Assert.notNull(channelType);
    this.channelType = channelType;
    this.senderChannel = senderChannel;
    this.initialWindowSize = initialWindowSize;
    this.maxPacketSize = maxPacketSize;
    this.data = data;
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshString.writeValue(channelType.getBytes(strings[0]), out);
    SshUint32.writeLongTo(senderChannel, out);
    SshUint32.writeLongTo(initialWindowSize, out);
    SshUint32.writeLongTo(maxPacketSize, out);
    out.write(data);
  }

  public String getChannelType() {
    return channelType;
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
    dispatcher.onSshMsgChannelOpen(this);
  }

  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append(strings[2]);
    s.append(strings[1] + channelType);
    s.append(strings[4] + senderChannel);
    s.append(strings[3] + initialWindowSize);
    s.append(strings[5] + maxPacketSize);
    return s.toString();
  }

  private final static String[] strings = new String[]{decodeString(toKeyChars("")),
     decodeString(toKeyChars("")), decodeString(toKeyChars("")),
     decodeString(toKeyChars("")), decodeString(toKeyChars("")),
     decodeString(toKeyChars("")) };

  private static char[] toKeyChars(String val) {
    char key[] = val.toCharArray();
    if(key.length < 2) key[0] ^= 91;
    return key;
  }

  private static String decodeString(char[] s) {
    int a;
    int b;
    for(b=0; b<s.length; b++) {
      switch(b%5) {
        case 0:
          a = 81;
          break;
        case 1:
          a = 36;
          break;
        case 2:
          a = 126;
          break;
        case 3:
          a = 22;
          break;
        default:
          a = 91;
          break;
      }
      s[b] ^= a;
    }
    return new String(s).intern();
  }

  public static int toStringCount;
}
