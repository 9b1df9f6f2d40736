package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.MessageCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyMessageCodec implements MessageCodec{

   private static final String[] strings=new String[4];

   
   
   public EmptyMessageCodec(){
      
   }
   
   public String getCodecName(){
      return strings[3];
   }
   
   public Class getObjectClass(){
      return EmptyMessage.class;
   }
   
   public String getKeyword(){
      return strings[0];
   }
   
   public boolean isOptional(){
      return false;
   }
   
   public void encode(Message request,OutputStream out) throws IOException{
      Assert.areEqual(request.getClass(),getClass(),strings[2]);
      StringIo.write(getCodecName(),strings[1],false,false,out);
   }

   public Message decode(Session session,InputStream in) throws IOException{
      String commandName=StringIo.read(in,false,strings[1]);
      if (!commandName.equalsIgnoreCase(getCodecName()))
         return null;
      return new EmptyMessage(session);
   }
   
   static{
      strings[0]=decodeString(toCharBuffer(""));
      strings[1]=decodeString(toCharBuffer(""));
      strings[2]=decodeString(toCharBuffer(""));
      strings[3]=decodeString(toCharBuffer(""));
   }
   
   
   
   private static char [] toCharBuffer(String str){
      char [] buff=str.toCharArray();
      
      if (buff.length<2){
         buff[0]=(char)(buff[0]^0x75);
      }
      return buff;
   }
   
   // XOR-decodes a stored string with a five-character repeating key
   private static String decodeString(char[]b){
      for(int i=0,len=b.length;i<len;i++){
         b[i]=(char)(b[i]^(char)(i%5==0 ? 0x26 : i%5==1 ? 0x41 : i%5==2 ? 0x5b : i%5==3 ? 0x4f : 0x75));
      }
      return (new String(b)).intern();
   }
}
