package com.elrorio.inet.mime;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class MimeFile extends MimeEntity
{
 private String fileName ;
 private String defaultType ;
  
 /**
  * The constructors
  */
 public MimeFile(File file, String defaultType) throws IOException, MimeException
 {
  super() ;
  this.fileName = file.getName() ;
  this.defaultType = defaultType ;
  DataInputStream in = new DataInputStream(new FileInputStream(file)) ;
  byte[] data = new byte[(int) file.length()] ;
  in.readFully(data) ;
  in.close() ;
  initialize(data) ;
 }
  
 public MimeFile(File file) throws IOException, MimeException
 {
  this(file, strings[5]) ;
 }
  
 public MimeFile(String fileName, byte[] data, String defaultType) throws MimeException
 {
  super() ;
  this.fileName = new String(fileName) ;
  this.defaultType = defaultType ;
  initialize(data) ;
 }
  
 public MimeFile(String fileName, byte[] data) throws MimeException
 {
  this(fileName, data, strings[5]) ;
 }
  
 public MimeFile(byte[] data) throws MimeException
 {
  initialize(data) ;
 }
  
 public MimeFile(MimeEntity source) throws MimeException
 {
  super(source.serialize()) ;
 }
  
 /**
  * Sets content type, disposition and body from the file name and data.
  */
 private void initialize(byte[] data) throws MimeException
 {
  MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap() ;
  String type = null ;

  if (this.fileName != null)
   type = fileTypeMap.getContentType(this.fileName) ;

  if (type == null)
   type = strings[3] ;

  setContentType(type) ;

  HeaderValue contentDisposition = new HeaderValue(strings[4], strings[2]) ;

  if (this.fileName != null)
  {
    contentDisposition.putParameter(new HeaderParameter(strings[1], this.fileName , defaultType)) ;
  }
  setHeader(contentDisposition) ;
  setBody(data) ;
 }

 @Override
 public String getContentType()
 {
  return super.getContentType() ;
 }
 
 /**
  * Also sets the media type header derived from the base type.
  */
 @Override
 public void setContentType(String contentType) throws MimeException
 {
  String mediaType = null ;
  HeaderValue mediaTypeHeader = null ;

  try {
   mediaType = (new MimeType(contentType)).getBaseType() ;

   if (mediaType != null)
   {
    if (mediaType.equalsIgnoreCase(strings[11]))
    {
     mediaTypeHeader = new HeaderValue(strings[0], strings[12]) ;
    }
    else
    {
     mediaTypeHeader = new HeaderValue(strings[0], strings[10]) ;
    }
   }
   else
   {
    mediaTypeHeader = new HeaderValue(strings[0], strings[10]) ;
   }
  }
  catch (MimeTypeParseException e) {
   mediaTypeHeader = new HeaderValue(strings[0], strings[10]) ;
  }

  setHeader(mediaTypeHeader) ;

  super.setContentType(contentType) ;
 }
  
 public String getMediaType()
 {
  HeaderValue header = findHeader(strings[0]) ;
  if (header == null) return null ;
  return header.getQuotedValue() ;
 }
  
 public void setMediaType(String mediaType) throws MimeException
 {
  setHeader(new HeaderValue(strings[0], mediaType)) ;
 }

 public String getFileName()
 {
  String fileName = null ;
  try{
   HeaderValue hv = findHeader(strings[4]) ;

   HeaderParameter hp = null;
   if(hv != null)
   hp = hv.getParameter(strings[1]) ;
   if(hp != null)
    fileName = hp.getQuotedValue() ;
   else{
    HeaderValue other = findHeader(strings[9]) ;
    if(other != null){
     hp = other.getParameter(strings[7]) ;
     if(hp != null)
      fileName = hp.getQuotedValue();
    }
    if(fileName == null){
     if(hv.value.equals(strings[8])){
      other = findHeader(strings[6]) ;
      if(other != null)
       fileName = other.getQuotedValue();
     }
    }
   }
  }
 catch(Exception e){}
  return fileName ;
 }
  
 public byte[] getContent() throws Exception
 {
  return decodeBody() ;
 }

  private static  char[] prepare(String str)
  {
  char[] data=str.toCharArray();
  if(data.length<2)
  data[0]=(char)(data[0]^0x39);
   
  return data;
  }

  // XOR-decodes the characters in place with a repeating five-value key
  private static  String unscramble(char[] ref)
  {  char []data=ref;
  int period=5;
    int length=ref.length;
    char key=0;
    for(int i=0;length>i;++i){
    

    switch(i%period){
    case 0: key=(char)0x41; break;
    case 1: key=(char)0x1b; break;
    case 2: key=(char)0x49; break;
    case 3: key=(char)0x18; break;
    default: key=(char)0x39; break;
    };
    ref[i]=(char)(data[i]^key);
    }
    return new String(ref).intern();
  }
 private static  final String[] strings;
 static {
  strings = new String[] {unscramble(prepare("")),unscramble(prepare("")),unscramble(prepare("")),unscramble(prepare("")),unscramble(prepare("")),unscramble(prepare("")),
  unscramble(prepare("")),unscramble(prepare("")),unscramble(prepare("")),unscramble(prepare("")),unscramble(prepare("")),unscramble(prepare("")),unscramble(prepare("")) };
 }
}
