/*
 * Parses a handle response. readFrom reads a 32-bit sequence, a handle byte block and
 * charset-decoded attributes in that order, then stores the sequence on the packet it builds.
 */
package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;

import java.io.IOException;
import java.io.InputStream;

public class FramedMessage extends HandleResponse {
  public static AbstractPacket readFrom(InputStream in, String charset) throws IOException {
    long sequence = UInt32.readUInt32(in);
    byte[] handle = StreamIo.readBytes(in);
    MessageAttributes attrs = (MessageAttributes)MessageAttributes.readFrom(in, charset);
    AbstractPacket message = new FramedMessage(handle, attrs);
    message.setSequence(sequence);
    return message;
  }

  public FramedMessage(byte[] handle, MessageAttributes attrs) {
    super(handle, attrs);
  }

}
