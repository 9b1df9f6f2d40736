package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelRequest extends Message implements ConnectionDispatchable, ChannelDispatchable {

  public static final int TYPE = 98;
  private final long recipientChannel;
  private final String requestType;
  private final boolean replyWanted;
  private final byte[] data;

  public static SshMsgChannelRequest readFrom(InputStream in) throws IOException {
    Assert.notNull(in);
    long recipientChannel = SshUint32.readLongFrom(in);
    String requestType = new String(SshString.readValue(in), strings[4]);
    boolean replyWanted = SshBoolean.readBooleanFrom(in);
    byte[] data = new byte[in.available()];
    ReadUtil.read(data, in);
    return new SshMsgChannelRequest(recipientChannel, requestType, replyWanted, data);
  }

  public SshMsgChannelRequest(long recipientChannel, String requestType, boolean replyWanted,
     byte[] data) {
    super(TYPE);
    this.recipientChannel = recipientChannel;
    this.requestType = requestType;
    this.replyWanted = replyWanted;
    this.data = data;
  }

  public SshMsgChannelRequest(long recipientChannel, String requestType, boolean replyWanted) {
    this(recipientChannel, requestType, replyWanted, new byte[0]);
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshUint32.writeLongTo(recipientChannel, out);
    SshString.writeValue(requestType.getBytes(strings[4]), out);
    SshBoolean.writeBooleanTo(replyWanted, out);
    out.write(data);
  }

  public long getRecipientChannel() {
    return recipientChannel;
  }

  public String getRequestType() {
    return requestType;
  }

  public boolean wantReply() {
    return replyWanted;
  }

  public byte[] getData() {
    return data;
  }

  public void accept(ConnectionMessageDispatcher dispatcher) {
    Assert.notNull(dispatcher);
    dispatcher.onSshMsgChannel(recipientChannel, this);
  }

  public void accept(ChannelMessageDispatcher dispatcher) {
    Assert.notNull(dispatcher);
    dispatcher.onSshMsgChannelRequest(this);
  }
  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append(strings[0]);
    s.append(strings[1] + recipientChannel);
    s.append(strings[2] + requestType);
    s.append(strings[3] + replyWanted);
    return s.toString();
  }

  private final static String[] strings = new String[]{decodeString(toKeyChars("")),
     decodeString(toKeyChars("")), decodeString(toKeyChars("")),
     decodeString(toKeyChars("")), decodeString(toKeyChars("")) };

  private static char[] toKeyChars(String val) {
    char key[] = val.toCharArray();
    if(key.length < 2) key[0] ^= 72;
    return key;
  }

  private static String decodeString(char[] s) {
    int a;
    int b;
    for(b=0; b<s.length; b++) {
      switch(b%5) {
        case 0:
          a = 65;
          break;
        case 1:
          a = 33;
          break;
        case 2:
          a = 94;
          break;
        case 3:
          a = 81;
          break;
        default:
          a = 72;
          break;
      }
      s[b] ^= a;
    }
    return new String(s).intern();
  }

}
