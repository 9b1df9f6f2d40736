package com.elrorio.inet;

import com.elrorio.inet.mime.Cookie2;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeFilePart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.activation.MimetypesFileTypeMap;

/*
 * A MIME message allowing the inclusion of attachments.
 
 */

public class MimeAttachmentMessage extends MimeMessage {

	private Hashtable attachments = new Hashtable();
	private String plainBody = "";
	private String htmlBody = "";
        private boolean built = true;
        private static final String[] headerNames = { decode(toChars("")),
                                                      decode(toChars("")),
                                                      decode(toChars("")),
                                                      decode(toChars("")),
                                                      decode(toChars("")),
                                                      decode(toChars("")),
                                                      decode(toChars("")) };
	
	public MimeAttachmentMessage()  throws MimeException {
        super();
    }

        public void addMessage(MimeFilePart message)  throws MimeException {
            super.addMessageWithHeaders(message,false);
        }
	
        public void setPlainBody(String plainBody) {
		this.plainBody = plainBody;
	}

	public void setHtmlBody(String htmlBody) {
		this.htmlBody = htmlBody; 
	}

	public void loadHtmlBody(File file) throws IOException {
		byte[] fileData = readFile(file);
		htmlBody = new String(fileData);
	}

	public void loadPlainBody(File file) throws IOException {
		byte[] fileData = readFile(file);
		plainBody = new String(fileData);
	}

	public void addUrlAttachment(URL url, String contentId) {
		attachments.put(contentId, url);
	}
	
	public void addFileAttachment(File file, String contentId) {
		attachments.put(contentId, file);
	}	

	public byte[] toBytes() throws MimeException {
        boolean eab = MimeMessage.flag;
       // if we are already built, don't build again
       if(built)  {
          com.elrorio.inet.mime.MimeMessage mimemessage = null;
          com.elrorio.inet.mime.MimeMessage messagePart = null;
          mimemessage = new com.elrorio.inet.mime.MimeMessage();
          mimemessage.setMimeType(headerNames[6]);
          try {
            messagePart = new com.elrorio.inet.mime.MimeMessage();
	        messagePart.setMimeType(headerNames[1]);
		    messagePart.addHeader(new Cookie2(headerNames[3], headerNames[4]));
		
		messagePart.setText(plainBody);
		mimemessage.addPart(messagePart);
		
		} catch (Exception e) {
                   System.out.println(e);
		}

		try {
			messagePart = new com.elrorio.inet.mime.MimeMessage();			
			messagePart.setMimeType(headerNames[2]);
					
		    messagePart.addHeader(new Cookie2(headerNames[3], headerNames[4]));
			messagePart.setText(htmlBody);
			mimemessage.addPart(messagePart);
			
		} catch (Exception e) {			
			System.out.println(e);
		}	
			
		// add the attachments
		try {
		Enumeration keys = attachments.keys();
		while (keys.hasMoreElements()) {
			String contentId = (String) keys.nextElement();
			String contentType = "";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int i;
			InputStream is = null;	
			
			if (attachments.get(contentId) instanceof URL) {
				 // read the file data from a URL
				 URL url =  (URL) attachments.get(contentId);
				 URLConnection conn = url.openConnection();
				 contentType = conn.getContentType();
				 is = conn.getInputStream();
			} else {
				File file = (File) attachments.get(contentId);
				is = new FileInputStream(file);
			    MimetypesFileTypeMap mimetypesFileTypeMap = new MimetypesFileTypeMap();
			    contentType = mimetypesFileTypeMap.getContentType(file.getName());			    
			}


		    while ((i = is.read()) != -1) {
			   baos.write(i);
			   if (eab) break;
		    }	
		    is.close();
			
			messagePart = new com.elrorio.inet.mime.MimeMessage();
            if (contentType==null) contentType = headerNames[0];
			messagePart.setMimeType(contentType);
            //make the attachment a MIME message part
		    messagePart.addHeaderValue(headerNames[5], "" + contentId + "");
            messagePart.addHeader(new Cookie2(headerNames[3], headerNames[4]));
					
			// set the binary content
			messagePart.setContent(baos.toByteArray());
			super.addPart(messagePart);
			if (eab) break;
			}
		} catch (Exception e) {
				e.printStackTrace();
        }
         
        super.addPart(mimemessage);
        built = false;
        }

        return super.toBytes();
	}
	
	private byte[] readFile(File file) throws IOException {
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		try {
			fis = new FileInputStream(file);
			baos = new ByteArrayOutputStream();
			int buf;
			while ((buf = fis.read()) != -1) {
				baos.write(buf);
				if (MimeMessage.flag) break;
			}
		} finally {
			if (fis != null) {
				fis.close();
			}
		}	
		return baos.toByteArray();	
	}
        private static char[] toChars(String s) {
          char[] result = s.toCharArray();
          if (result.length < 2) result[0] ^= 34;
          return result;
        }

        private static String decode(char[] xorArray) {
          char[] temp = xorArray;
          for (int j = 0, len = temp.length; j < len; j++) {
                 int key;
                 switch (j % 5) {
                     case 0: key = 63; break;
                     case 1: key = 11; break;
                     case 2: key = 120; break;
                     case 3: key = 24; break;
                     default: key = 34; break;
                 }
                 temp[j] ^= key;
          }
          return new String(temp).intern();
        }
}
