package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for the SequencedDataEvent2 message.
 */
public class TransferMessageCodec implements PacketCodec
{
  public int getTypeId()
  {
    return 5;
  }

  public Class[] getMessageClasses()
  {
    return new Class[] {SequencedDataEvent2.class};
  }

  public void writeMessage(TimestampedEvent aMessage, OutputStream anOutputStream)
      throws IOException
  {
    SequencedDataEvent2 message = (SequencedDataEvent2) aMessage;

    UnsignedInt.writeUnsignedInt(message.getTimestamp(), anOutputStream);

    BytesIo.writeBytes(message.getData(), anOutputStream);
    LongValue.writeLong(message.getSequence(), anOutputStream);
    UnsignedInt.writeUnsignedInt((long) message.getCount(), anOutputStream);
  }

  public TimestampedEvent readMessage(Session aConnection, InputStream anInputStream)
      throws IOException
  {
    long timestamp = UnsignedInt.readUnsignedInt(anInputStream);

    byte[] data = BytesIo.readBytes(anInputStream);
    long baseSequence = LongValue.readLong(anInputStream);
    int count = (int) UnsignedInt.readUnsignedInt(anInputStream);

    return new SequencedDataEvent2(aConnection, timestamp, data, baseSequence, count);
  }
}
