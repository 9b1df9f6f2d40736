package com.elrorio.inet.mime;

import com.elrorio.util.ByteArray;
import com.elrorio.util.ByteTokenizer;
import com.elrorio.util.LicenseVerifier;

import java.io.UnsupportedEncodingException;

/**
 * <p>The <CODE>MimeMessage</CODE> class represents a MIME messages component
 * and allows you to construct a multiple part MIME object.</p>
 *
 *
 */
public class MimeMessage implements java.io.Serializable { protected byte[] definedBody;
  protected byte[] messageBody;
  protected byte[] message;
  protected String contentType;
  protected String characterEncoding;
  protected java.util.Vector headers;
  protected java.util.Vector parts;
  protected java.util.Hashtable headerIndex;
  protected boolean changed;

  private java.io.File bodyFile;


  /**
   * Creates a MimeMessage object.
   *
   *
   */
  public MimeMessage(){
    super();

    this.definedBody = null;
    this.messageBody = null;
    this.message = null;
    this.contentType = null;
    this.characterEncoding = null;
    this.headers = new java.util.Vector();
    this.parts = new java.util.Vector();
    this.headerIndex = new java.util.Hashtable();
    this.changed = false;
    this.bodyFile = null;

    final LicenseVerifier license = new LicenseVerifier();

	if (!license.isValid()) {

		throw new RuntimeException(license.getMessage());

	}


    this.headers = new java.util.Vector();
    this.parts = new java.util.Vector();
  }


  /**
   * Constructs a mime message object from the provided message data.
   * @param message The message contents
   *
   *
   */
  public MimeMessage(final byte[] message) throws MimeException { super();
	this.definedBody = null;
    this.messageBody = null;
    this.message = null;
    this.contentType = null;
    this.characterEncoding = null;
    this.headers = new java.util.Vector();
    this.parts = new java.util.Vector();
    this.headerIndex = new java.util.Hashtable();
    this.changed = false;
    this.bodyFile = null;

	this.message = message;

    try {
      final ByteArray raw = new ByteArray(message);

      ByteTokenizer body = null;

      final ByteArray bodyPart = new ByteArray();
      final ByteArray headerPart = new ByteArray();

      int partIndex = raw.indexOf(MimeMessage.strings[0].getBytes(java.nio.charset.StandardCharsets.US_ASCII));

      parseData:{
        if (partIndex != -1) {
          headerPart.append(raw.slice(0, partIndex));
          bodyPart.append(raw.sliceFrom(partIndex + 4));
          break parseData;

        }
        body = new ByteTokenizer(raw, MimeMessage.strings[1].getBytes(java.nio.charset.StandardCharsets.US_ASCII), true, false);

        boolean isBodyPart = false;
        for (int i = 0; body.hasMoreElements(); i++) {
          final ByteArray line = (ByteArray)body.nextElement();

          if (isBodyPart == false && (line.indexOf((byte)' ') == 0 || line.indexOf((byte)'\t') == 0)) {
            headerPart.append(line);
            headerPart.append(MimeMessage.strings[1].getBytes(java.nio.charset.StandardCharsets.US_ASCII));
          }
          else if (isBodyPart == false && line.indexOf((byte)':') != -1) {
            headerPart.append(line);
            headerPart.append(MimeMessage.strings[1].getBytes(java.nio.charset.StandardCharsets.US_ASCII));
          }
          else {
            isBodyPart = true;
            bodyPart.append(line);
            bodyPart.append(MimeMessage.strings[1].getBytes(java.nio.charset.StandardCharsets.US_ASCII));
          }
        }
      }

      parseHeaders(headerPart);
      parseBody(bodyPart);
    }
    catch (Exception exception) {
      // malformed data leaves the message as far as it was parsed
    }
    finally {
      this.changed = false;
    }
  }


