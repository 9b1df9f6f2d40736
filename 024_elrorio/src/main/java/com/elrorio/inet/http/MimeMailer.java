package com.elrorio.inet.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeParameter;
import com.elrorio.inet.mime.MimePart;

public class MimeMailer extends HttpRequest {

  private boolean fileAttached = false;
  public static final String CHARSET;
  private static final String[] strings;

  public MimeMailer(String s) throws HttpException {
    super(s, strings[10]);
    try {
      setContentType(strings[11]);
    } catch (MimeException mimeexception) {
      throw new HttpException(mimeexception.getMessage(), mimeexception);
    }
  }

  @Override
  public void addParameterValue(String name, String value) {
    try {
      MimePart mimepart = new MimePart();
      MimeHeader mimeheader = new MimeHeader(strings[2], strings[7]);
      mimeheader.setFoldingEnabled(false);
      if (name.length() > 0) {
        mimeheader.addParameter(new MimeParameter(strings[4], "" + name + ""));
      }
      mimepart.setHeader(mimeheader);
      mimepart.setText(value);
      queuePart(mimepart);
    } catch (MimeException ignored) {
    } catch (HttpException httpexception) {
      httpexception.printStackTrace();
    }
  }

  @Override
  public void addParameter(MailRequest maildata) {
    addParameterValue(maildata.getName(), maildata.getValue());
  }

  public boolean isFileAttached() {
    return fileAttached;
  }

  public void addFilePart(String name, String fileName, File file) throws HttpException {
    fileAttached = true;
    MimePart mimepart = null;
    try {
      mimepart = new MimePart();
      MimeHeader mimeheader = new MimeHeader(strings[2], strings[7]);
      mimeheader.setFoldingEnabled(false);
      if (name.length() > 0) {
        mimeheader.addParameter(new MimeParameter(strings[4], "" + name + ""));
      }
      mimeheader.addParameter(new MimeParameter(strings[3], fileName.length() != 0 ? "" + fileName + "" : "" + file.getName() + ""));
      mimepart.setHeader(mimeheader);
      String contentType = (new MimetypesFileTypeMap()).getContentType(file.getName());
      if (contentType == null) {
        contentType = strings[6];
      }
      mimepart.setHeader(new MimeHeader(strings[8], contentType));
      String primaryType = (new MimeType(contentType)).getPrimaryType();
      if (primaryType == null || !primaryType.equals(strings[5])) {
        mimepart.setHeader(new MimeHeader(strings[9], strings[0]));
      } else {
        mimepart.setHeader(new MimeHeader(strings[9], strings[1]));
      }
    } catch (MimeTypeParseException ignored) {
      try {
        mimepart.setHeader(new MimeHeader(strings[9], strings[1]));
      } catch (MimeException mimeexception) {
        throw new HttpException(mimeexception.getMessage(), mimeexception);
      }
    } catch (Exception exception) {
      throw new HttpException(exception.getMessage(), exception);
    }
    mimepart.setFile(file);
    queuePart(mimepart);
  }

  public void addFileContentPart(String name, String fileName, File file)
      throws HttpException {
    fileAttached = false;
    MimePart mimepart = null;
    byte content[] = null;
    FileInputStream fileinputstream = null;
    try {
      fileinputstream = new FileInputStream(file);
      byte buffer[] = new byte[2048];
      ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
      int read;
      while ((read = fileinputstream.read(buffer)) != -1) {
        bytearrayoutputstream.write(buffer, 0, read);
      }
      content = bytearrayoutputstream.toByteArray();
      mimepart = new MimePart();
      MimeHeader mimeheader = new MimeHeader(strings[2], strings[7]);
      mimeheader.setFoldingEnabled(false);
      if (name.length() > 0) {
        mimeheader.addParameter(new MimeParameter(strings[4], "" + name + ""));
      }
      mimeheader.addParameter(new MimeParameter(strings[3], fileName.length() == 0 ? "" + file.getName() + "" : "" + fileName + ""));
      mimepart.setHeader(mimeheader);
      String contentType = (new MimetypesFileTypeMap()).getContentType(file.getName());
      if (contentType == null) {
        contentType = strings[6];
      }
      mimepart.setHeader(new MimeHeader(strings[8], contentType));
      String primaryType = (new MimeType(contentType)).getPrimaryType();
      if (primaryType != null && primaryType.equals(strings[5])) {
        mimepart.setHeader(new MimeHeader(strings[9], strings[1]));
      } else {
        mimepart.setHeader(new MimeHeader(strings[9], strings[0]));
      }
    } catch (MimeTypeParseException ignored) {
      try {
        mimepart.setHeader(new MimeHeader(strings[9], strings[1]));
      } catch (MimeException mimeexception) {
        throw new HttpException(mimeexception.getMessage(), mimeexception);
      }
    } catch (Exception exception) {
      throw new HttpException(exception.getMessage(), exception);
    } finally {
      try {
        if (fileinputstream != null) {
          fileinputstream.close();
        }
      } catch (IOException ignored) {
      }
    }
    mimepart.setContent(content);
    queuePart(mimepart);
  }

