package com.elrorio.inet;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class MimeAttachment extends MimeMessage {
  private String fileName;
  private String mimeType;

  public MimeAttachment(File file, String mimeType) throws IOException, InetException {
    this.fileName = file.getName();
    this.mimeType = mimeType;

    try (InputStream in = Files.newInputStream(file.toPath())) {
      DataInputStream dataIn = new DataInputStream(in);
      byte[] data = new byte[(int)file.length()];
      dataIn.readFully(data);
      dataIn.close();
      initialize(data);
    }
  }

  public MimeAttachment(File file) throws IOException, InetException {
    this(file, strings[12]);
  }

  public MimeAttachment(String name, byte[] data, String mimeType) throws InetException {
    this.fileName = new String(name);
    this.mimeType = mimeType;
    initialize(data);
  }

  public MimeAttachment(String name, byte[] data) throws InetException {
    this(name, data, strings[12]);
  }

  public MimeAttachment(byte[] data) throws InetException {
    initialize(data);
  }

  public MimeAttachment(MimeMessage message) throws InetException {
    super(message.serialize());
  }

  private void initialize(byte[] data) throws InetException {
    MimetypesFileTypeMap mimetypesfiletypemap = new MimetypesFileTypeMap();
    String s = null;

    if (fileName != null) {
      s = mimetypesfiletypemap.getContentType(fileName);
    }
    if (s == null) {
      s = strings[11];
    }

    setContentType(s);

    MessageHeader messageheader = new MessageHeader(strings[2], strings[10]);
    if (fileName != null) {
      HeaderParameter p = new HeaderParameter(strings[4], fileName, mimeType);
      messageheader.addParameter(p);
    }

    setHeader(messageheader);
    setData(data);
  }

  @Override
  public String getContentType2() {
    return super.getContentType2();
  }

  @Override
  public void setContentType(String value) throws InetException {
    String type = null;
    MessageHeader header = null;
    try {
      MimeType mimetype = new MimeType(value);
      type = mimetype.getBaseType();
      if (type != null && type.equalsIgnoreCase(strings[6])) {
        header = new MessageHeader(strings[7], strings[8]);
      } else {
        header = new MessageHeader(strings[7], strings[9]);
      }
    } catch (MimeTypeParseException mimetypeparseexception) {
      header = new MessageHeader(strings[7], strings[9]);
    }
    setHeader(header);
    super.setContentType(value);
  }

  public String getContentType() {
    MessageHeader messageheader = getHeader(strings[7]);
    if (messageheader == null)
      return null;
    else
      return messageheader.getQuotedValue();
  }

  public void setContentType3(String value) throws InetException {
    setHeader(new MessageHeader(strings[7], value));
  }

  public String getFileName() {
    String s = null;
    try {
      MessageHeader header = getHeader(strings[2]);
      HeaderParameter parameter = null;
      if (header != null) {
        parameter = header.getParameter(strings[4]);
      }

      if (parameter != null) {
        s = parameter.getValue();
      } else {
        MessageHeader header1 = getHeader(strings[0]);
        if (header1 != null) {
          HeaderParameter parameter1 = header1.getParameter(strings[3]);
          if (parameter1 != null) {
            s = parameter1.getValue();
          }
        }

        if (s == null && header.value.equals(strings[5])) {
          MessageHeader header2 = getHeader(strings[1]);
          if (header2 != null) {
            s = header2.getQuotedValue();
          }
        }
      }
    } catch (Exception e) { }

    return s;
  }

  public byte[] getBytes2() throws Exception {
    return getDecodedData();
  }
    private static final String[] strings =
            {
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars(""))
            };

    // XOR-decodes a string constant.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {
        int n = chars.length;
        char[] result = chars;

        for (int i = 0; n > i; i++) {
            result[i] = (char) (result[i] ^ switch (i % 5) {
                case 0 -> 114;
                case 1 -> 100;
                case 2 -> 85;
                case 3 -> 72;
                default -> 3;
            });
        }

        return new String(result).intern();
    }
}
