package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextNameCodec implements MessageCodec{

   private static final String[] strings=new String[3];

   
   
   public TextNameCodec(){
      
   }
   
   public String getCodecName(){
      return strings[1];
   }
   
   public Class getObjectClass(){
      return NameMessage.class;
   }
   
   public String getKeyword(){
      return strings[2];
   }
   
   public boolean isOptional(){
      return false;
   }
   
   public void encode(Message request,OutputStream out) throws IOException{
      NameMessage nameRequest=(NameMessage)request;
      StringIo.write(getCodecName(),strings[0],false,false,out);
      StringIo.write(nameRequest.getName(),strings[0],false,true,out);
   }
   
   
   public Message decode(Session session,InputStream in) throws IOException{
      String commandName=StringIo.read(in,false,strings[0]);
      if (!commandName.equalsIgnoreCase(getCodecName()))
         return null;
      String name=StringIo.read(in,true,strings[0]);
      return new NameMessage(session,name);
   }
   
   static{
      strings[0]=decodeString(toCharBuffer(""));
      strings[1]=decodeString(toCharBuffer(""));
      strings[2]=decodeString(toCharBuffer(""));
   }
   
   
   
   private static char [] toCharBuffer(String str){
      char [] buff=str.toCharArray();
      
      if (buff.length<2){
         buff[0]=(char)(buff[0]^0x1f);
      }
      return buff;
   }
   
   // XOR-decodes a stored string with a five-character repeating key
   private static String decodeString(char[]b){
      for(int i=0,len=b.length;i<len;i++){
         b[i]=(char)(b[i]^(char)(i%5==0 ? 0x52 : i%5==1 ? 0x43 : i%5==2 ? 0x45 : i%5==3 ? 0x7d : 0x1f));
      }
      return (new String(b)).intern();
   }
}
