package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class MultipartUpload extends HttpRequest {

  private boolean fileMode = false;
  public static final String headerName;

  private static final String[] strings2;

  public MultipartUpload(String host) throws ClientException2 {

    super(host, strings2[11]);

    try {

      this.setContentType(strings2[10]);

    } catch (InetException exception) {

      throw new ClientException2(exception.getMessage(), exception);
    }
  }

  @Override
  public void addParameter(String name, String value) {

    try {

      MimeMessage mimeMessage = new MimeMessage();
      MessageHeader messageHeader = new MessageHeader(strings2[0], strings2[1]);

      messageHeader.setFolding(false);
      if (name.length() > 0) {

        messageHeader.addParameter(new HeaderParameter(strings2[2], "" + name + ""));
      }

      mimeMessage.setHeader(messageHeader);
      mimeMessage.setAsciiText(value);
      this.queueRequest(mimeMessage);

    } catch (InetException ignored) {
    } catch (ClientException2 exception) {

      exception.printStackTrace();
    }
  }

  @Override
  public void addParam(NameValuePair2 nameValuePair) {

    this.addParameter(nameValuePair.getName(), nameValuePair.getValue());
  }

  public boolean isFileMode() {

    return this.fileMode;
  }

  public void uploadFile(String key, String filename, File file) throws ClientException2 {

    this.fileMode = true;
    MimeMessage mimeMessage = null;

    try {

      mimeMessage = new MimeMessage();
      MessageHeader messageHeader = new MessageHeader(strings2[0], strings2[1]);

      messageHeader.setFolding(false);
      if (key.length() > 0) {

        messageHeader.addParameter(new HeaderParameter(strings2[2], "" + key + ""));
      }

      messageHeader.addParameter(new HeaderParameter(strings2[8], filename.length() == 0 ? "" + file.getName() + "" : "" + filename + ""));
      mimeMessage.setHeader(messageHeader);
      String contentType = (new MimetypesFileTypeMap()).getContentType(file.getName());

      if (contentType == null) {

        contentType = strings2[5];
      }

      mimeMessage.setHeader(new MessageHeader(strings2[7], contentType));
      String primaryType = (new MimeType(contentType)).getPrimaryType();

      if (primaryType != null && primaryType.equals(strings2[6])) {

        mimeMessage.setHeader(new MessageHeader(strings2[4], strings2[9]));

        if (HttpRequest.guard != 0) {

          mimeMessage.setHeader(new MessageHeader(strings2[4], strings2[3]));
        }

      } else {

        mimeMessage.setHeader(new MessageHeader(strings2[4], strings2[3]));
      }

    } catch (MimeTypeParseException parseException) {

      try {

        mimeMessage.setHeader(new MessageHeader(strings2[4], strings2[9]));

      } catch (InetException inetException) {

        throw new ClientException2(inetException.getMessage(), inetException);
      }

    } catch (Exception exception) {

      throw new ClientException2(exception.getMessage(), exception);
    }

    mimeMessage.setFile(file);
    this.queueRequest(mimeMessage);
  }

  public void uploadFileContents(String key, String filename, File file) throws ClientException2 {

    int guard = HttpRequest.guard;

    this.fileMode = false;
    MimeMessage mimeMessage = null;
    byte[] contents = null;

    try {

      try (InputStream inputStream = Files.newInputStream(file.toPath())) {

        byte[] buffer = new byte[2048];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int bytesRead = 0;

        while ((bytesRead = inputStream.read(buffer)) != -1) {

          byteArrayOutputStream.write(buffer, 0, bytesRead);
          if (guard != 0) {

            break;
          }
        }

        contents = byteArrayOutputStream.toByteArray();

        mimeMessage = new MimeMessage();
        MessageHeader messageHeader = new MessageHeader(strings2[0], strings2[1]);

        messageHeader.setFolding(false);
        if (key.length() > 0) {

          messageHeader.addParameter(new HeaderParameter(strings2[2], "" + key + ""));
        }

        messageHeader.addParameter(new HeaderParameter(strings2[8], filename.length() == 0 ? "" + file.getName() + "" : "" + filename + ""));
        mimeMessage.setHeader(messageHeader);
        String contentType = (new MimetypesFileTypeMap()).getContentType(file.getName());

        if (contentType == null) {

          contentType = strings2[5];
        }

        mimeMessage.setHeader(new MessageHeader(strings2[7], contentType));
        String primaryType = (new MimeType(contentType)).getPrimaryType();

        if (primaryType != null && primaryType.equals(strings2[6])) {

          mimeMessage.setHeader(new MessageHeader(strings2[4], strings2[9]));

          if (guard != 0) {

            mimeMessage.setHeader(new MessageHeader(strings2[4], strings2[3]));
          }

        } else {

          mimeMessage.setHeader(new MessageHeader(strings2[4], strings2[3]));
        }
      }

    } catch (MimeTypeParseException parseException) {

      try {

        mimeMessage.setHeader(new MessageHeader(strings2[4], strings2[9]));

      } catch (InetException inetException) {

        throw new ClientException2(inetException.getMessage(), inetException);
      }

    } catch (Exception exception) {

      throw new ClientException2(exception.getMessage(), exception);
    }

    mimeMessage.setData(contents);
    this.queueRequest(mimeMessage);
  }

  public void uploadBytes(String fieldName, String name, byte[] contents) throws ClientException2 {

    this.fileMode = false;
    MimeMessage mimeMessage = null;

    try {

      mimeMessage = new MimeMessage();
      MessageHeader messageHeader = new MessageHeader(strings2[0], strings2[1]);

      messageHeader.setFolding(false);
      if (fieldName.length() > 0) {

        messageHeader.addParameter(new HeaderParameter(strings2[2], "" + fieldName + ""));
      }

      messageHeader.addParameter(new HeaderParameter(strings2[8], "" + name + ""));
      mimeMessage.setHeader(messageHeader);
      String contentType = (new MimetypesFileTypeMap()).getContentType(name);

      if (contentType == null) {

        contentType = strings2[5];
      }

      mimeMessage.setHeader(new MessageHeader(strings2[7], contentType));
      String primaryType = (new MimeType(contentType)).getPrimaryType();

      if (primaryType != null && primaryType.equals(strings2[6])) {

        mimeMessage.setHeader(new MessageHeader(strings2[4], strings2[9]));

        if (HttpRequest.guard != 0) {

          mimeMessage.setHeader(new MessageHeader(strings2[4], strings2[3]));
        }

      } else {

        mimeMessage.setHeader(new MessageHeader(strings2[4], strings2[3]));
      }

    } catch (MimeTypeParseException parseException) {

      try {

        mimeMessage.setHeader(new MessageHeader(strings2[4], strings2[9]));

      } catch (InetException inetException) {

        throw new ClientException2(inetException.getMessage(), inetException);
      }

    } catch (Exception exception) {

      throw new ClientException2(exception.getMessage(), exception);
    }

    mimeMessage.setData(contents);
    this.queueRequest(mimeMessage);
  }

  private void queueRequest(MimeMessage mimeMessage) throws ClientException2 {

    synchronized (this) {

      try {

        this.messageParts.addElement(mimeMessage);

        // On the first part, set the request header with a time-based parameter
        if (this.getContentTypeHeader() == null) {

          String boundary = new String(strings2[13]) + Long.toString(System.currentTimeMillis());

          MessageHeader messageHeader = new MessageHeader(strings2[7], strings2[10]);
          messageHeader.addParameter(new HeaderParameter(strings2[12], boundary));
          this.setHeader(messageHeader);
          this.contentType = new String(strings2[10]);
        }

      } catch (InetException exception) {

        throw new ClientException2(exception.getMessage(), exception);
      }
    }
  }

  private static char[] toXorChars(String text) {

    char chars[] = text.toCharArray();

    if (chars.length < 2) {

      chars[0] ^= 0x40;
    }

    return chars;
  }

  private static String decode(char[] chars) {

    for (int i = 0, length = chars.length; i < length; ++i) {

      chars[i] ^= fromXorChars(i);
    }

    return new String(chars).intern();
  }

  private static int fromXorChars(int i) {

    switch (i % 5) {
      case 0: {

        return 0x7E;
      }
      case 1: {

        return 0x3B;
      }
      case 2: {

        return 0x22;
      }
      case 3: {

        return 0x6E;
      }
      default: {

        return 0x40;
      }
    }
  }

  static {

    headerName = decode(toXorChars(""));
    strings2 = new String[] { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
  }
}