  public void addBinaryPart(String name, String fileName, byte content[])
      throws HttpException {
    fileAttached = false;
    MimePart mimepart = null;
    try {
      mimepart = new MimePart();
      MimeHeader mimeheader = new MimeHeader(strings[2], strings[7]);
      mimeheader.setFoldingEnabled(false);
      if (name.length() > 0) {
        mimeheader.addParameter(new MimeParameter(strings[4], "" + name + ""));
      }
      mimeheader.addParameter(new MimeParameter(strings[3], "" + fileName + ""));
      mimepart.setHeader(mimeheader);
      String contentType = (new MimetypesFileTypeMap()).getContentType(fileName);
      if (contentType == null) {
        contentType = strings[6];
      }
      mimepart.setHeader(new MimeHeader(strings[8], contentType));
      String primaryType = (new MimeType(contentType)).getPrimaryType();
      if (primaryType == null || !primaryType.equals(strings[5])) {
        mimepart.setHeader(new MimeHeader(strings[9], strings[0]));
      } else {
        mimepart.setHeader(new MimeHeader(strings[9], strings[1]));
      }
    } catch (MimeTypeParseException ignored) {
      try {
        mimepart.setHeader(new MimeHeader(strings[9], strings[1]));
      } catch (MimeException mimeexception) {
        throw new HttpException(mimeexception.getMessage(), mimeexception);
      }
    } catch (Exception exception) {
      throw new HttpException(exception.getMessage(), exception);
    }
    mimepart.setContent(content);
    queuePart(mimepart);
  }

  private void queuePart(MimePart mimepart) throws HttpException {
    synchronized (this) {
      try {
        parts.addElement(mimepart);
        // first part: set the multipart content type with a time-based boundary
        if (getBoundary() == null) {
          String s = new String(strings[12]) + Long.toString(System.currentTimeMillis());
          MimeHeader mimeheader = new MimeHeader(strings[8], strings[11]);
          mimeheader.addParameter(new MimeParameter(strings[13], s));
          setHeader(mimeheader);
          contentType = new String(strings[11]);
        }
      } catch (MimeException mimeexception) {
        throw new HttpException(mimeexception.getMessage(), mimeexception);
      }
    }
  }

  private static char[] scramble(String s) {
    char chars[] = s.toCharArray();
    if (chars.length < 2)
      chars[0] = (char) (chars[0] ^ 0x5);
    return chars;
  }

  // decodes a string by xor-ing each character with a five-value key cycle
  private static String unscramble(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++)
      chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 5 : 19 : 122 : 123 : 55));
    return (new String(chars)).intern();
  }

  static {
    String values[] = new String[14];
    CHARSET = unscramble(scramble(""));
    values[0] = unscramble(scramble(""));
    values[1] = unscramble(scramble(""));
    values[2] = unscramble(scramble(""));
    values[3] = unscramble(scramble(""));
    values[4] = unscramble(scramble(""));
    values[5] = unscramble(scramble(""));
    values[6] = unscramble(scramble(""));
    values[7] = unscramble(scramble(""));
    values[8] = unscramble(scramble(""));
    values[9] = unscramble(scramble(""));
    values[10] = unscramble(scramble(""));
    values[11] = unscramble(scramble(""));
    values[12] = unscramble(scramble(""));
    values[13] = unscramble(scramble(""));
    strings = values;
  }
}