  /**
   * Gets the MIME message data.
   * @return Returns the encoded MIME message.
   * @throws com.elrorio.inet.mime.MimeException if an error occurs building the message.
   *
   *
   */
  public byte[] getMessage() throws MimeException {
    if ((this.message == null) || this.changed) {
      final ByteArray mimeData = new ByteArray();

      for (int i = 0; i < this.headers.size(); i++) {
        final MimeHeader header = (MimeHeader)this.headers.elementAt(i);

        mimeData.append(header.toString(), java.nio.charset.StandardCharsets.US_ASCII);
        mimeData.append(MimeMessage.strings[1], java.nio.charset.StandardCharsets.US_ASCII);

      }

      boolean hasParts = (this.parts.size() > 0);

      if ((this.definedBody != null) && (this.definedBody.length > 0)) {
        boolean multipart = false;

        final com.elrorio.inet.util.Codec codec = com.elrorio.inet.util.CodecFactory.getCodec(this.getContentTransferEncoding());

        mimeData.append(MimeMessage.strings[1], java.nio.charset.StandardCharsets.US_ASCII);

        if (codec != null) {
          final char[] encodedData = codec.encode(this.definedBody);

          if (codec instanceof com.elrorio.inet.util.Uuencode) {
            for (int i = 0; i < encodedData.length; i++) {
              if (((i % 64) == 0) && (i > 0)) {
                mimeData.append((char)'\n');

              }
              mimeData.append(encodedData[i]);

            }
          }
          else {
            mimeData.append(new String(encodedData), java.nio.charset.StandardCharsets.US_ASCII);

          }
        }
        else {
          mimeData.append(this.definedBody);

        }
        multipart = (this.parts.size() > 0);

        if (multipart) {
          mimeData.append(MimeMessage.strings[1], java.nio.charset.StandardCharsets.US_ASCII);

          for (int i = 0; i < this.parts.size(); i++) {
            if ((i != 0) || (this.definedBody != null)) {
              mimeData.append(MimeMessage.strings[1], java.nio.charset.StandardCharsets.US_ASCII);

            }
            mimeData.append(MimeMessage.strings[5], java.nio.charset.StandardCharsets.US_ASCII);
            mimeData.append(this.getBoundary(), java.nio.charset.StandardCharsets.US_ASCII);
            mimeData.append(MimeMessage.strings[1], java.nio.charset.StandardCharsets.US_ASCII);
            mimeData.append(((MimeMessage)this.parts.elementAt(i)).getMessage());

          }
        }
        if (multipart) {
          mimeData.append(MimeMessage.strings[1], java.nio.charset.StandardCharsets.US_ASCII);
          mimeData.append(MimeMessage.strings[5], java.nio.charset.StandardCharsets.US_ASCII);
          mimeData.append(this.getBoundary(), java.nio.charset.StandardCharsets.US_ASCII);
          mimeData.append(MimeMessage.strings[5], java.nio.charset.StandardCharsets.US_ASCII);
          mimeData.append(MimeMessage.strings[1], java.nio.charset.StandardCharsets.US_ASCII);
        }
        return mimeData.toByteArray();
      }
      else {
        mimeData.append(MimeMessage.strings[1], java.nio.charset.StandardCharsets.US_ASCII);

      }
      if ((this.messageBody != null) && (this.messageBody.length > 0)) {
        mimeData.append(this.messageBody);

        if (this.parts.size() > 0) {
          mimeData.append(MimeMessage.strings[1], java.nio.charset.StandardCharsets.US_ASCII);

        }
      }
      for (int i = 0; i < this.parts.size(); i++) {
        if (i != 0) {
          mimeData.append(MimeMessage.strings[1], java.nio.charset.StandardCharsets.US_ASCII);

        }
        mimeData.append(MimeMessage.strings[5], java.nio.charset.StandardCharsets.US_ASCII);
        mimeData.append(this.getBoundary(), java.nio.charset.StandardCharsets.US_ASCII);
        mimeData.append(MimeMessage.strings[1], java.nio.charset.StandardCharsets.US_ASCII);
        mimeData.append(((MimeMessage)this.parts.elementAt(i)).getMessage());

      }
      if (hasParts) {
        mimeData.append(MimeMessage.strings[1], java.nio.charset.StandardCharsets.US_ASCII);
        mimeData.append(MimeMessage.strings[5], java.nio.charset.StandardCharsets.US_ASCII);
        mimeData.append(this.getBoundary(), java.nio.charset.StandardCharsets.US_ASCII);
        mimeData.append(MimeMessage.strings[5], java.nio.charset.StandardCharsets.US_ASCII);
        mimeData.append(MimeMessage.strings[1], java.nio.charset.StandardCharsets.US_ASCII);
      }
      return mimeData.toByteArray();
    }
    return this.message;
  }


