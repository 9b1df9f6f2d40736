package com.elrorio.inet;

import com.elrorio.ByteCollector;
import com.elrorio.Globals;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class StreamUtil{

   //  Constants
   
   private static final int BUFFER_SIZE=8192;
   
   
   
   public StreamUtil(){
   }

   public static long checksum(InputStream in,long count) throws IOException{
      CheckedInputStream cis=new CheckedInputStream(in,new CRC32());
      byte[] buffer=new byte[BUFFER_SIZE];
      int read;
      long len=buffer.length > count ? count : (long)buffer.length;
      
      while ((read=cis.read(buffer,0,(int)len))!=-1){
         if (count<=0)
            break;
         
         count-=read;
         len=buffer.length > count ? count : (long)buffer.length;
      }
      
      return cis.getChecksum().getValue();
   }
   
   public static byte[] readBytes(InputStream in,long count) throws IOException{
      return readInto(in,count,new Globals());
   }

   public static byte[]readInto(InputStream in,long count,ByteCollector dest) throws IOException{
      byte[] buffer=new byte[BUFFER_SIZE];
      int read;
      long len=buffer.length > count ? count : (long)buffer.length;
      
      while ((read=in.read(buffer,0,(int)len))!=-1){
         if (count<=0)
            break;
         
         count-=read;
         len=buffer.length > count ? count : (long)buffer.length;
         dest.append(buffer,0,read);
      }
      
      return dest.toByteArray();
   }
}
