/*
 * Serializes a DataBlock as packet type 10: an unsigned int stream id, a byte array payload and an
 * Attrs address. Reading takes them back in the same order into a new DataBlock bound to the
 * session.
 */
package com.elrorio.inet;


import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.util.io.BytesIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCodec2 implements PacketCodec {
  public int getTypeId() {
    return 10;
  }

  public Class[] getPayloadClasses() {
    return new Class[] {DataBlock.class};
  }

  public void writeFields(TimestampedEvent command, OutputStream outputStream) throws IOException {
    DataBlock block = (DataBlock)command;
    UnsignedInt.writeUnsignedInt(block.getStreamId(), outputStream);
    BytesIo.writeBytes(block.getPayload(), outputStream);
    AddressSerializer.write(block.getAddress(), outputStream);
  }

  public TimestampedEvent readFields(Session session, InputStream inputStream) throws IOException {
    // Fields must be read in exactly the write order; swapping any two would misalign every field
    // after them.
    long stream = UnsignedInt.readUnsignedInt(inputStream);
    byte[] payload = BytesIo.readBytes(inputStream);
    Attrs address = AddressSerializer.read(inputStream);
    return new DataBlock(session, stream, payload, address);
  }
}
