package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChannelSuccessMessage extends ProtocolMessage implements Packet, ChannelAcceptor {
  public static final int MESSAGE_ID = 99;
  private final long recipientChannel;
  private static final String[] strings = new String[] {
    decode(toChars("")),
    decode(toChars(""))
  };
  
  public static ChannelSuccessMessage readFrom(InputStream is) throws IOException {
    Assert.notNull(is);
    long recipientChannel = UInt32.readValue(is);
    return new ChannelSuccessMessage(recipientChannel);
  }

  public ChannelSuccessMessage(long recipientChannel) {
    super(MESSAGE_ID);
    this.recipientChannel = recipientChannel;
  }

  public void writoTo(OutputStream out) throws IOException {
    super.writeTo(out);
    UInt32.writeChecked(recipientChannel, out);
  }

  public long getRecipientChannel() {
    return recipientChannel;
  }

  public void accept(ChannelIdVisitor visitor) {
    Assert.notNull(visitor);
    visitor.visit(recipientChannel, this);
  }

  public void accept(ChannelMessageVisitor visitor) {
    Assert.notNull(visitor);
    visitor.visit(this);
  }

  @Override
  public String toString() {
    StringBuffer result = new StringBuffer();
    result.append(strings[0]);
    result.append(strings[1] + recipientChannel);
    return result.toString();
  }
  
  private static char[] toChars(String text) {
    char[] result = text.toCharArray();
    if (result.length < 2) {
      result[0] ^= 20;
    }
    return result;
  }

  private static String decode(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 6;
          break;
        case 1:
          key = 20;
          break;
        case 2:
          key = 105;
          break;
        case 3:
          key = 85;
          break;
        case 4:
          key = 20;
          break;
        default:
          key = 0;
          break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }
}
