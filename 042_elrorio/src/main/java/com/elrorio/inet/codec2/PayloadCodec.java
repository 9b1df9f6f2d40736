package com.elrorio.inet.codec2;

import com.elrorio.inet.packet.Chunk;
import com.elrorio.inet.packet.PayloadPacket;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PayloadCodec implements DataCodec<Chunk>
{
   @Override
   public Chunk read(InputStream stream) throws IOException
   {
      int id = IntCodec.readInt(stream);
      byte[] payload = StreamUtils.readFully(new byte[stream.available()], stream);
      return new PayloadPacket(id, payload);
   }

   @Override
   public void write(Chunk message, OutputStream stream) throws IOException
   {
      PayloadPacket packet = (PayloadPacket) message;
      IntCodec.writeInt(packet.intValue, stream);
      stream.write(packet.payload);
   }
}
