package com.elrorio.inet.mime;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * Represents a mime file attachment.
 */
public class Attachment extends MimeMessage {
   private String contentType;
   private String charset;
   private static final String[] strings;

   static {
      // decode the stored string table
      String[] decoded = new String[18];
      int count = 0;
      String data = "";
      int chunkLength = 8;
      int position = -1;
      int key = 75;
      boolean lastBlock = false;
      while (true) {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 44;
                  break;
               case 1:
                  mask = 31;
                  break;
               case 2:
                  mask = 16;
                  break;
               case 3:
                  mask = 102;
                  break;
               case 4:
                  mask = 117;
                  break;
               case 5:
                  mask = 123;
                  break;
               default:
                  mask = 101;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < data.length()) {
            chunkLength = data.charAt(position);
            continue;
         }
         if (lastBlock) {
            break;
         }
         data = "";
         chunkLength = 19;
         position = -1;
         key = 107;
         lastBlock = true;
      }
      strings = decoded;
   }

   /**
    * Constructor.
    * @param file the mime file to attach
    * @param charset the charset of the file to attach
    */
   public Attachment( File file, String charset ) throws IOException, MimeException
   {
      this.contentType = file.getName();
      this.charset     = charset;

      try (InputStream input = Files.newInputStream(file.toPath())) {
         DataInputStream in = new DataInputStream( input);
         byte[] bytes = new byte[(int) file.length()];
         in.readFully( bytes);
         in.close();
         initFromBytes( bytes);
      }
   }
   /**
    * Constructor.
    * @param file the mime file to attach
    */
   public Attachment( File file ) throws IOException, MimeException
   {
      this( file, strings[0] );
   }

   /**
    * Constructor.
    * @param contentType the file name used to determine the content type
    * @param fileData the mime file to attach
    * @param charset the charset of the file to attach
    */
   public Attachment( String contentType, byte[] fileData, String charset ) throws MimeException
   {
      this.contentType = new String( contentType);
      this.charset     = charset;

      initFromBytes( fileData);
   }

   public Attachment( String contentType, byte[] fileData ) throws MimeException {
      this(contentType,fileData, strings[17] );
   }

   public Attachment( byte[] fileData ) throws MimeException {
      initFromBytes(fileData);
   }

   public Attachment( MimeMessage mime ) throws MimeException {
      super( mime.getMessage() );
   }

   private void initFromBytes(byte[] fileData) throws MimeException {
      // figure out the mime type
      MimetypesFileTypeMap mapper = new MimetypesFileTypeMap();
      String contentTypeHeader    = null;
      if (contentType != null) {
         contentTypeHeader = mapper.getContentType(contentType);
      }
      if ( contentTypeHeader == null) {
         contentTypeHeader = strings[3];
      }
      this.setContentType( contentTypeHeader);

      MimeHeader header = new MimeHeader( strings[16], strings[14] );
      if (contentType != null) {
         header.addAttribute( new MimeHeaderAttr( strings[8], contentType, charset));
      }
      this.addReplaceHeader( header);
      this.setBody( fileData );
   }

   @Override
   public String getContentType() {
      return super.getContentType();
   }

   @Override
   public void setContentType( String cType ) throws MimeException {
      MimeHeader header = null;
      try {
         MimeType mimetype = new MimeType( cType);
         String baseType   = mimetype.getBaseType();

         // the header value depends on the base type
         if ( baseType != null && baseType.equalsIgnoreCase( strings[7] )) {
            header = new MimeHeader( strings[15], strings[1]);
         }
         else {
            header = new MimeHeader( strings[15], strings[11]);
         }
      }
      catch ( MimeTypeParseException e ) {
         header = new MimeHeader( strings[15], strings[4] );
      }

      this.addReplaceHeader( header );
      super.setContentType( cType);
   }

   /**
    * Gets the content encoding of the attachment.
    * @return String the content encoding of the attachment
    */
   public String getContentEncoding() {
      MimeHeader header = this.getHeader( strings[12]);
      if ( header == null) {
         return null;
      }
      else {
         return header.getValue();
      }
   }

   /**
    * Sets the content encoding of the attachment.
    * @param encoding new content encoding
    */
   public void setContentEncoding( String encoding ) throws MimeException {
      MimeHeader header = new MimeHeader( strings[15], encoding );
      this.addReplaceHeader( header );
   }

   /**
    * Gets the filename of the attachment.  If the filename cannot be found, <code>null</code> is returned.
    * @return the filename of the attachment
    */
   public  String getFilename () {
      try {
         String filename    = null;
         MimeHeader header = this.getHeader( strings[5] );
         MimeHeaderAttr attr = null;

         if (header != null) {
            attr = header.getAttribute( strings[6] );
         }

         if (attr != null ) {
            filename = attr.getValue ();
         }
         else {
            MimeHeader altHeader = this.getHeader( strings[10] );
            if (altHeader != null) {
               attr = altHeader.getAttribute( strings[13] );
               if (attr != null) {
                  filename = attr.getValue();
               }
            }
            if (filename == null && header.value.equals( strings[9] )) {
               MimeHeader valueHeader = this.getHeader( strings[2] );
               if (valueHeader != null) {
                  filename = valueHeader.getValue();
               }
            }
         }
         return filename;
      }
      catch (Exception e) {
         return null;
      }
   }

   /**
    * Gets the file data as a byte array.
    * @return byte[] the file data
    * @throws Exception
    */
   public byte[] getFileData() throws Exception {
      return this.getBodyData();
   }

}