  private void parseBody(final ByteArray body) throws UnsupportedEncodingException, MimeException {

    final MimeHeader multipartHeader = this.getHeader(MimeMessage.strings[14]);

    if (multipartHeader == null) {
      this.messageBody = body.toByteArray();
    }
    else if (multipartHeader.getValue().toLowerCase().startsWith(MimeMessage.strings[20]) && (multipartHeader.getAttribute(MimeMessage.strings[15]) != null)) {
      final MimeHeaderAttr boundaryHeader = multipartHeader.getAttribute(MimeMessage.strings[17]);
      final String boundary = MimeMessage.strings[23] + MimeMessage.removeChar(boundaryHeader.value.trim(), '"') + MimeMessage.strings[3];
      int index = body.indexOf(MimeMessage.strings[16] + MimeMessage.removeChar(boundaryHeader.value.trim(), '"') + MimeMessage.strings[6], java.nio.charset.StandardCharsets.US_ASCII);

      if (index == -1) {
        index = body.indexOf(MimeMessage.strings[5] + MimeMessage.removeChar(boundaryHeader.value.trim(), '"') + MimeMessage.strings[5], java.nio.charset.StandardCharsets.US_ASCII);
      }
      ByteArray newBody;

      if (index == -1) {
        newBody = body.sliceFrom(0);
      }
      else {
        newBody = body.slice(0, index);

      }
      if (newBody.startsWith(MimeMessage.strings[5], java.nio.charset.StandardCharsets.US_ASCII)) {
        final ByteArray parts = new ByteArray();

        parts.append(MimeMessage.strings[1], java.nio.charset.StandardCharsets.US_ASCII);
        parts.append(newBody);
        newBody = parts;
      }
      final ByteTokenizer parts = new ByteTokenizer(newBody, boundary.getBytes(java.nio.charset.StandardCharsets.US_ASCII), true, false);

      boolean bodyPartCreated = false;

      for (int i = 0; parts.hasMoreElements(); i++) {
        final ByteArray token = (ByteArray)parts.nextToken();

        if (!bodyPartCreated) {
          this.messageBody = token.toByteArray();
          bodyPartCreated = true;
        }
        else {
          this.addPart(new MimeMessage(token.toByteArray()));

        }
      }
    }
    else {
      this.messageBody = body.toByteArray();

    }
  }


  private void parseHeaders(final ByteArray headers) throws UnsupportedEncodingException, MimeException {
    final byte[] endOfLine = {'\r','\n'};

    final ByteTokenizer st = new ByteTokenizer(headers, endOfLine, true);

    ByteArray line = (ByteArray)st.nextToken();

    ByteArray completeHeader = new ByteArray();

    if (!st.hasMoreElements()) {
      final MimeHeader thisHeader = new MimeHeader();

      thisHeader.parse(headers);

      if (thisHeader.isValid()) {
        this.addHeader(thisHeader);
      }
    }
    while (st.hasMoreElements()) {
      boolean stop = false;

      completeHeader.append(line);

      line = (ByteArray)st.nextToken();

      // folded continuation lines start with a space or a tab
      while ((line.startsWith(" ", java.nio.charset.StandardCharsets.US_ASCII)) || (line.startsWith("\t", java.nio.charset.StandardCharsets.US_ASCII))) {
        completeHeader.append(line.sliceFrom(1));

        if (!st.hasMoreElements()) {
          stop = true;
          break;
        }
        line = (ByteArray)st.nextToken();

      }
      if (completeHeader.toString().trim().length() > 0) {
        final MimeHeader thisHeader = new MimeHeader();

        thisHeader.parse(completeHeader);

        this.addHeader(thisHeader);

      }
      completeHeader = new ByteArray();

      if (!st.hasMoreElements() && !stop) {
        completeHeader.append(line);

        final MimeHeader thisHeader = new MimeHeader();

        thisHeader.parse(completeHeader);

        this.addHeader(thisHeader);

      }
    }
  }


