/*
 * Models a channel data message of type 95. readFrom parses a recipient channel, a data type code
 * and a byte block from a stream, and writeTo emits them in that same order after the superclass
 * output. One accept method hands the message to a general message visitor; the other routes it by
 * recipient channel through a channel visitor. The data array is held by reference, so getData
 * exposes the stored array.
 */
package com.elrorio.inet;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChannelDataMessage extends Message implements ChannelDataVisitable,
                                                            Visitable2 {
	public static final int TYPE = 95;
  public static final int TYPE_FLAG = 1;

  /**
   * Fields are read in wire order: channel, type code, then data. Both numbers are unsigned 32-bit
   * values that look alike on the wire, so swapping the reads would silently misassign them.
   */
  public static ChannelDataMessage readFrom(InputStream in) throws IOException {
    Assert.notNull(in);

    long recipientChannel = UInt32.readUInt32(in);
    long dataTypeCode = UInt32.readUInt32(in);
    byte[] data = StreamIo.readBytes(in);

    return new ChannelDataMessage(recipientChannel, dataTypeCode, data);
  }

  public ChannelDataMessage(long recipientChannel, long dataTypeCode, byte[] data) {
    super(TYPE);

    this.recipientChannel = recipientChannel;
    this.dataTypeCode = dataTypeCode;
    this.data = data;
  }


  @Override
  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);

    UInt32.writeUInt32(recipientChannel, out);
    UInt32.writeUInt32(dataTypeCode, out);
    StreamIo.writeBytes(data, out);
  }

  public long getRecipientChannel() {
    return recipientChannel;
  }

  public long getDataTypeCode() {
    return dataTypeCode;
  }

  public byte[] getData() {
    return data;
  }

  public void accept(ChannelVisitor2 visitor) {
    Assert.notNull(visitor);
    // Routing passes the recipient channel number, so the visitor can look up the target channel
    // without inspecting the message.
    visitor.dispatchToChannel(recipientChannel, this);
  }

  public void accept(MessageVisitor visitor) {
    Assert.notNull(visitor);
    visitor.visit(this);
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(strings[1]);
    buffer.append(strings[2] + recipientChannel);
    buffer.append(strings[0] + dataTypeCode);
    return buffer.toString();
  }

  private final long recipientChannel;
  private final long dataTypeCode;
  private final byte data[];
  private static final String strings[] = {
    decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))
  };

  private static char[] stringToChars(String str)
  {
    char ary[] = str.toCharArray();
    if(ary.length < 2)
      ary[0] ^= 0xf;
    return ary;
  }

  // Decodes an XOR-masked string.
  private static String decodeString(char ary[])
  {
    int len = ary.length;
    for(int i = 0; i < (len = len); i++)
    {
      char c = ary[i];
      // Each char is XORed with one of five constants picked by its index modulo 5; index 6, for
      // instance, takes the case-1 constant. The array is changed in place.
      switch(i % 5)
      {
      case 0:
        ary[i] = (char)(c ^ 0xa);
        break;

      case 1:
        ary[i] = (char)(c ^ 0x57);
        break;

      case 2:
        ary[i] = (char)(c ^ 0x6b);
        break;

      case 3:
        ary[i] = (char)(c ^ 0xf);
        break;

      default:
        ary[i] = (char)(c ^ 0xf);
        break;
      }
    }

    return (new String(ary)).intern();
  }

}
