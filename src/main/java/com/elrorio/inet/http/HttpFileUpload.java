/*
 * Builds a multipart/form-data POST request whose body is a list of MIME parts, one per form field
 * or file. addParameter and both setFile methods build a MimeMessage with a form-data
 * Content-Disposition header carrying the quoted field name. File parts also get filename,
 * Content-Type and Content-Transfer-Encoding headers. Every part goes to addHttpFileUploadPart,
 * which appends it to the inherited parts list and installs a boundary the first time one is
 * missing.
 */
package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/* This class handles requests of type multipart/form-data.
 * A user can add a file upload part or a parameter; each one
 * becomes a separate MIME part of the request.
 */
public class HttpFileUpload extends HttpRequest {

   /**
    * The method is fixed to POST; a MimeException from setting the content type is rethrown as
    * HttpException.
    */
   public HttpFileUpload(String url) throws HttpException {
      super(url, "POST");
      try {
        setContentType("multipart/form-data");
      } catch (MimeException e) {
          throw new HttpException(e.getMessage(), e);
      }
   }

   /**
    * Builds a part whose body is the value; a MimeException while building the headers means the
    * part is never added and the caller is not told.
    */
   public void addParameter(String parameterName, String parameterValue) {
       try {
           MimeMessage message = new MimeMessage();

           // set the default content disposition.
           MimeHeader contentDisposition = new MimeHeader("Content-Disposition",
                   "form-data");
           contentDisposition.setFolding(false);
           // An empty name omits the name attribute, leaving a bare form-data disposition.
           if (parameterName.length() > 0) {
               contentDisposition.addAttribute(new MimeHeaderAttr(
                       "name", "\"" + parameterName + "\""));
           }
           message.addReplaceHeader(contentDisposition);
           message.setBody(parameterValue);
           addHttpFileUploadPart(message);
       } catch (MimeException ignore) {
       } catch (HttpException e) {
           e.printStackTrace();
       }
   }

   public void addParameter(HttpParameter parameter) {
      addParameter(parameter.getName(),parameter.getValue());
   }

   /**
    * Reads the whole file into memory in 2048-byte chunks before building the part, so the part
    * holds the file's bytes as they were at this call.
    */
   public void setFile(String parameterName, String fileName, File file)
           throws HttpException {
       MimeMessage message = null;
       byte[] fileData = null;
       FileInputStream fis = null;
       try {
           fis = new FileInputStream(file);
           byte[] buffer = new byte[2048];
           ByteArrayOutputStream bos = new ByteArrayOutputStream();
           int read = 0;
           while ((read = fis.read(buffer)) != -1) {
               bos.write(buffer, 0, read); // write a chunk.
           }
           fileData = bos.toByteArray();

           message = new MimeMessage();

           // set the default content disposition.
           MimeHeader contentDisposition = new MimeHeader("Content-Disposition",
                   "form-data");
           contentDisposition.setFolding(false);
           if (parameterName.length() > 0) {
               contentDisposition.addAttribute(new MimeHeaderAttr(
                       "name", "\"" + parameterName + "\""));
           }
           // An empty fileName falls back to the file's own name, e.g. ("doc", "", a file a.txt)
           // gives filename="a.txt".
           contentDisposition.addAttribute(new MimeHeaderAttr("filename", (fileName.length() ==
                   0 ? "\"" + file.getName() + "\"" : "\"" + fileName + "\"")));

           message.addReplaceHeader(contentDisposition);

           MimetypesFileTypeMap mtm = 
         		  new MimetypesFileTypeMap();
           // The type is looked up from the file name's extension in the activation type map, with
           // application/x-unknown used when it returns null.
           String mimeType = mtm.getContentType(file.getName());
           if (mimeType == null) {
               mimeType = "application/x-unknown";
           }
           message.addReplaceHeader(new MimeHeader("Content-Type", mimeType));
           MimeType mt = new MimeType(mimeType);

           // Text types such as text/plain are sent as 8bit; every other type as binary.
           if (mt.getPrimaryType() != null &&
                   mt.getPrimaryType().equals("text")) {
               message.addReplaceHeader(new MimeHeader(
                       "Content-Transfer-Encoding", "8bit"));
           } else {
               message.addReplaceHeader(new MimeHeader(
                       "Content-Transfer-Encoding", "binary"));
           }
       } catch (MimeTypeParseException e) {
           // Reached when the type string cannot be parsed; Content-Type is already set, so only
           // an 8bit transfer encoding is added and the part is still appended below.
           try {
               message.addReplaceHeader(new MimeHeader("Content-Transfer-Encoding",
                   "8bit"));
           } catch (MimeException mEx) {
               throw new HttpException(mEx.getMessage(), mEx);
           }
       } catch (Exception e) {
           throw new HttpException(e.getMessage(), e);
       } finally {
           // Closes the file on every path; a failure to close is ignored.
           try {
               if (fis != null) {
                   fis.close();
               }
           } catch (IOException ignore) {
           }
       }
       // Reached only when nothing escaped the try, that is after success or a type parse failure.
       message.setBody(fileData);
       addHttpFileUploadPart(message);
   }