  protected static String removeChar(final String s, final char c) {

    final int length = s.length();

    final StringBuffer result = new StringBuffer(length);

    for(int i = 0; i < length; ++i) {
        final char ch = s.charAt(i);
        if (ch != c){
            result.append(ch);
        }
    }
    return result.toString();
  }


  /**
   * Sets the mime message's content type or main content-type.
   * @param contentType The content-type to set on the message
   * @throws com.elrorio.inet.mime.MimeException if an error occurs setting the content type.
   *
   *
   */
  public void setContentType(final String contentType) throws MimeException {
    synchronized (this) {
      this.contentType = contentType;
    }
    this.addReplaceHeader(new MimeHeader(MimeMessage.strings[8], contentType));
  }


  /**
   * Returns the content type of the mime message
   * @return A string representing the content type
   *
   *
   */
  public String getContentType() {
    return this.contentType;
  }


  /**
   * Returns the Content-Transfer-Encoding header.
   * @return a String representing the Content-Transfer-Encoding header.
   *
   *
   */
  public String getContentTransferEncoding() {
    String enc = null;

    final MimeHeader header = this.getHeader(MimeMessage.strings[10]);
    if (header != null) {
      enc = header.getValue();

    }
    return enc;
  }


  /**
   * Causes the mime message to assume the body content will come from file.
   * @param file The file to read
   *
   *
   */
  public void setBodyAsFile(final java.io.File file) {

    this.changed = true;

    this.bodyFile = file;

    this.definedBody = MimeMessage.strings[13].getBytes(java.nio.charset.StandardCharsets.US_ASCII);

    this.messageBody = null;
  }


  /**
   * Returns a file object representing the body file object currently used by this mime message.
   * If the body was not set to come from a file through
   * {@link #setBodyAsFile setBodyAsFile}, this method returns null.
   * @return The file object.
   *
   *
   */
  public java.io.File getBodyAsFile() {
    return this.bodyFile;
  }


