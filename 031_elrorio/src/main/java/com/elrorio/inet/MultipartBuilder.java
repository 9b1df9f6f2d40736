package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.activation.MimetypesFileTypeMap;

import com.elrorio.util.IoUtils;

/**
 * This class adds the functionality of creating MIME multipart messages from an arbitrary set of sources to the 
 * existing RequestMessage class.
 */
public class MultipartBuilder extends RequestMessage {
   /**
    * These store the various attachments, ie. URL's and File's. <br/>Note: the key values are used as their Content
    * Disposition values in the final message.
    */
   private Hashtable sources = new Hashtable();
   /** The content to be added as the plain-text portion of the message */
   private String plainText = "";
   /** The content to be added as the rich-text portion of the message */
   private String richText = "";
   /** A flag indicating that the message needs to be ('re-)built */
   private boolean needsBuild = true;
   private static final String[] strings;
   
   static {
      int i = 7;
      String[] values = new String[i--];
      
      values[i --] = xorDecode(stringToXorChars(""));
      values[i --] = xorDecode(stringToXorChars(""));
      values[i --] = xorDecode(stringToXorChars(""));
      values[i --] = xorDecode(stringToXorChars(""));
      values[i --] = xorDecode(stringToXorChars(""));
      values[i --] = xorDecode(stringToXorChars(""));
      values[i --] = xorDecode(stringToXorChars(""));
      
      strings = values;
   }
   
   /**
    * Instantiates a new multipart builder.
    *
    * @throws MessageException the message exception
    */
   public MultipartBuilder() throws MessageException {
      super();
   }
   
   /**
    * Sets the plain text portion of the message.
    *
    * @param plainText the new plain text
    */
   public void setPlainText(String plainText) {
      this.plainText = plainText;
   }
   
   /**
    * Sets the rich text portion of the message.
    *
    * @param richText the new rich text
    */
   public void setRichText(String richText) {
      this.richText = richText;
   }
   
   /**
    * Loads rich text from the supplied File.
    *
    * @param source the source
    *
    * @throws IOException Signals that an I/O exception has occurred.
    */
   public void loadRichText(File source) throws IOException {
      byte[] content = readFile(source);
      richText = new String(content, StandardCharsets.UTF_8);
   }
   
   /**
    * Loads plain text from the supplied File.
    *
    * @param source the source
    *
    * @throws IOException Signals that an I/O exception has occurred.
    */
   public void loadPlainText(File source) throws IOException {
      byte[] content = readFile(source);
      
      plainText = new String(content, StandardCharsets.UTF_8);
   }
   
   /**
    * Adds a URL source to the message.
    *
    * @param source			The URL source
    * @param contentDisp	The associated Content Disposition
    */
   public void addSource(URL source, String contentDisp) {
      sources.put(contentDisp, source);
   }
   
   /**
    * Adds a file source to the message.
    *
    * @param source			The file source
    * @param contentDisp	The associated Content Disposition
    */
   public void addSource(File source, String contentDisp) {
      sources.put(contentDisp, source);
   }
   
   @Override
   public void addMessage(MimeEntity message) throws MessageException {
      super.writeMessage(message, false);
   }
   
   @Override
   public byte[] serialize() throws MessageException {
      int mode;
      mode = ControlFlags.mode;
      if (needsBuild) {
         // create the parent MIME part
         MimePart container = new MimePart();
         
         container.setContentType(strings[3]);

         // add the plain text portion
         try {
            MimePart rfcPart = new MimePart();
            
            rfcPart.setContentType(strings[2]);
            rfcPart.addHeader(new MimeMessage2(strings[4], strings[5]));
            rfcPart.setEncodedText(plainText, StandardCharsets.UTF_8.name());
            container.addPart(rfcPart);
         } catch (Exception e) {
            System.out.println(e);
         }
         try {
            MimePart editorPart = new MimePart();
            
            editorPart.setContentType(strings[1]);
            editorPart.addHeader(new MimeMessage2(strings[4], strings[5]));
            editorPart.setEncodedText(richText, StandardCharsets.UTF_8.name());
            container.addPart(editorPart);
         } catch (Exception e) {
            System.out.println(e);
         }

         // one by one copy in the various attachments, whether defined as either 'Files' or 'URLs'
         try {
            Enumeration names = sources.keys();
            
            while (names.hasMoreElements()) {
               String filename = (String) names.nextElement();
               String contentType = "";
               ByteArrayOutputStream collected = new ByteArrayOutputStream();
               InputStream attIn = null;
               
               if (sources.get(filename) instanceof URL) {
                  URL source = (URL) sources.get(filename);
                  URLConnection urlc = source.openConnection();
                  
                  contentType = urlc.getContentType();
                  attIn = urlc.getInputStream();
               } else {
                  File source = (File) sources.get(filename);
                  
                  attIn = new FileInputStream(source);
                  // if the File has an extension that is recognisable then use this to determine it's content type
                  MimetypesFileTypeMap map = new MimetypesFileTypeMap();
                  
                  contentType = map.getContentType(source.getName()); 
               }
               try {
                  int dataIn;
                  
                  do {
                     if ((dataIn = attIn.read()) != -1) {
                        collected.write(dataIn);
                        continue;
                     }
                     
                     break;
                  } while (mode == 0);
               } finally {
                  IoUtils.closeQuietly(attIn);                  
               }
               MimePart attachment = new MimePart();
               
               attachment.setContentType(contentType == null ? strings[0] : contentType);
               attachment.setHeader(strings[6], ((new StringBuilder()).append("").append(filename).append("").toString()));
               attachment.addHeader(new MimeMessage2(strings[4], strings[5]));
               attachment.setRawContent(collected.toByteArray());
               super.addMessage(attachment);
               if (mode == 0) {
                  continue;
               }
               
               break;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         super.addMessage(container);
         needsBuild = false;
      }
      
      return super.serialize();
   }
   
   /**
    * Used for reading in the contents(s) of a file source.
    *
    * @param source the source
    *
    * @return the byte[]
    *
    * @throws IOException Signals that an I/O exception has occurred.
    */
   private byte[] readFile(File source) throws IOException {
      int mode;
   
      mode = ControlFlags.mode;
      FileInputStream fileIn = null;

      try {
         fileIn = new FileInputStream(source);
         ByteArrayOutputStream collected = new ByteArrayOutputStream();

         int dataIn;
         while ((dataIn = fileIn.read()) != -1) {
            collected.write(dataIn);
            if (mode != 0)
               break;
         }
         return collected.toByteArray();
      } finally {
         IoUtils.closeQuietly(fileIn);
      }
   }

   private static char[] stringToXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         char tmp = 51;
         char tmp2 = chars[0];
         // short strings get an extra XOR on their first char
         chars[0] = (char) (tmp2 ^ tmp);
      }
      return chars;
   }

   private static String xorDecode(char[] chars) {
      // XOR each char with a key chosen by its position and intern the result
      int index = 0;
      int chars_len = chars.length;

      for (; index < chars_len; index++) {
         char tmp = chars[index];
         int which = index % 5;
         char key;

         switch (which) {
         case 0:
            key = 49;
            break;
         case 1:
            key = 88;
            break;
         case 2:
            key = 70;
            break;
         case 3:
            key = 35;
            break;
         default:
            key = 51;
         }
         tmp ^= key;
         chars[index] = tmp;
      }
      String decoded = new String(chars).intern();
      return decoded;
   }
}
