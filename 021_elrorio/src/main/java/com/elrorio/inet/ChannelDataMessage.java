package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChannelDataMessage extends Message2 implements MessageVisitor,Acceptable{

      public static final int MESSAGE_TYPE=95;
      private static final String [] strings=new String[3];
      public static final int VERSION=1;
      private final long recipientChannel;
      private final long dataTypeCode;
      private final byte[] data;
      
      //  Static create operations
      
      public static ChannelDataMessage readFrom(InputStream in) throws IOException{
         Assert.notNull(in);
         
         long recipientChannel=LongIo.readUIntStrict(in);
         long dataTypeCode=LongIo.readUIntStrict(in);
         byte[] data=BytesIo.readBlock(in);
         
         return new ChannelDataMessage(recipientChannel,dataTypeCode,data);
      }
      
      // Constructors
      
      public ChannelDataMessage(long recipientChannel,long dataTypeCode,byte[]data){
         super(MESSAGE_TYPE);
      
         this.recipientChannel=recipientChannel;
         this.dataTypeCode=dataTypeCode;
         this.data=data;
      }
      
      //  Serialization operations
      
      @Override
      public void writeTo(OutputStream out) throws IOException{
         super.writeTo(out);
      
         LongIo.writeUIntStrict(recipientChannel,out);
         LongIo.writeUIntStrict(dataTypeCode,out);
         BytesIo.writeBlock(data,out);
      }
      
      //  Getters
      
      public long getRecipientChannel(){
         return recipientChannel;
      }
      
      public long getDataTypeCode(){
         return dataTypeCode;
      }
      
      public byte[] getData(){
         return data;
      }

      //  Operations
      
      public void accept(ChannelVisitor visitor){
         Assert.notNull(visitor);
      
         visitor.visit(recipientChannel,this);
      }
      
      public void accept(WindowVisitor visitor){
         Assert.notNull(visitor);
      
         visitor.visit(this);
      }

      
      //  Overrides java.lang.Object
      
      @Override
      public String toString(){
         StringBuffer buffer=new StringBuffer();
         
         buffer.append(strings[2]);
         buffer.append(strings[1]+recipientChannel);
         buffer.append(strings[0]+dataTypeCode);
         
         return buffer.toString();
      }
      
      static{
         strings[0]=decodeString(toCharBuffer(""));
         strings[1]=decodeString(toCharBuffer(""));
         strings[2]=decodeString(toCharBuffer(""));
      }
      
      
      
      private static char [] toCharBuffer(String str){
         char [] buff=str.toCharArray();
         
         if (buff.length<2){
            buff[0]=(char)(buff[0]^0x4a);
         }
         return buff;
      }
      
      // XOR-decodes a stored string with a five-character repeating key
      private static String decodeString(char[]b){
         for(int i=0,len=b.length;i<len;i++){
            b[i]=(char)(b[i]^(char)(i%5==0 ? 0x3 : i%5==1 ? 0x4c : i%5==2 ? 0x39 : i%5==3 ? 0x2a : 0x4a));
         }
         return (new String(b)).intern();
      }
}
