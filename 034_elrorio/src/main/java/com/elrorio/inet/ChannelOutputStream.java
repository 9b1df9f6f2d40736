package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public final class ChannelOutputStream extends OutputStream
{

   private volatile long id = 1L;
   final Channel channel;

   protected ChannelOutputStream(Channel channel)
   {
      super();
      this.channel = channel;
   }

   public long getId()
   {
      return id;
   }

   public void setId(long id)
   {
      this.id = id;
   }

   public void close()
   {
   }


   public void write(int b)
      throws IOException
   {
      write(new byte[]{
         (byte) (b & 0xFF)
      });
   }

   public synchronized void write(byte b[])
      throws IOException
   {
      Assert.notNull(b);
      ChannelDataMessage channeldatamessage = new ChannelDataMessage(channel.getSession(), getId(), b);
      channel.send(channeldatamessage);
   }

   public synchronized void write(byte b[], int off, int len)
      throws IOException
   {
      Assert.isValidArray(b, off, len);
      byte dataBytes[] = new byte[len];
      System.arraycopy(b, off, dataBytes, 0, dataBytes.length);
      write(dataBytes);
   }
}
