package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpenFailure extends Message implements ConnectionDispatchable {

  public static final int TYPE = 92;
  public static final int SSH_OPEN_ADMINISTRATIVELY_PROHIBITED = 1;
  public static final int SSH_OPEN_CONNECT_FAILED = 2;
  public static final int SSH_OPEN_UNKNOWN_CHANNEL_TYPE = 3;
  public static final int SSH_OPEN_RESOURCE_SHORTAGE = 4;
  private final long recipientChannel;
  private final long reasonCode;
  private final String additionalInfo;
  private final String languageTag;

  public static SshMsgChannelOpenFailure readFrom(InputStream in) throws IOException {
    Assert.notNull(in);
    long recipientChannel = SshUint32.readLongFrom(in);
    long reasonCode = SshUint32.readLongFrom(in);
    String additionalInfo = new String(SshString.readValue(in), strings[0]);
    String languageTag = new String(SshString.readValue(in), strings[0]);
    return new SshMsgChannelOpenFailure(recipientChannel, reasonCode, additionalInfo,
       languageTag);
  }

  public SshMsgChannelOpenFailure(long recipientChannel, long reasonCode, String additionalInfo,
     String languageTag) {
    super(TYPE);
    this.recipientChannel = recipientChannel;
    this.reasonCode = reasonCode;
    this.additionalInfo = additionalInfo;
    this.languageTag = languageTag;
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshUint32.writeLongTo(recipientChannel, out);
    SshUint32.writeLongTo(reasonCode, out);
    SshString.writeValue(additionalInfo.getBytes(strings[0]), out);
    SshString.writeValue(languageTag.getBytes(strings[0]), out);
  }

  public long getRecipientChannel() {
    return recipientChannel;
  }

  public long getReasonCode() {
    return reasonCode;
  }

  public String getAdditionalInfo() {
    return additionalInfo;
  }

  public String getLanguageTag() {
    return languageTag;
  }

  public void accept(ConnectionMessageDispatcher dispatcher) {
    Assert.notNull(dispatcher);
    dispatcher.onSshMsgChannelOpenFailure(this);
  }

  public String toString() {
    int count = SshMsgChannelOpen.toStringCount;
    StringBuffer s = new StringBuffer();
    s.append(strings[3]);
    s.append(strings[2] + recipientChannel);
    s.append(strings[1] + reasonCode);
    s.append(strings[4] + additionalInfo);
    s.append("" + languageTag + "");
    String result = s.toString();
    if (count != 0) {
      AbstractEvent.countingEnabled = !AbstractEvent.countingEnabled;
    }
    return result;
  }

  private final static String[] strings = new String[]{decodeString(toKeyChars("")),
     decodeString(toKeyChars("")), decodeString(toKeyChars("")),
     decodeString(toKeyChars("")), decodeString(toKeyChars("")) };

  private static char[] toKeyChars(String val) {
    char key[] = val.toCharArray();
    if(key.length < 2) key[0] ^= 115;
    return key;
  }

  private static String decodeString(char[] s) {
    int a;
    int b;
    for(b=0; b<s.length; b++) {
      switch(b%5) {
        case 0:
          a = 108;
          break;
        case 1:
          a = 96;
          break;
        case 2:
          a = 122;
          break;
        case 3:
          a = 85;
          break;
        default:
          a = 115;
          break;
      }
      s[b] ^= a;
    }
    return new String(s).intern();
  }

  
}
