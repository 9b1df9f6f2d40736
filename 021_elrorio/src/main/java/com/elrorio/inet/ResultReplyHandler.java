package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

public class ResultReplyHandler extends EncodedDataHandler{

   private final static String []strings=new String [3];
   private static final MessageCodec3 codecs[]=new MessageCodec3 []{
      new EncodedDataCodec(),
      new KeepAliveCodec()};
   public ResultReplyHandler(){
   }

   @Override
   public void handle(final RequestEvent event){
      Session session=event.getRequest();
      session.bind(EncodedDataEvent.class,this);
      registerAll(session,codecs);
   }

   @Override
   protected void replyOk(final Session session, final long transId){
      new ChannelNotice(session,transId,0,"","").send();
   }

   @Override
   protected void replyError(final Session session,final long transId,final Throwable ex){
      
      if (ex instanceof HandleException){
         new ChannelNotice(session,transId,3,strings[1],strings[0]).send();
         return;
      }
      new ChannelNotice(session,transId,4,strings[2],strings[0]).send();
   }
   static{
      strings[0]=decodeString(toCharBuffer(""));
      strings[1]=decodeString(toCharBuffer(""));
      strings[2]=decodeString(toCharBuffer(""));
   }
   
   
   
   private static char [] toCharBuffer(String str){
      char [] buff=str.toCharArray();
      
      if (buff.length<2){
         buff[0]=(char)(buff[0]^0x2b);
      }
      return buff;
   }
   
   // XOR-decodes a stored string with a five-character repeating key
   private static String decodeString(char[]b){
      for(int i=0,len=b.length;i<len;i++){
         b[i]=(char)(b[i]^(char)(i%5==0 ? 0x67 : i%5==1 ? 0x6f : i%5==2 ? 0x5c : i%5==3 ? 0x76 : 0x2b));
      }
      return (new String(b)).intern();
   }
}
