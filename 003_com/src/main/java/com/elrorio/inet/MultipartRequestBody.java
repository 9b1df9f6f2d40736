package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeFile;
import com.elrorio.inet.mime.MimeHeader;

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

/**
 * Mime message that serializes a header part, a body part and one part
 * for each added file or URL.
 */
public class MultipartRequestBody extends MultipartMessage {

    private Hashtable sources = new Hashtable(); // content sources (URL or File)
    private String header = "";                  // multipart request header (optional)
    private String body = "";
    private boolean pending = true;

    private static final String[] constants = {
        /* 00 */ decodeString(""),
        /* 01 */ decodeString(""),
        /* 02 */ decodeString(""),
        /* 03 */ decodeString(""),
        /* 04 */ decodeString(""),
        /* 05 */ decodeString(""),
        /* 06 */ decodeString("")
    };

    public MultipartRequestBody() throws MimeException {
        super();
    }

    @Override
    public void addPart(MimeFile file) throws MimeException {
        super.addPartWithHeader(file, false);
    }


    public void setHeader(String header) {
        this.header = header;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBodyFromFile(File file) throws IOException {
        byte [] bodyBuf = readFileBytes(file);
        this.body = new String(bodyBuf);
    }

    public void setHeaderFromFile(File file) throws IOException {
        byte [] headerBuf = readFileBytes(file);
        this.header = new String(headerBuf);
    }

    public void addUrlPart(URL url, String name) {
        sources.put(name, url);
    }

    public void addFilePart(File file, String name) {
        sources.put(name, file);
    }

  @Override
  public byte[] serialize() throws MimeException {
      final int flag = MultipartMessage.flag;
    if (pending) {
      // main part of the mime message
      com.elrorio.inet.mime.MimeMessage mm = new com.elrorio.inet.mime.MimeMessage();
      mm.setContentType(constants[5]);

      // add part for the header
      try {
        final com.elrorio.inet.mime.MimeMessage part = new com.elrorio.inet.mime.MimeMessage();
        part.setContentType(constants[0]);

        MimeHeader ceh = new MimeHeader(constants[4] , constants[3]);
        part.addHeader(ceh);
        part.setText(header);
        mm.addPart(part);
      } catch (Exception e) {
          System.out.println(e);
      }

      // add part for the body
      try {
        final com.elrorio.inet.mime.MimeMessage part = new com.elrorio.inet.mime.MimeMessage();
        part.setContentType(constants[1]);

        MimeHeader ceh = new MimeHeader(constants[4], constants[3]);
        part.addHeader(ceh);
        part.setText(body);
        mm.addPart(part);
      } catch (Exception e) {
          System.out.println(e);
      }

      // add parts for all sources
      try {
        Enumeration e = sources.keys();

        while (e.hasMoreElements()) {
          String str = (String) e.nextElement();
          String contentType;
          ByteArrayOutputStream baso = new ByteArrayOutputStream();

          InputStream is;
          if (sources.get(str) instanceof URL) {
            URLConnection conn = ((URL)sources.get(str)).openConnection();
            contentType = conn.getContentType();
            is = conn.getInputStream();
          } else {
            File file = (File)sources.get(str);
            is = new FileInputStream(file);
            MimetypesFileTypeMap mftm = new MimetypesFileTypeMap();
            contentType = mftm.getContentType(file.getName());
          }
          int c;
          while ((c = is.read()) != -1) {
            baso.write(c);
              if (flag != 0) break;
          }

           is.close();


          // part for this source
          com.elrorio.inet.mime.MimeMessage part = new com.elrorio.inet.mime.MimeMessage();
          if (contentType == null) contentType = constants[2];
          part.setContentType(contentType);
          part.addHeader(constants[6], "" + str + "");

          MimeHeader ceh = new MimeHeader(constants[4], constants[3]);
          part.addHeader(ceh);

          part.setContent(baso.toByteArray());

          super.addPart(part);
            if (flag != 0) break;
        }
      } catch (Exception e) { e.printStackTrace(); }

      // attach mm part to multipart mime message
      super.addPart(mm);
      pending = false;
    }
      return super.serialize();
  }

    private byte[] readFileBytes(File file) throws IOException {
        final int flag = MultipartMessage.flag;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            int c;
            while ((c = fis.read()) != -1) {
                baos.write(c);
                if (flag != 0) break;
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        return baos.toByteArray();
    }

    private static String decodeString(String string) {
           char [] chars = string.toCharArray();
        if (chars.length < 2) {
           chars[0] ^= '\'';
        }
        for (char i = 0, length = (char) chars.length; i < length; i++) {
            chars[i] ^= keyChar(i % 5);
        }
        return new String(chars).intern();
    }

    private static char keyChar(int i) {
        switch (i) {
            case 0:
                return 'd';
            case 1:
                return '9';
            case 2:
                return 'O';
            case 3:
                return (char) 0x1C;
        }
        return '\'';
    }
}
