package com.elrorio.inet.codec2;

import com.elrorio.inet.packet.Chunk;
import com.elrorio.inet.packet.IntLongPacket;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntLongCodec implements DataCodec<Chunk>
{
   @Override
   public Chunk read(InputStream stream) throws IOException
   {
      int id = IntCodec.readInt(stream);
      long value = LongCodec.readLong(stream);
      return new IntLongPacket(id, value);
   }

   @Override
   public void write(Chunk message, OutputStream stream) throws IOException
   {
      IntLongPacket packet = (IntLongPacket) message;
      IntCodec.writeInt(packet.intValue, stream);
      LongCodec.writeLong(packet.longValue, stream);
   }
}
