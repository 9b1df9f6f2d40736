package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for the ChannelEvent message.
 */
public final class FileHandleCodec implements MessageCodec3
{
  public int getTypeId()
  {
    return 1;
  }

  public Class[] getMessageClasses()
  {
    return new Class[] {ChannelEvent.class};
  }

  public void writeMessage(Message aMessage, OutputStream anOutputStream)
      throws IOException
  {
    ChannelEvent message = (ChannelEvent) aMessage;

    UnsignedInt.writeUnsignedInt((long) message.getSlot(), anOutputStream);

    BytesIo.writeBytes(message.getLocal(), anOutputStream);
    BytesIo.writeBytes(message.getRemote(), anOutputStream);
  }

  public Message readMessage(Session aConnection, InputStream anInputStream)
      throws IOException
  {
    int slot = (int) UnsignedInt.readUnsignedInt(anInputStream);

    byte[] local = BytesIo.readBytes(anInputStream);
    byte[] remote = BytesIo.readBytes(anInputStream);

    return new ChannelEvent(aConnection, slot, local, remote);
  }
}
