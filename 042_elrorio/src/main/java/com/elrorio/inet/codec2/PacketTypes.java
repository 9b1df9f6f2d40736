package com.elrorio.inet.codec2;

import com.elrorio.inet.packet.AckPacket;
import com.elrorio.inet.packet.AnswerMessage;
import com.elrorio.inet.packet.BytesPacket;
import com.elrorio.inet.packet.CloseMessage;
import com.elrorio.inet.packet.DataMessage;
import com.elrorio.inet.packet.EchoMessage;
import com.elrorio.inet.packet.ErrorMessage;
import com.elrorio.inet.packet.ErrorPacket;
import com.elrorio.inet.packet.IntLongPacket;
import com.elrorio.inet.packet.PingPacket;

public class PacketTypes
{
   public static final CodecEntry[] TYPES =
           {
                   new CodecEntry(0, DataMessage.class, new IntBytesCodec()),
                   new CodecEntry(1, AckPacket.class, new FourIntCodec()),
                   new CodecEntry(2, PingPacket.class, new ThreeIntCodec()),
                   new CodecEntry(3, AnswerMessage.class, new IntArrayCodec()),
                   new CodecEntry(4, IntLongPacket.class, new IntLongCodec()),
                   new CodecEntry(5, EchoMessage.class, new ReplyCodec()),
                   new CodecEntry(6, BytesPacket.class, new IntFieldCodec()),
                   new CodecEntry(7, ErrorMessage.class, new IntPayloadCodec()),
                   new CodecEntry(8, ErrorPacket.class, new IntValueCodec()),
                   new CodecEntry(9, CloseMessage.class, new SingleIntCodec())
           };

   public static CodecRegistry applyTypes(CodecRegistry registry)
   {
      return registry.register(TYPES);
   }

   private PacketTypes()
   {
   }
}
