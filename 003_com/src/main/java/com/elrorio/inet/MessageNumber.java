package com.elrorio.inet;

import com.elrorio.inet.expect.DataWriter2;
import com.elrorio.inet.expect.PacketReader;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageNumber
    extends ProtocolMessage {

  public static final int TYPE = 3;

  public static MessageNumber readFrom(InputStream inputStream)
      throws IOException {
    Assert.notNull(inputStream);
    long messageNo = UInt32.readValue(inputStream);
    return new MessageNumber(messageNo);
  }

  public static ProtocolMessage readFrom(PacketReader packetReader)
      throws IOException {
    Assert.notNull(packetReader);
    long messageNo = packetReader.readLong();
    return new MessageNumber(messageNo);
  }


  public MessageNumber(long messageNo) {
    super(TYPE);
    this.messageNo = messageNo;
  }

  public long getMessageNo() {
    return messageNo;
  }

  @Override
  public void writeTo(OutputStream outputStream)
      throws IOException {
    super.writeTo(outputStream);
    UInt32.writeChecked(messageNo, outputStream);
  }

  @Override
  public void writeTo(DataWriter2 dw)
      throws IOException {
    super.writeTo(dw);
    dw.writeUnsignedInt(messageNo);
  }

  @Override
  public String toString() {
    return strings + messageNo;
  }

  private final long messageNo;
  private static final String strings = decode(toChars(""));

  private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] = ((char) (chars[0] ^ 108));
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:  c = (char) (c ^ 105); break;
        case 1:  c = (char) (c ^ 109); break;
        case 2:  c = (char) (c ^ 45); break;
        case 3:  c = (char) (c ^ 72); break;
        default:  c = (char) (c ^ 108); break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
