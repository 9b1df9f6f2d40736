package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PairPayloadCodec implements CodecTable{

   public PairPayloadCodec(){
   }
   
   public int getTypeCode(){
      return 4;
   }
   
   public Class[] getMessageClasses(){
      return new Class[]{AuthenticationEvent.class};
   }
   
   public void writeMessage(ControlMessage message,OutputStream out) throws IOException{
      AuthenticationEvent pair=(AuthenticationEvent)message;
      
      BooleanValue.writeBoolean(pair.isFlag(),out);
      
      BytesIo.write(pair.getUserBytes(),out);
      BytesIo.write(pair.getPasswordBytes(),out);
   }
   
   public ControlMessage readMessage(Session session,InputStream in) throws IOException{
      boolean flag=BooleanValue.readBoolean(in);
      byte[] userBytes=BytesIo.read(in);
      byte[] passwordBytes=BytesIo.read(in);
      
      return new AuthenticationEvent(session,flag,userBytes,passwordBytes);
      
   }
   
}
