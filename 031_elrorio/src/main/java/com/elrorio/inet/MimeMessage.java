package com.elrorio.inet;

import com.elrorio.ByteBuilder;
import com.elrorio.ByteTokenizer;
import com.elrorio.LicenseCheck;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MimeMessage implements Serializable {
  protected byte[] data;
  protected byte[] encodedData;
  protected byte[] rawSource;
  protected String contentType;
  protected String encoding;
  protected Vector headers;
  protected Vector parts;
  protected Hashtable headerMap;
  protected boolean dirty;
  private File file;

  public static boolean traceEnabled;

  // Encoded string constants, decoded when the class is loaded
  private static final String[] stringTable = {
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
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
  };

  public MimeMessage() {
    data = null;
    encodedData = null;
    rawSource = null;
    contentType = null;
    encoding = null;
    headers = new Vector();
    parts = new Vector();
    headerMap = new Hashtable();
    dirty = false;
    file = null;
    LicenseCheck check = new LicenseCheck();
    if (!check.isValid())
      throw new RuntimeException(check.getMessage());
    headers = new Vector();
    parts = new Vector();
  }

  public MimeMessage(byte[] source) throws InetException {
    data = null;
    encodedData = null;
    rawSource = null;
    contentType = null;
    encoding = null;
    headers = new Vector();
    parts = new Vector();
    headerMap = new Hashtable();
    dirty = false;
    file = null;
    rawSource = source;
    try {
      ByteBuilder src = new ByteBuilder(source);
      Object headerPart = null;
      Object bodyPart = null;
      ByteBuilder headerBytes = new ByteBuilder();
      ByteBuilder bodyBytes = new ByteBuilder();
      int index = src.indexOf(stringTable[8].getBytes(StandardCharsets.US_ASCII));
      if (index != -1) {
        headerBytes.append(src.slice(0, index));
        bodyBytes.append(src.sliceFrom((index + 4)));
      } else {
        // Leading lines that continue a header or contain ':' are headers, the rest is body
        ByteTokenizer stok = new ByteTokenizer(src, stringTable[7].getBytes(StandardCharsets.US_ASCII), true, false);
        int i = 0;
        int j = 0;
        while (stok.hasMoreElements()) {
          ByteBuilder line = (ByteBuilder)stok.nextElement();
          if ((i == 0) && ((line.indexOf((byte)32) == 0) || (line.indexOf((byte)9) == 0))) {
            headerBytes.append(line);
            headerBytes.append(stringTable[7].getBytes(StandardCharsets.US_ASCII));
          } else if ((i == 0) && (line.indexOf((byte)58) != -1)) {
            headerBytes.append(line);
            headerBytes.append(stringTable[7].getBytes(StandardCharsets.US_ASCII));
          } else {
            i = 1;
            bodyBytes.append(line);
            bodyBytes.append(stringTable[7].getBytes(StandardCharsets.US_ASCII));
          }
          j++;
        }
      }
      parseHeaders(headerBytes);
      parseBody(bodyBytes);
    } catch (Exception ignored) {
    } finally {
      dirty = false;
    }
  }

  public byte[] serialize() throws InetException {
    if ((rawSource != null) && (!dirty)) {
      return rawSource;
    }
    ByteBuilder out = new ByteBuilder();
    int k = 0;
    while (k < headers.size()) {
       MessageHeader header = (MessageHeader)headers.elementAt(k);
      out.append(header.toString(), StandardCharsets.US_ASCII);
      out.append(stringTable[7], StandardCharsets.US_ASCII);
      k++;
    }
    if ((data != null) && (data.length > 0)) {
      out.append(stringTable[7], StandardCharsets.US_ASCII);
      CharByteCodec codec = ProtocolFactory2.forName(getTransferEncoding());
      if (codec != null) {
        char[] c = codec.encode(data);
        if (codec instanceof Base64Codec) {
          int i = 0;
          while (i < c.length) {
            if ((i % 64 == 0) && (i > 0)) {
              out.append('\n');
            }
            out.append(c[i]);
            i++;
          }
        } else {
          out.append(new String(c), StandardCharsets.US_ASCII);
        }
      } else {
        out.append(data);
      }
      if (parts.size() > 0) {
        out.append(stringTable[7], StandardCharsets.US_ASCII);
      }
      int l = 0;
      while (l < parts.size()) {
        if (l == 0) {
          if (data != null) {
            out.append(stringTable[7], StandardCharsets.US_ASCII);
          }
        } else {
          out.append(stringTable[7], StandardCharsets.US_ASCII);
        }
        out.append(stringTable[10], StandardCharsets.US_ASCII);
        out.append(getBoundary(), StandardCharsets.US_ASCII);
        out.append(stringTable[7], StandardCharsets.US_ASCII);
        out.append(((MimeMessage)parts.elementAt(l)).serialize());
        l++;
      }
      if (parts.size() > 0) {
        out.append(stringTable[7], StandardCharsets.US_ASCII);
        out.append(stringTable[10], StandardCharsets.US_ASCII);
        out.append(getBoundary(), StandardCharsets.US_ASCII);
        out.append(stringTable[10], StandardCharsets.US_ASCII);
        out.append(stringTable[7], StandardCharsets.US_ASCII);
      }
    } else {
      out.append(stringTable[7], StandardCharsets.US_ASCII);
      if ((encodedData != null) && (encodedData.length > 0)) {
        out.append(encodedData);
        if (parts.size() > 0) {
          out.append(stringTable[7], StandardCharsets.US_ASCII);
        }
      }
      int j = 0;
      while (j < parts.size()) {
        if (j != 0) {
          out.append(stringTable[7], StandardCharsets.US_ASCII);
        }
        out.append(stringTable[10], StandardCharsets.US_ASCII);
        out.append(getBoundary(), StandardCharsets.US_ASCII);
        out.append(stringTable[7], StandardCharsets.US_ASCII);
        out.append(((MimeMessage)parts.elementAt(j)).serialize());
        j++;
      }
      if (parts.size() > 0) {
        out.append(stringTable[7], StandardCharsets.US_ASCII);
        out.append(stringTable[10], StandardCharsets.US_ASCII);
        out.append(getBoundary(), StandardCharsets.US_ASCII);
        out.append(stringTable[10], StandardCharsets.US_ASCII);
        out.append(stringTable[7], StandardCharsets.US_ASCII);
      }
    }
    return out.toByteArray();
  }

  private void parseBody(ByteBuilder bodySource) throws UnsupportedEncodingException, InetException {
    MessageHeader contentTypeHeader = getHeader(stringTable[2]);
    if (contentTypeHeader == null) {
      encodedData = bodySource.toByteArray();
      return;
    }
    if ((contentTypeHeader.getQuotedValue().toLowerCase().startsWith(stringTable[5])) && (contentTypeHeader.getParameter(stringTable[4]) != null)) {
      HeaderParameter boundaryParam = contentTypeHeader.getParameter(stringTable[4]);
      String s = new StringBuilder().append(stringTable[11]).append(stripChar(boundaryParam.value.trim(), '"')).append(stringTable[7]).toString();
      int i = bodySource.indexOf(new StringBuilder().append(stringTable[11]).append(stripChar(boundaryParam.value.trim(), '"')).append(stringTable[10]).toString(), StandardCharsets.US_ASCII);
      if (i == -1) {
        i = bodySource.indexOf(new StringBuilder().append(stringTable[10]).append(stripChar(boundaryParam.value.trim(), '"')).append(stringTable[10]).toString(), StandardCharsets.US_ASCII);
      }
      if (i == -1) {
        bodySource = bodySource.sliceFrom(0);
      } else {
        bodySource = bodySource.slice(0, i);
      }
      if (bodySource.startsWith(stringTable[10], StandardCharsets.US_ASCII)) {
        ByteBuilder prefixed = new ByteBuilder();
        prefixed.append(stringTable[7], StandardCharsets.US_ASCII);
        prefixed.append(bodySource);
        bodySource = prefixed;
      }
      ByteTokenizer stok = new ByteTokenizer(bodySource, s.getBytes(StandardCharsets.US_ASCII), true, false);
      Object firstPart = null;
      if (stok.hasMoreElements()) {
        encodedData = stok.nextToken().toByteArray();
      }
      while (stok.hasMoreElements()) {
         ByteBuilder p = stok.nextToken();
        addPart(new MimeMessage(p.toByteArray()));
      }
      return;
    }
    encodedData = bodySource.toByteArray();
  }

  private void parseHeaders(ByteBuilder headerSource) throws UnsupportedEncodingException, InetException {
    byte[] terms = new byte[2];
    terms[0] = 13;
    terms[1] = 10;
    ByteTokenizer stok = new ByteTokenizer(headerSource, terms, true);
     ByteBuilder s = stok.nextToken();
     ByteBuilder current = new ByteBuilder();
    if (!stok.hasMoreElements()) {
      MessageHeader v = new MessageHeader();
      v.parse(headerSource);
      if (v.hasValue()) {
        addHeader(v);
      }
    }
    while (stok.hasMoreElements()) {
      current.append(s);
      s = stok.nextToken();
       boolean end = false;
      // Folded continuation lines start with a space or tab
      while ((s.startsWith(" ",StandardCharsets.US_ASCII)) || (s.startsWith("\t",StandardCharsets.US_ASCII))) {
        current.append(s.sliceFrom(1));
        if (stok.hasMoreElements()) {
          s = stok.nextToken();
        } else {
          end = true;
          break;
        }
      }
      if (current.toString().trim().length() > 0) {
         MessageHeader v = new MessageHeader();
        v.parse(current);
        addHeader(v);
      }
      current = new ByteBuilder();
      if ((!stok.hasMoreElements()) && (!end)) {
        current.append(s);
        MessageHeader last = new MessageHeader();
        last.parse(current);
        addHeader(last);
      }
    }
  }

  protected static String stripChar(String data, char badChar) {
    int i = 0;
    int len = data.length();
    StringBuffer buffer;
    for (buffer = new StringBuffer(len); i < len; i++) {
      char c = data.charAt(i);
      if (c != badChar) {
        buffer.append(c);
      }
    }
    return buffer.toString();
  }

  public void setContentType(String s) throws InetException {
    synchronized (this) {
      contentType = s;
    }
    setHeader(new MessageHeader(stringTable[2], s));
  }

  public String getContentType2() {
    return contentType;
  }

  public String getTransferEncoding() {
     String s = null;
     MessageHeader x = getHeader(stringTable[0]);
    if (x != null) {
      s = x.getQuotedValue();
    }
    return s;
  }

  public void setFile(File file) {
    dirty = true;
    this.file = file;
    data = stringTable[12].getBytes(StandardCharsets.US_ASCII);
    encodedData = null;
  }

  public File getFile() {
    return file;
  }

  public void setAsciiText(String text) {
    synchronized (this) {
      setData(text.getBytes(StandardCharsets.US_ASCII));
    }
  }

  public void setText(String text, String charSet) throws InetException {
    synchronized (this) {
      dirty = true;
      data = text.getBytes(charSet == null ? StandardCharsets.US_ASCII : Charset.forName(charSet));
      encodedData = null;
      MessageHeader header = getHeader(stringTable[2]);
      if (header == null) {
        header = new MessageHeader(stringTable[2], stringTable[13]);
      }
      if (header.getQuotedValue().toLowerCase().startsWith(stringTable[14])) {
        if (charSet == null) {
          header.addParameter(new HeaderParameter(stringTable[1], StandardCharsets.US_ASCII.name()));
        } else {
          header.addParameter(new HeaderParameter(stringTable[1], charSet));
        }
      }
      setHeader(header);
    }
  }

  public void setData(byte[] value) {
    synchronized (this) {
      dirty = true;
      data = value;
      encodedData = null;
    }
  }

  public void loadFromFile(File file) throws IOException {
    synchronized (this) {
      try (InputStream is = Files.newInputStream(file.toPath())) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
         byte[] buf = new byte[1024];
        int i = 0;
        while ((i = is.read(buf)) != -1) {
          bos.write(buf, 0, i);
        }
        setData(bos.toByteArray());
      }
    }
  }

  public String getHeaderValue(String name) {
    String s = null;
    MessageHeader x = getHeader(name);
    if (x != null) {
      s = x.getQuotedValue();
    }
    return s;
  }

  public MessageHeader getHeader(String name) {
     MessageHeader x = (MessageHeader)headerMap.get(name.toLowerCase());
    if (x == null) {
      for (Enumeration e = headerMap.keys(); e.hasMoreElements(); ) {
        String headerName = (String)e.nextElement();
        if (headerName.equalsIgnoreCase(name)) {
          x = (MessageHeader)headerMap.get(headerName);
          break;
        }
      }
    }
    return x;
  }

  public String getText() throws InetException {
    String s = null;
     Object decoded = null;
    try {
       Charset charset = null;
       MessageHeader hd = getHeader(stringTable[2]);
      if (hd != null) {
        HeaderParameter lp = hd.getParameter(stringTable[1]);
        if (lp != null) {
          charset = Charset.forName(lp.getValue());
        }
      }
      if (charset == null) {
        charset = StandardCharsets.ISO_8859_1;
      }
       byte[] data = getDecodedData();
      if (data != null) {
        s = new String(data, charset);
      }
    } catch (Exception ex) {
    }
    if (s == null) {
      s = "";
    }
    return s;
  }

  public byte[] getDecodedData() throws InetException {
     byte[] data = null;
    try {
      if (encodedData != null) {
        CharByteCodec q = null;
         MessageHeader header = getHeader(stringTable[0]);
        if (header != null) {
          q = ProtocolFactory2.forName(header.getQuotedValue());
        }
        if (q != null) {
          data = q.decode(new String(encodedData, StandardCharsets.US_ASCII).toCharArray());
        } else {
          data = encodedData;
        }
      } else {
        data = this.data;
      }
    } catch (UnsupportedEncodingException ex) {
      ex.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return data;
  }

  public byte[] getEncodedData() {
     byte[] data = null;
    if (encodedData != null) {
      data = encodedData;
    } else {
      data = this.data;
    }
    return data;
  }

  public String getBoundary() throws InetException {
    String s = null;
     MessageHeader hMimeVersion = getHeader(stringTable[2]);
    if (hMimeVersion != null) {
      HeaderParameter bval = hMimeVersion.getParameter(stringTable[4]);
      if (bval != null) {
        s = bval.getValue().trim();
      }
    }
    return s;
  }

  private String randomSuffix() {
     double random = Math.random();
     String suffix = Double.toString(1000.0D * random);
    return suffix;
  }

  public void addPart(MimeMessage part) throws InetException {
    synchronized (this) {
      dirty = true;
      parts.addElement(part);
      if (getBoundary() == null) {
         String boundary = stringTable[6]+ Long.toString(System.currentTimeMillis()) + "" + randomSuffix();
         MessageHeader hd = getHeader(stringTable[2]);
         MessageHeader multipartHeader = new MessageHeader(stringTable[2], stringTable[3]);
        if ((hd != null) && (hd.getQuotedValue().startsWith(stringTable[5]))) {
          multipartHeader = hd;
        }
        multipartHeader.addParameter(new HeaderParameter(stringTable[4], boundary));
        setHeader(multipartHeader);
        contentType = new String(stringTable[3]);
      }
      removeHeader(stringTable[0]);
    }
  }

  public Enumeration getParts() {
    return parts.elements();
  }

  public void removePart(int idx) {
    synchronized (this) {
      dirty = true;
      parts.removeElementAt(idx);
    }
  }

  public void clearParts() {
    synchronized (this) {
      parts.clear();
    }
  }

  public void addHeader(MessageHeader header) {
    synchronized (this) {
      dirty = true;
      if (header.name.toLowerCase().equals(stringTable[9])) {
        contentType = header.value;
      }
      headers.addElement(header);
      headerMap.put(header.getName().toLowerCase(), header);
    }
  }

  public void setHeader(MessageHeader header) {
    synchronized (this) {
      dirty = true;
       int index = indexOfHeader(header.name);
      if (index == -1) {
        addHeader(header);
      } else {
        headers.set(index, header);
      }
      headerMap.put(header.name.toLowerCase(), header);
    }
  }

  public void setHeaderValue(String name, String value) throws InetException {
    synchronized (this) {
      setHeader(new MessageHeader(name, value));
    }
  }

  private int indexOfHeader(String name) {
     int index = -1;
    for (int i = 0; i < headers.size(); i++) {
       MessageHeader h = (MessageHeader)headers.elementAt(i);
      if (h.name.toLowerCase().equals(name.toLowerCase())) {
        index = i;
        break;
      }
    }
    return index;
  }

  public void addHeaderValue(String name, String value) throws InetException {
    addHeader(new MessageHeader(name, value));
  }

  public void removeHeader(String name) {
    if (headerMap.containsKey(name.toLowerCase())) {
      dirty = true;
       int i = 0;
       Vector vRemove = new Vector();
      while (i < headers.size()) {
         MessageHeader x = (MessageHeader)headers.elementAt(i);
        if (x.getName().equalsIgnoreCase(name)) {
          vRemove.add(x);
        }
        i++;
      }
      i = 0;
      while (i < vRemove.size()) {
        headers.remove(vRemove.elementAt(i));
        i++;
      }
      headerMap.remove(name.toLowerCase());
    }
  }

  public Enumeration getHeaders() {
    return headers.elements();
  }

  public Enumeration getHeadersNamed(String name) {
    int i = 0;
     Vector v = new Vector();
    while (i < headers.size()) {
       MessageHeader header = (MessageHeader)headers.elementAt(i);
      if (header.getName().equalsIgnoreCase(name)) {
        v.addElement(header);
      }
      i++;
    }
    return v.elements();
  }

  public MimeMessage getPart(int index) {
    return (MimeMessage)parts.elementAt(index);
  }

  private static char[] toXorChars(String value) { char[] charArray = value.toCharArray(); if (charArray.length < 2) charArray[0] ^= 0x6A; return charArray; } private static String decodeXor(char[] cypher) { int length1 = cypher.length; for (int i = 0; i < length1; i++) { int encoder = 0; switch (i % 5) { case 0: encoder = 47; break; case 1: encoder = 17; break; case 2: encoder = 91; break; case 3: encoder = 120; break; default: encoder = 106; } cypher[i] = ((char)(cypher[i] ^ encoder)); } return new String(cypher).intern(); }
}
