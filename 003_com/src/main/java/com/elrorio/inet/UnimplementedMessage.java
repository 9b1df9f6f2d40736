package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.inet.expect.DataWriter2;
import com.elrorio.inet.PacketReader;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UnimplementedMessage extends ProtocolMessage implements MessageVisitable {

  public static final int TYPE_CODE = 2;
  private final byte[] data;
  private static final String textValue = decode(toChars(""));

  public static UnimplementedMessage readFrom(InputStream input) {
    try {
      byte[] data = BytesIo.readBytes(input);
      return new UnimplementedMessage(data);

    } catch (Exception e) {
      return new UnimplementedMessage(new byte[0]);
    }
  }

  public static ProtocolMessage readFrom(PacketReader reader) throws IOException {
    Assert.notNull(reader);
    byte[] data = reader.readBytes();
    return new UnimplementedMessage(data);
  }

  public UnimplementedMessage(byte[] data) {
    super(TYPE_CODE);
    Assert.notNull(data);
    this.data = data;
  }

  public byte[] getData() {
    return data;
  }

  public void writeTo(OutputStream output) throws IOException {
    super.writeTo(output);
    BytesIo.writeBytes(data, output);
  }

  public void writeTo(DataWriter2 writer) throws IOException {
    super.writeTo(writer);
    writer.writeBytes(data);
  }

  public boolean accept(MessageVisitor2 visitor) {
    return visitor.visit(this);
  }

  public String toString() {
    return textValue;
  }

  private static char[] toChars(String string) {
    char[] data = string.toCharArray();
    if (data.length < 2)
      data[0] ^= 0x58;
    return data;
  }

  private static String decode(char[] cipherText) {
    int len = cipherText.length;
    for (int idx = 0; idx < len; idx++) {
      int mask;
      switch (idx % 5) {
        case 0:
          mask = 0x6a;
        break;
        case 1:
          mask = 0xc;
        break;
        case 2:
          mask = 0xc;
        break;
        case 3:
          mask = 0x19;
        break;
        default:
          mask = 0x58;
      }
      cipherText[idx] = (char)(cipherText[idx] ^ mask);
    }
    return new String(cipherText).intern();
  }
}