  /**
   * Sets the content body
   *
   * @param body The content body to set
   *
   *
   */
  public void setBody(final String body) {
    synchronized (this) {
      this.setBody(body.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }
  }


  /**
   * Sets the content body
   *
   * @param body The content body to set
   * @param charset The body character set. This is made
   *   the "charset" attribute of the mime messages's content-type header.
   *
   *
   */
  public void setBody(final String body, final String charset) throws MimeException {
    synchronized (this) {
      this.changed = true;

      this.definedBody = body.getBytes(charset == null ? java.nio.charset.StandardCharsets.US_ASCII : java.nio.charset.Charset.forName(charset));

      this.messageBody = null;

      MimeHeader header = this.getHeader(MimeMessage.strings[8]);

      if (header == null) {
        header = new MimeHeader(MimeMessage.strings[8], MimeMessage.strings[11]);
      }

      if (header.getValue().toLowerCase().startsWith(MimeMessage.strings[7])) {
        if (charset == null) {
          header.addAttribute(new MimeHeaderAttr(MimeMessage.strings[19], java.nio.charset.StandardCharsets.US_ASCII.name()));
        }
        else {
          header.addAttribute(new MimeHeaderAttr(MimeMessage.strings[19], charset));

        }
      }
      this.addReplaceHeader(header);
    }
  }


  /**
   * Sets the content body
   *
   * @param body A byte array containing the body data
   *
   *
   */
  public void setBody(final byte[] body) {
    synchronized (this) {
      this.changed = true;

      this.definedBody = body;

      this.messageBody = null;
    }
  }


  /**
   * Causes the message body to be set with the contents of the file referenced in
   * the specified file object. This method should only be used if the file is actualy
   * used as the mime message's body content. To have a mime message reference a file so
   * as to be sent as an attachment to the mime message, see {@link #addPart addPart}.
   * @param file The File object referencing the file.
   * @throws IOException If there is an error reading from the file.
   *
   *
   */
  public void setBody(final java.io.File file) throws java.io.IOException {
    synchronized (this) {
      try (	java.io.InputStream in = java.nio.file.Files.newInputStream(file.toPath())) {
        final java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int bytesRead;
        while (( bytesRead = in.read(buffer)) != -1) {
          bos.write(buffer, 0, bytesRead);
        }
        this.setBody(bos.toByteArray());
      }
    }
  }


  /**
   * Gets the value of the specified header
   *
   * @param headerName The name of the header
   *
   *
   */
  public String getHeaderValue(final String headerName) {
    String retVal = null;

    final MimeHeader header = this.getHeader(headerName);

    if (header != null) {
      retVal = header.getValue();

    }
    return retVal;
  }


  /**
   * Gets the specified header
   *
   * @param headerName The name of the header
   *
   *
   */
  public MimeHeader getHeader(final String headerName) {
    MimeHeader header = (MimeHeader)this.headerIndex.get(headerName.toLowerCase());

    if (header == null) {
      final java.util.Enumeration headers = this.headerIndex.keys();

      while (headers.hasMoreElements()) {
        final String key = (String)headers.nextElement();

        if (key.equalsIgnoreCase(headerName)) {
          header = (MimeHeader)this.headerIndex.get(key);

          break;
        }
      }
    }
    return header;
  }


  /**
   * Gets the mime message's body. Uses the charset specified in the "charset" attribute
   * of the mime messaes's content type header. If a charset is not specified the ISO-8859-1 charset will be used.
   * @return The body.  If the content type is not set the body will be returned using the ISO-8859-1 charset.
   * If an error occurs an empty string will be returned.
   *
   *
   */
  public String getBody() throws MimeException {

    String messageBodyStr = null;
    MimeHeader header;
    MimeHeaderAttr charsetAtt;

    java.nio.charset.Charset charset = null;
    byte[] bodyData;


    try {
      final String contentType = MimeMessage.strings[8];
      final String charsetAttr = MimeMessage.strings[9];

      header = this.getHeader(contentType);
      if (header != null) {
        charsetAtt = header.getAttribute(charsetAttr);

        if (charsetAtt != null) {
          charset = java.nio.charset.Charset.forName(charsetAtt.getValue());
        }
      }
      if (charset == null) {
          charset = java.nio.charset.StandardCharsets.ISO_8859_1;
      }

      bodyData = this.getBodyData();

      if (bodyData != null) {
        messageBodyStr = new String(bodyData, charset);

      }
    }
    catch (Exception exception) {

    }
    if (messageBodyStr == null) {
      messageBodyStr = "";
    }
    return messageBodyStr;
  }


  /**
   * Gets the body data, decoded with the appropriate decoder if used. If overriding this
   * method make sure to handle all error appropriately and throw a MimeException if needed.
   *
   *
   */
  public byte[] getBodyData() throws MimeException {
    byte[] bodyData = null;
    String currentContentEncodingStr = null;

    com.elrorio.inet.util.Codec currentContentEncoding = null;


    try {
      if (this.messageBody != null) {
        currentContentEncodingStr = MimeMessage.strings[21];

        final MimeHeader header = this.getHeader(currentContentEncodingStr);

        if (header != null) {
          currentContentEncoding = com.elrorio.inet.util.CodecFactory.getCodec(header.getValue());

        }
        if (currentContentEncoding != null) {
          // decode the body
          bodyData = currentContentEncoding.decode(new String(this.messageBody, java.nio.charset.StandardCharsets.US_ASCII).toCharArray());
        }
        else {
          bodyData = this.messageBody;
        }
      }
      else {
        bodyData = this.definedBody;

      }
    }
    catch (java.io.UnsupportedEncodingException exception) {
      exception.printStackTrace();

    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
    return bodyData;
  }


  /**
   * Gets the body data without any decoding.
   *
   *
   */
  public byte[] getRawBodyData() { byte[] retVal = null;

    if (this.messageBody != null) {
      retVal = this.messageBody;
    }
    else {
      retVal = this.definedBody;
    }
    return retVal;
  }


  /**
   * Returns the boundary
   * @return The boundary string used to separate the parts of this mime message.
   * @throws com.elrorio.inet.mime.MimeException if an error occrs while getting the boundary string.
   *
   *
   */
  public String getBoundary() throws MimeException {
    String boundary = null;
    final String header = MimeMessage.strings[8];
    final String attribute = MimeMessage.strings[17];
    final MimeHeader mimeHeader = this.getHeader(header);

    if (mimeHeader != null) {
      final MimeHeaderAttr boundaryHeader = mimeHeader.getAttribute(attribute);

      if (boundaryHeader != null) {
        boundary = boundaryHeader.getValue().trim();

      }
    }
    return boundary;
  }


  private String generateBoundary() {
    return java.lang.Double.toString(Math.random() * 1000);
  }


  /**
   * Adds a part to a multiple part message
   *
   * @param part The part to add.
   * @throws com.elrorio.inet.mime.MimeException if an error occurs while adding the part.
   *
   *
   */
  public void addPart(final MimeMessage part) throws MimeException {
    synchronized (this) {
      this.changed = true;

      this.parts.addElement(part);

      if (this.getBoundary() == null) {
        final String boundary = MimeMessage.strings[2] + java.lang.Long.toString(java.lang.System.currentTimeMillis()) + "" + this.generateBoundary();

        MimeHeader header = this.getHeader(MimeMessage.strings[8]);
        MimeHeader mainContentHeader = new MimeHeader(MimeMessage.strings[8], MimeMessage.strings[22]);
        if ((header != null) && header.getValue().startsWith(MimeMessage.strings[4])) {
          mainContentHeader = header;

        }
        mainContentHeader.addAttribute(new MimeHeaderAttr(MimeMessage.strings[17], boundary));

        this.addReplaceHeader(mainContentHeader);

        this.contentType = new String(MimeMessage.strings[18]);

      }
      this.removeHeader(MimeMessage.strings[21]);
    }
  }


  /**
   * Gets all parts contained in a multiple part message
   * @return An enumeration of mime message objects contained in the multiple part mime message body.
   *
   *
   */
  public java.util.Enumeration getParts() {
    return this.parts.elements();

  }


  /**
   * Removes the specivied mime messag efrom the list of parts to send.
   * @param index The index of the part to remove.
   *
   *
   */
  public void removePart(final int index) {
    synchronized (this) {
      this.changed = true;

      this.parts.removeElementAt(index);
    }
  }


  /**
   * Removes all parts of a multipart mime message.
   *
   *
   *
   */
  public void removeParts() {
    synchronized (this) {
      this.parts.clear();
    }
  }


  /**
   * Adds a header
   *
   * @param header The header to add.
   *
   *
   */
  public void addHeader(final MimeHeader header) {
    synchronized (this) {
      this.changed = true;

      if (header.name.toLowerCase().equals(MimeMessage.strings[12])) {
        this.contentType = header.value;

      }
      this.headers.addElement(header);

      this.headerIndex.put(header.getName().toLowerCase(), header);
    }
  }


  /**
   * Adds a header, via a mime header object. If the header already exists it is replaced.
   *
   * @param header The header to add.
   *
   *
   */
  public void addReplaceHeader(final MimeHeader header) {
    synchronized (this) {
      this.changed = true;

      final int index = this.indexOfHeader(header.name);

      if (index == -1) {
        this.addHeader(header);

      }
      else {
        this.headers.set(index, header);

      }
      this.headerIndex.put(header.name.toLowerCase(), header);
    }
  }


  /**
   * Adds a header, an replaces the current header with the same name if that exists.
   *
   * @param name The name of the header
   * @param value The value of the header
   * @throws com.elrorio.inet.mime.MimeException if the MIME header is invalid.
   *
   *
   */
  public void addReplaceHeader(final String name, final String value) throws MimeException {
    synchronized (this) {
      this.addReplaceHeader(new MimeHeader(name, value));
    }
  }


  private int indexOfHeader(final String name) {
    int index = -1;

    for (int i = 0; i < this.headers.size(); i++) {
      final MimeHeader header = (MimeHeader)this.headers.elementAt(i);

      if (header.name.toLowerCase().equals(name.toLowerCase())) {
        index = i;

        break;
      }
    }
    return index;
  }


  /**
   * Adds a header
   *
   * @param name The name of the header
   * @param value The value of the header
   * @throws com.elrorio.inet.mime.MimeException if the MIME header is invalid.
   *
   *
   */
  public void addHeader(final String name, final String value) throws MimeException {
    this.addHeader(new MimeHeader(name, value));
  }


  /**
   * Removes all headers with the name provided, from the mime message.
   * @param name The name of the header to remove.
   *
   *
   */
  public void removeHeader(final String name) {

    if (this.headerIndex.containsKey(name.toLowerCase())) {
      this.changed = true;

      final java.util.Vector removeHeaders = new java.util.Vector();

      for (int i = 0; i < this.headers.size(); i++) {
        final MimeHeader header = (MimeHeader)this.headers.elementAt(i);

        if (header.getName().equalsIgnoreCase(name)) {
          removeHeaders.add(header);

        }
      }
      for (int i = 0; i < removeHeaders.size(); i++) {
        this.headers.remove(removeHeaders.elementAt(i));

      }
      this.headerIndex.remove(name.toLowerCase());
    }
  }


  /**
   * Returns an enumeration of headers contained in the mime message.
   * @return A enumeration of MimeHeader objects.
   *
   *
   */
  public java.util.Enumeration getHeaders() {
    return this.headers.elements();

  }


  /**
   * Returns an enumeration of mime headers with the specified name.
   * @param name Name of the header to locate.
   * @return An enumeration of MimeHeader objects.
   *
   *
   */
  public java.util.Enumeration getHeaders(final String name) {
    final java.util.Vector headerSet = new java.util.Vector();

    for (int i = 0; i < this.headers.size(); i++) {
      final MimeHeader header = (MimeHeader)this.headers.elementAt(i);

      if (header.getName().equalsIgnoreCase(name)) {
        headerSet.addElement(header);

      }
    }
    return headerSet.elements();
  }


  /**
   * Gets a part of a multiple part message
   *
   * @param index The index of the part to retrieve
   *
   *
   */
  public MimeMessage getPart(final int index) {
    return (MimeMessage)this.parts.elementAt(index);
  }

	private static int state = 9;
	public static void setState(final int s) { MimeMessage.state = s; }
	public static int getState() { return MimeMessage.state; }

	public static int getStateMask() {
		if (getState() == 0) {
			return 64;
		}
		return 0;
	}


private static final String[] strings;

// decodes the string table
static {

	final String[] table = new String[24];
	int elementIndex = 0;

	String data = ((String) "");

	int count = data.length();

	char key = (char) 4;

	setState(9);

	int index = -1;
	int xorKey = 73;
	boolean lastBlock = false;

	while(true) {
		index++;

		final char[] chars = data.substring(index, index + key).toCharArray();

		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (xorKey ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? '/' : 21 : 98 : 8 : 80 : 104 : 102)));
			i++;
		} while (i < chars.length);

		table[elementIndex++] = new String(chars).intern();

		index += key;
		if (index < count) {
			key = data.charAt(index);
			continue;
		}

		if (lastBlock)
			break;

		data = "";
		count = data.length();
		key = (char) 15;
		index = -1;
		xorKey = 25;
		lastBlock = true;
	}

	strings = table;
}
}
