package com.elrorio.inet;

import com.elrorio.inet.packet.Packet;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDataMessage extends Packet implements PathVisitable{

   public static final int MESSAGE_TYPE=6;
   
   private final byte[] handle;
   private final long offset;
   private final byte[] data;
   private static final String[] strings=new String[3];


   
   //  Static create operations

   public static Packet readFrom(InputStream in) throws IOException{
      long messageId=LongIo.readUIntStrict(in);
      
      byte[] handle=BytesIo.readBlock(in);
      long offset=LongCodec.read(in);
      byte[] data=BytesIo.readBlock(in);

      Packet result=new FileDataMessage(handle,offset,data);
      result.setRequestId(messageId);
      return result;
   }

   // Constructors
   
   public FileDataMessage(byte[]handle,long offset,byte[] data){
      super(MESSAGE_TYPE);
      Assert.notNull(handle);
      Assert.notNull(data);
      
      this.handle=handle;
      this.offset=offset;
      this.data=data;
   }

   //  Getters
   
   public byte[] getHandle(){
      return handle;
   }

   public long getOffset(){
      return offset;
   }

   public byte[] getData(){
      return data;
   }

   //Serialization operations

   @Override
   public void writeTo(OutputStream out) throws IOException{
      super.writeTo(out);
      BytesIo.writeBlock(handle,out);
      LongCodec.write(offset,out);
      BytesIo.writeBlock(data,out);
   }
   
   public Packet accept(Visitor visitor) throws IOException{
      Assert.notNull(visitor);
      return visitor.visit(this);
   }


   //  Overrides java.lang.Object

   @Override
   public String toString(){
      StringBuffer buffer=new StringBuffer();
      
      buffer.append(strings[2]);
      buffer.append(strings[0]);

      for (int i=0;i<handle.length;i++){
         buffer.append(handle[i]);
         if (i<handle.length - 1){
            buffer.append(' ');
         }
      }

      buffer.append(strings[1]).append(offset);
      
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
         buff[0]=(char)(buff[0]^0x1a);
      }
      return buff;
   }
   
   // XOR-decodes a stored string with a five-character repeating key
   private static String decodeString(char[]b){
      for(int i=0,len=b.length;i<len;i++){
         b[i]=(char)(b[i]^(char)(i%5==0 ? 0x48 : i%5==1 ? 0x54 : i%5==2 ? 0x61 : i%5==3 ? 0x2a : 0x1a));
      }
      return (new String(b)).intern();
   }
}