   /**
    * Works like the File version but takes the bytes and name directly; the name is always quoted
    * as given and also drives the type lookup.
    */
   public void setFile(String parameterName, String fileName, byte[] fileData)
           throws HttpException {
       MimeMessage message = null;
       try {
           message = new MimeMessage();

           // set the default content disposition.
           MimeHeader contentDisposition = new MimeHeader("Content-Disposition",
                   "form-data");
           contentDisposition.setFolding(false);
           if (parameterName.length() > 0) {
               contentDisposition.addAttribute(new MimeHeaderAttr(
                       "name", "\"" + parameterName + "\""));
           }
           contentDisposition.addAttribute(new MimeHeaderAttr("filename", "\"" + fileName + "\""));

           message.addReplaceHeader(contentDisposition);

           MimetypesFileTypeMap mtm = 
         		  new MimetypesFileTypeMap();
           String mimeType = mtm.getContentType(fileName);
           if (mimeType == null) {
               mimeType = "application/x-unknown";
           }
           message.addReplaceHeader(new MimeHeader("Content-Type", mimeType));
           MimeType mt = new MimeType(mimeType);

           if (mt.getPrimaryType() != null &&
                   mt.getPrimaryType().equals("text")) {
               message.addReplaceHeader(new MimeHeader(
                       "Content-Transfer-Encoding", "8bit"));
           } else {
               message.addReplaceHeader(new MimeHeader(
                       "Content-Transfer-Encoding", "binary"));
           }
       } catch (MimeTypeParseException e) {
           try {
               message.addReplaceHeader(new MimeHeader("Content-Transfer-Encoding",
                   "8bit"));
           } catch (MimeException mEx) {
               throw new HttpException(mEx.getMessage(), mEx);
           }

       } catch (Exception e) {
           throw new HttpException(e.getMessage(), e);
       }
       message.setBody(fileData);
       addHttpFileUploadPart(message);
   }

   /**
    * Appends the part and, while getBoundary is null, replaces the Content-Type header with
    * multipart/form-data plus a boundary of "___BoUnDaRy_" followed by the current time in
    * milliseconds; later parts reuse that boundary. Locking on this keeps concurrent adders from
    * each making a boundary.
    */
   private void addHttpFileUploadPart(MimeMessage message)
           throws HttpException {
       synchronized (this) {
           try {
               parts.addElement(message);
               if (this.getBoundary() == null) {
                   String sBoundary = new String("___BoUnDaRy_");
                   sBoundary += Long.toString(System.currentTimeMillis());
                   MimeHeader h1 = new MimeHeader("Content-Type", "multipart/form-data");
                   h1.addAttribute(new MimeHeaderAttr("boundary", sBoundary));
                   this.addReplaceHeader(h1);
                   contentType = new String("multipart/form-data");
               }
           } catch (MimeException e) {
                throw new HttpException(e.getMessage(), e);
            }
        }
    }
}
