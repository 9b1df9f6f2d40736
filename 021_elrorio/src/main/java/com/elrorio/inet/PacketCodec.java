package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PacketCodec implements MessageCodec3{


   public int getTypeCode(){
      return 11;
   }


   public Class[] getMessageClasses(){
      return new Class[]{DataCommand2.class};
   }

   public void writeMessage(RequestPacket packet,OutputStream out) throws IOException{
      DataCommand2 dataCommmand=(DataCommand2)packet;
      LongIo.writeUInt(dataCommmand.getCode(),out);
      BytesIo.write(dataCommmand.getData(),out);
   }

   public RequestPacket readMessage(Session session,InputStream in) throws IOException{
      long code=LongIo.readUInt(in);
      byte[] data=BytesIo.read(in);
      return new DataCommand2(session,code,data);
   }
}
