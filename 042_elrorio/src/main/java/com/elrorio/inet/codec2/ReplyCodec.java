package com.elrorio.inet.codec2;

import com.elrorio.inet.packet.Chunk;
import com.elrorio.inet.packet.EchoMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReplyCodec implements DataCodec<Chunk>
{
   @Override
   public Chunk read(InputStream stream) throws IOException
   {
      int id = IntCodec.readInt(stream);
      long time = LongCodec.readLong(stream);
      return new EchoMessage(id, time);
   }

   @Override
   public void write(Chunk message, OutputStream stream) throws IOException
   {
      EchoMessage reply = (EchoMessage) message;
      IntCodec.writeInt(reply.intValue, stream);
      LongCodec.writeLong(reply.longValue, stream);
   }
}
