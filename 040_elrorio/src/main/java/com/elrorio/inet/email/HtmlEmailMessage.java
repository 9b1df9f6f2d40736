package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.util.StreamUtils;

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

public class HtmlEmailMessage extends EmailMessage {

  private Hashtable embeddedResources = new Hashtable();

  private String textBody;
  private String htmlBody;
  private boolean pendingBuild;

  private static final String[] stringTable;

  // decodes the packed string table
  static {
    String[] decoded = new String[9];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\t';
    int pos = -1;
    outer:
    while (true) {
      int key = 24;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        for (int n = 0; n < chars.length; n++) {
          int mask;
          switch (n % 7) {
          case 0:
            mask = 51;
            break;
          case 1:
            mask = 60;
            break;
          case 2:
            mask = 105;
            break;
          case 3:
            mask = 78;
            break;
          case 4:
            mask = 122;
            break;
          case 5:
            mask = 59;
            break;
          default:
            mask = 74;
            break;
          }
          chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        String value = new String(chars).intern();
        switch (stage) {
        case 0:
          decoded[count++] = value;
          if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            break;
          }
          stringTable = decoded;
          break outer;
        default:
          decoded[count++] = value;
          if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue outer;
          }
          packed = "";
          packedLength = "".length();
          chunkLength = '\u0019';
          pos = -1;
          break;
        }
        key = 48;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }

  public HtmlEmailMessage() throws MimeException {
    this.textBody = "";
    this.htmlBody = "";
    this.pendingBuild = true;
  }

  @Override
  public void addAttachment(Attachment attachment) throws MimeException {
    super.addAttachment(attachment, false);
  }

  public void setTextBody(String textBody) {
    this.textBody = textBody;
  }

  public void setHtmlBody(String htmlBody) {
    this.htmlBody = htmlBody;
  }

  public void setHtmlBody(File htmlFile) throws IOException {
    byte[] buffer = this.readFileBytes(htmlFile);
    this.htmlBody = new String(buffer, StandardCharsets.UTF_8);
  }

  public void setTextBody(File textFile) throws IOException {
    byte[] buffer = this.readFileBytes(textFile);
    this.textBody = new String(buffer, StandardCharsets.UTF_8);
  }

  public void embed(URL url, String contentID) {
    this.embeddedResources.put(contentID, url);
  }

  public void embed(File file, String contentID) {
    this.embeddedResources.put(contentID, file);
  }

  @Override
  public byte[] getMessage() throws MimeException {
    if (this.pendingBuild) {
      MimeMessage contentBody = new MimeMessage();
      contentBody.setContentType(stringTable[8]);

      try {
        MimeMessage ex = new MimeMessage();
        ex.setContentType(stringTable[1]);
        ex.addHeader(new MimeHeader(stringTable[2], stringTable[4]));
        ex.setBody(this.textBody, StandardCharsets.UTF_8.name());
        contentBody.addPart(ex);
      } catch (Exception e) {
        System.out.println(e);
      }

      try {
        MimeMessage ex = new MimeMessage();
        ex.setContentType(stringTable[0]);
        ex.addHeader(new MimeHeader(stringTable[7], stringTable[3]));
        ex.setBody(this.htmlBody, StandardCharsets.UTF_8.name());
        contentBody.addPart(ex);
      } catch (Exception e) {
        System.out.println(e);
      }

      try {
        Enumeration ex1 = this.embeddedResources.keys();

        while(ex1.hasMoreElements()) {
          String extension = (String)ex1.nextElement();
          String contentType = "";
          ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();
          InputStream is = null;
          String fileName = "";
          Object o = this.embeddedResources.get(extension);
          if (o instanceof URL) {
            URL url = (URL)this.embeddedResources.get(extension);
            URLConnection connection = url.openConnection();
            contentType = connection.getContentType();
            is = connection.getInputStream();
          } else {
            File file = (File)this.embeddedResources.get(extension);
            is = new FileInputStream(file);
            fileName = file.getName();
            MimetypesFileTypeMap fmap = new MimetypesFileTypeMap();
            contentType = fmap.getContentType(fileName);
          }

          try {
            int read;
            while((read = ((InputStream)is).read()) != -1) {
              imageBytes.write(read);
            }
          } finally {
            StreamUtils.closeQuietly((InputStream)is);
          }

          MimeMessage img = new MimeMessage();
          if (contentType == null) {
            contentType = stringTable[6];
          }

          img.setContentType(contentType);
          img.addHeader(stringTable[5], "" + extension + "");
          img.addHeader(new MimeHeader(stringTable[7], stringTable[3]));
          img.setBody(imageBytes.toByteArray());
          super.addPart(img);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      super.addPart(contentBody);
      this.pendingBuild = false;
    }

    return super.getMessage();
  }

  private byte[] readFileBytes(File file) throws IOException {
    FileInputStream fis = null;

    try {
      fis = new FileInputStream(file);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      int b;
      while((b = fis.read()) != -1) {
        baos.write(b);
      }

      byte[] result = baos.toByteArray();
      return result;
    } finally {
      StreamUtils.closeQuietly(fis);
    }
  }
}
