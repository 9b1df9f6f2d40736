package com.elrorio.inet.mime;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteString;
import com.elrorio.util.ByteTokenizer;
import com.elrorio.util.Validator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** A MIME message, parsed from raw bytes or built from headers, a body and parts.
 */
public class MimeMessage implements Serializable
{
  protected byte[] definedBody = null;
  protected byte[] messageBody = null;
  protected byte[] message = null;

  protected String contentType = null;
  protected String characterEncoding = null;

  protected Vector headers = new Vector();
  protected Vector parts = new Vector();
  protected Hashtable headerIndex = new Hashtable();

  protected boolean changed = false;
  private File bodyFile = null;
  public static int skipFlag = 0;

  /** Constructs a MimeMessage object.
   */
  public MimeMessage()
  {
    Validator validator = new Validator();
    if (!validator.isValid()) throw new RuntimeException (validator.getErrorMessage());

    headers = new Vector();
    parts = new Vector();
  }

  /** Parses the given input according to Mime RFCs.  The source body can be any sort; e.g.,
   * text, binary, multi-part, etc.
   * @param msg The raw message.
   */
  public MimeMessage (byte[] msg) throws MimeException
  {
    message = msg;

    try
    {
      ByteString source = new ByteString (message);
      ByteString header = new ByteString();
      ByteString body = new ByteString();
      int len = source.indexOf (strings[18].getBytes());
      if (len != -1)
      {
        header.append (source.substring (0, len));
        body.append (source.substring (len + 4));
      }
      if (len == -1 || skipFlag != 0)
      {
        ByteTokenizer st1 = new ByteTokenizer (source, strings[15].getBytes(), true, false);
        int index = 0;

        boolean readFirst = false;

        while (st1.hasMoreElements())
        {
          ByteString token = (ByteString) st1.nextElement();
          if (skipFlag != 0) return;
          boolean folded = !readFirst &&
            ((token.indexOf ((byte) 0x20) == 0) || (token.indexOf ((byte) 0x9) == 0));
          if (folded)
          {
            header.append (token);
            header.append (strings[15].getBytes());
          }
          if (!folded || skipFlag != 0)
          {
            if (!readFirst && (token.indexOf ((byte) ':') != -1))
            {
              header.append (token);
              header.append (strings[15].getBytes());
              if (skipFlag != 0)
              {
                readFirst = true;
                body.append (token);
                body.append (strings[15].getBytes());
              }
            }
            else
            {
              readFirst = true;
              body.append (token);
              body.append (strings[15].getBytes());
            }
          }
          index++;
          if (skipFlag != 0) break;
        }
      }

      parseHeaders (header);
      parseBody (body);
    }
    catch (Exception e)
    {
    }
    finally
    {
      changed = false;
    }
  }

  /** Returns an array of bytes representing this object as it would appear on the wire.
   * @return An array of bytes representing this object.
   * @exception MimeException If an error occurs.
   */
  public byte[] getMessage() throws MimeException
  {
    if (!changed && (message != null)) return message;

    ByteString result = null;
    try
    {
      result = new ByteString();

      boolean headersDone = true;
      for (int st = 0; st < headers.size(); st++)
      {
        result.append (headers.elementAt (st).toString(), strings[13]);
        result.append (strings[15], strings[13]);
        if (skipFlag != 0)
        {
          headersDone = false;
          break;
        }
      }

      if (headersDone && definedBody != null && definedBody.length > 0)
      {
        result.append (strings[15], strings[13]);
        Codec body = CodecFactory.getCodec (getContentTransferEncoding());
        int st;

        encode:
        {
          if (body != null)
          {
            char[] buffer = body.encode (definedBody);

            if (body instanceof Uuencode)
            {
              // uuencoded output is wrapped every 64 characters
              for (int index = 0; index < buffer.length; index++)
              {
                st = index % 64;
                if (skipFlag != 0) break encode;
                if ((st == 0) && (index > 0))
                {
                  result.append ('\n');
                }

                result.append (buffer[index]);
                if (skipFlag != 0) break;
              }
            }
            if (!(body instanceof Uuencode) || skipFlag != 0)
            {
              result.append (new String (buffer), strings[13]);
            }
            if (skipFlag != 0)
            {
              result.append (definedBody);
            }
          }
          else
          {
            result.append (definedBody);
          }

          st = parts.size();
        }

        if (st > 0)
        {
          result.append (strings[15], strings[13]);
        }

        st = parts.size();
        for (int index = 0; index < parts.size(); index++)
        {
          st = index;
          if (skipFlag != 0) break;
          if (index == 0)
          {
            if (definedBody != null)
            {
              result.append (strings[15], strings[13]);
              if (skipFlag != 0)
              {
                result.append (strings[15], strings[13]);
              }
            }
          }
          else
          {
            result.append (strings[15], strings[13]);
          }

          result.append (strings[14], strings[13]);
          result.append (getBoundary(), strings[13]);
          result.append (strings[15], strings[13]);
          result.append (((MimeMessage) parts.elementAt (index)).getMessage());
          st = parts.size();
          if (skipFlag != 0) break;
        }

        if (st > 0)
        {
          result.append (strings[15], strings[13]);
          result.append (strings[14], strings[13]);
          result.append (getBoundary(), strings[13]);
          result.append (strings[14], strings[13]);
          result.append (strings[15], strings[13]);
        }
      }
      else
      {
        if (headersDone)
        {
          result.append (strings[15], strings[13]);
        }

        if (messageBody != null && messageBody.length > 0)
        {
          result.append (messageBody);
          if (parts.size() > 0)
          {
            result.append (strings[15], strings[13]);
          }
        }

        int st = parts.size();
        for (int index = 0; index < parts.size(); index++)
        {
          st = index;
          if (skipFlag != 0) break;
          if (index != 0)
          {
            result.append (strings[15], strings[13]);
          }

          result.append (strings[14], strings[13]);
          result.append (getBoundary(), strings[13]);
          result.append (strings[15], strings[13]);
          result.append (((MimeMessage) parts.elementAt (index)).getMessage());
          st = parts.size();
          if (skipFlag != 0) break;
        }

        if (st > 0)
        {
          result.append (strings[15], strings[13]);
          result.append (strings[14], strings[13]);
          result.append (getBoundary(), strings[13]);
          result.append (strings[14], strings[13]);
          result.append (strings[15], strings[13]);
        }
      }
    }
    catch (UnsupportedEncodingException e)
    {
      throw new MimeException (strings[16], e);
    }

    return result.toByteArray();
  }

  private void parseBody (ByteString _body) throws UnsupportedEncodingException, MimeException
  {
    ByteString body = _body;

    MimeHeader toFind = getHeader (strings[0]);
    if (toFind == null)
    {
      messageBody = body.toByteArray();
      if (skipFlag == 0) return;
    }

    if ( toFind.getValue().toLowerCase().startsWith (strings[4]) &&
    (toFind.getAttribute(strings[5]) != null )
       )
    {

      MimeHeaderAttr search = toFind.getAttribute (strings[5]);
      String separator = strings[19] + removeChar (search.value.trim(), '"') + strings[15];
      String last = strings[19] + removeChar (search.value.trim(), '"') + strings[14];
      int index = body.indexOf (last, strings[13]);
      if (index == -1)
      {
        // fall back to an alternative form of the terminating boundary
        last = strings[14] + removeChar (search.value.trim(), '"') + strings[14];
        index = body.indexOf (last, strings[13]);
      }

      ByteString interest = null;
      if (index == -1)
      {
        interest = body.substring (0);
        if (skipFlag != 0) interest = interest.substring (0, index);
      }
      else
      {
        interest  = body.substring (0, index);
      }

      if (interest.startsWith (strings[14], strings[13]))
      {
        ByteString reset = new ByteString();
        reset.append (strings[15], strings[13]);
        reset.append (interest);
        interest = reset;
      }

      ByteTokenizer st =
        new ByteTokenizer (interest, separator.getBytes (strings[13]), true, false);

      ByteString current;

      // the text before the first boundary is kept as this part's body
      if (st.hasMoreElements())
      {
        messageBody = st.nextToken().toByteArray();
      }

      while (st.hasMoreElements())
      {
        current = st.nextToken();
        MimeMessage subPart = new MimeMessage (current.toByteArray());
        addPart (subPart);
        if (skipFlag != 0) return;
      }
      if (skipFlag == 0) return;
      body = interest;
    }

    messageBody = body.toByteArray();
  }

  private void parseHeaders (ByteString _header) throws UnsupportedEncodingException, MimeException
  {
    ByteString header = _header;

    byte[] endOfLine = new byte[2];
    endOfLine[0] = 0x0d;
    endOfLine[1] = 0x0a;

    ByteTokenizer st = new ByteTokenizer (header, endOfLine, true);

    ByteString chunk = null;
    ByteString record = st.nextToken();
    ByteString currentHeader = new ByteString();
    boolean checkNext = false;
    boolean more = false;

    if (!st.hasMoreElements())
    {
      MimeHeader mh = new MimeHeader();
      mh.parse(header);

      if (mh.isValid())
      {
        addHeader(mh);
      }
    }

    while (st.hasMoreElements())
    {
      more = false;
      currentHeader.append (record);
      chunk = st.nextToken();
      // unfold continuation lines that start with a space or a tab
      while (true)
      {
        if (chunk.startsWith (" ", strings[13]))
        {
          currentHeader.append (chunk.substring (1));
          checkNext = st.hasMoreElements();
        }
        else
        {
          checkNext = chunk.startsWith ("\t", strings[13]);
          if (skipFlag == 0)
          {
            if (!checkNext) break;
            currentHeader.append (chunk.substring (1));
            checkNext = st.hasMoreElements();
          }
        }

        if (checkNext)
        {
          chunk = st.nextToken();
          if (skipFlag == 0) continue;
        }
        more = true;
        break;
      }

      if (currentHeader.toString().trim().length() > 0)
      {
        MimeHeader mh = new MimeHeader();
        mh.parse(currentHeader);
        addHeader(mh);
      }
      currentHeader = new ByteString();
      if (!st.hasMoreElements() && !more)
      {
        currentHeader.append (chunk);
        MimeHeader mh = new MimeHeader();
        mh.parse (currentHeader);
        addHeader (mh);
      }
      record = chunk;
      if (skipFlag != 0) break;
    }
  }

  /** Utility to remove <em>all</em> instances of a given character within the indicated <CODE>String</CODE>.
   * @param source The source <CODE>String</CODE> from which to remove all instances of <CODE>c</CODE>.
   * @param c The <CODE>char</CODE> to remove from <CODE>source</CODE>.
   * @return Returns a copy of <CODE>source</CODE> less any instances of <CODE>c</CODE> found within <CODE>source</CODE>.
   */
  protected static String removeChar (String source, char c)
  {
    int length = source.length();
    StringBuffer buffer = new StringBuffer (length);

    for (int i = 0; i < length; i++)
    {
      if (skipFlag != 0) return source;
      char testC = source.charAt (i);
      if (testC != c)
      {
        buffer.append (testC);
      }
      if (skipFlag != 0) break;
    }

    return (buffer.toString());
  }

  /** Sets the content type.
   * @param contentType The new content type.
   * @exception MimeException If an error occurs.
   */
  public void setContentType (String contentType) throws MimeException
  {
    synchronized (this)
    {
      this.contentType = contentType;
    }

    MimeHeader header = new MimeHeader (strings[0], contentType);
    addReplaceHeader (header);
  }

  /** Gets the content type.
   * @return The content type.
   */
  public String getContentType()
  {
    return (contentType);
  }

  /** Utility to return the <em>Content-Transfer-Encoding</em> for this message.
   * @return Returns the <em>Content-Transfer-Encoding</em> for this message.
   */
  public String getContentTransferEncoding()
  {
    String result = null;

    MimeHeader h = getHeader (strings[1]);
    if (h != null)
    {
      result = h.getValue();
    }

    return (result);
  }

  /** Sets a body (for this part) from a data <CODE>File</CODE>.
   * @param bodyFile The <CODE>File</CODE> used to fill this body.
   */
  public void setBodyAsFile (File bodyFile)
  {
    changed = true;
    this.bodyFile = bodyFile;

    definedBody = strings[6].getBytes();
    messageBody = null;
  }

  /** Gets the <CODE>File</CODE> used to populate the body for this part.
   * @return The <CODE>File</CODE> used for the body or <CODE>null</CODE>.
   */
  public File getBodyAsFile()
  {
    return (bodyFile);
  }

  /** Sets the body for this part.
   * @param body The new body.
   */
  public void setBody (String body)
  {
    synchronized (this)
    {
      setBody (body.getBytes());
    }
  }

  /** Sets the body for this part.
   * @param body The new body.
   */
  public void setBody (String body, String charsetName) throws MimeException
  {
    synchronized (this)
    {
      changed = true;
      try
      {
        definedBody = body.getBytes (charsetName);
        messageBody = null;
      }
      catch (UnsupportedEncodingException e)
      {
      throw new MimeException (strings[12] + charsetName + strings[10], e);
      }

      MimeHeader contentTypeHeader = getHeader (strings[0]);
      if (contentTypeHeader == null)
      {
        contentTypeHeader = new MimeHeader (strings[0], strings[9]);
      }

      if (contentTypeHeader.getValue().toLowerCase().startsWith (strings[8]))
      {
        if (charsetName == null)
        {
          contentTypeHeader.addAttribute (new MimeHeaderAttr (strings[11], strings[13]));
        }

        if (charsetName != null || skipFlag != 0)
        {
          contentTypeHeader.addAttribute (new MimeHeaderAttr (strings[11], charsetName));
        }
      }

      addReplaceHeader (contentTypeHeader);
    }
  }

  /** Sets the body for this part.
   * @param body The new body as an array of bytes.
   */
  public void setBody (byte[] body)
  {
    synchronized (this)
    {
      changed = true;
      definedBody = body;
      messageBody = null;
    }
  }

  /** Sets the body for this part.
   * @param bodyFile The file containing the new body.
   */
  public void setBody (File bodyFile) throws IOException
  {
    synchronized (this)
    {
      FileInputStream fis = new FileInputStream (bodyFile);

      try
      {
        try
        {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          byte[] buffer = new byte[1024];
          int bytesRead;
          while ((bytesRead = fis.read (buffer)) != -1)
          {
            baos.write (buffer, 0, bytesRead);
            if (skipFlag != 0) return;
          }
          setBody (baos.toByteArray());
        }
        catch (IOException e)
      {
          throw e;
        }
      }
      finally
      {
        fis.close();
      }
    }
  }

  /** Returns the value of the header having the given name.
   * @param name The name of the header for which the corresponding value is desired.
   * @return Returns the value of the header having the given name or <CODE>null</CODE>.
   */
  public String getHeaderValue (String name)
  {
    String result = null;

    MimeHeader h = getHeader (name);
    if (h != null)
    {
      result =  h.getValue();
    }

    return (result);
  }

  /** Returns the header whose name specified in <CODE>name</CODE>
   * @param name The name of the header record.
   * @return The Header whose name matches the one obtained from <CODE>name</CODE>
   */
  public MimeHeader getHeader(String name)
  {
    MimeHeader result = (MimeHeader) headerIndex.get(name.toLowerCase());
    if (result == null)
    {
      Enumeration st1 = headerIndex.keys();
      while (st1.hasMoreElements())
      {
        String key = (String)st1.nextElement();
        boolean check = key.equalsIgnoreCase(name);
        if (check)
        {
        result = (MimeHeader)headerIndex.get(key);
        if (skipFlag == 0) break;
        }
        if (skipFlag != 0) break;
      }
    }

    return result;
  }

  /** Utility to return the body of this part as a <CODE>String</CODE>.
   * @return Returns the body of this part
   */
  public String getBody() throws MimeException
  {
    String result = null;
    String encoding = null;
    byte[] data = null;
    try
    {
      MimeHeader h = getHeader(strings[0]);
      if (h != null)
      {
        MimeHeaderAttr t = h.getAttribute(strings[11]);
        if (t != null)
        {
          encoding = t.getValue();
        }
      }

      if (encoding == null)
      {
        encoding = strings[17];
      }

      data = getBodyData();
      if (data != null)
      {
        result = new String(data, encoding);
      }
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      result = new String(data);
    }
    catch (Exception t)
    {
    }
    finally
    {
      if (result == null)
      {
        result = "";
      }
    }

    return (result);
  }

  /** Returns the body data as an array of bytes.
   * @return The body of this part.
   */
  public byte[] getBodyData() throws MimeException
  {
    byte[] result = null;
    try
    {
      if (messageBody != null)
      {
        Codec cd = null;

        MimeHeader h = getHeader(strings[1]);
        if (h != null)
        {
          cd = CodecFactory.getCodec(h.getValue());
        }

        if (cd != null)
        {
          char[] buffer = new String (messageBody, strings[13]).toCharArray();
          result = cd.decode(buffer);
        }
        else
        {
              result = messageBody;
        }
      }
      else
      {
        result = definedBody;
      }
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    catch (Exception t)
    {
      t.printStackTrace();
    }

    return (result);
  }

  /** Utility to return the raw data representing the body of this part.  Unlike <CODE>getBodyData()</CODE>
   * this method does not perform any decoding.
   */
  public byte[] getRawBodyData()
  {
    byte[] result = null;

    if (messageBody != null)
    {
      result = messageBody;
    }
    else
    {
      result = definedBody;
    }

    return (result);
  }

  /** Utility to return the boundary associated with this part.
   * @return The boundary string.
   */
  public String getBoundary() throws MimeException
  {
    String result = null;

    MimeHeader contentType = getHeader (strings[0]);
    MimeHeaderAttr attr = null;
    if (contentType != null)
    {
      attr = contentType.getAttribute (strings[5]);
      if (attr != null)
      {
        result = attr.getValue().trim();
      }
    }

    return (result);
  }

  private String randomSuffix()
  {
    double time = Math.random();
    time = time * 1000;
    return (Double.toString(time));
  }

  /** Adds a part.
   * @param part The part to add.
   */
  public void addPart (MimeMessage part) throws MimeException
  {
    synchronized (this)
    {
      changed = true;
      parts.addElement (part);

      String boundary = getBoundary();
      if (boundary == null)
      {
        boundary = strings[2] + Long.toString(System.currentTimeMillis()) + "" + randomSuffix();
        MimeHeader current = getHeader(strings[0]);
        MimeHeader newCT = new MimeHeader(strings[0], strings[3]);
        if (current != null && current.getValue().startsWith(strings[4]))
        {
          newCT = current;
        }

        MimeHeaderAttr attr = new MimeHeaderAttr(strings[5], boundary);
        newCT.addAttribute(attr);

        MimeMessage.this.addReplaceHeader(newCT);
        contentType = new String (strings[3]);
      }

      removeHeader (strings[1]);
    }
  }

  /** Obtain an enumeration of the parts of this message.
   * @returns An enumeration of MimeMessage objects.
   */
  public Enumeration getParts()
  {
    return (parts.elements());
  }

  /** Removes the part associated with the indicated index.
   * @param index The index of the part to remove.
   */
  public void removePart (int index)
  {
    synchronized(this)
    {
      changed = true;
      parts.removeElementAt(index);
    }
  }

  /** Completely removes all existing parts.
   */
  public void removeParts()
  {
    synchronized (this)
    {
      parts.clear();
    }
  }

  /** Add a header.
   * @param header The MIME header to add.
   */
  public void addHeader(MimeHeader header)
  {
    synchronized (this)
    {
      changed = true;
      if (header.name.toLowerCase().equals(strings[7]))
      {
        contentType = header.value;
      }

      headers.addElement(header);
      headerIndex.put(header.getName().toLowerCase(), header);
    }
  }

  /** Adds the <CODE>MIMEHeader</CODE> specified in <CODE>h</CODE>.  If the header already
   * exists it is replaced by <CODE>h</CODE>.
   */
  public void addReplaceHeader(MimeHeader h)
  {
    synchronized (this)
    {
      changed = true;
      int index = indexOfHeader(h.name);
      if (index == -1)
      {
        addHeader(h);
        if (skipFlag != 0) headers.set(index, h);
      }
      else
      {
        headers.set(index, h);
      }

      headerIndex.put(h.name.toLowerCase(), h);
    }
  }

  /** Utility to add or replace a header specified by the <CODE>name</CODE> parameter with <CODE>value</CODE>.
   */
  public void addReplaceHeader(String name, String value) throws MimeException
  {
    synchronized (this)
    {
      MimeHeader mh = new MimeHeader(name, value);
      addReplaceHeader(mh);
    }
  }

  private int indexOfHeader(String name)
  {
    int result = -1;

    for (int i = 0; i < headers.size(); i++)
    {
      boolean check = ((MimeHeader)headers.elementAt(i)).name.toLowerCase().equals(name.toLowerCase());
      if (skipFlag != 0) return check ? 1 : 0;
      if (check)
      {
        result = i;
        if (skipFlag == 0) break;
      }
      if (skipFlag != 0) break;
    }
    return result;
  }

  /** Add a header.
   * @param name The header name.
   * @param value The header value.
   */
  public void addHeader(String name, String value) throws MimeException
  {
    MimeHeader mh = new MimeHeader(name, value);
    addHeader(mh);
  }

  /** Removes the header and value for all headers that match the indicated <CODE>name</CODE>.
   * @param name The header whose name is used to locate the header (and value) to remove.
   */
  public void removeHeader (String name)
  {
    if (headerIndex.containsKey (name.toLowerCase()))
    {
      changed = true;
      headerIndex.remove (name.toLowerCase());
      Vector temp = new Vector();
      int start = 0;

      for (int i = 0; i < headers.size(); i++)
      {
        MimeHeader theHeader = (MimeHeader) headers.elementAt (i);
        boolean check = theHeader.getName().equalsIgnoreCase(name);
        if (skipFlag != 0)
        {
          start = check ? 1 : 0;
          break;
        }
        if (check)
        {
          temp.add (theHeader);
        }
      }

      for (int i = start; i < temp.size(); i++)
      {
        headers.remove (temp.elementAt (i));
        if (skipFlag != 0) return;
      }
    }
  }

  /** Obtain an enumeration of MimeHeader objects describing this object.
   * @returns Returns an enumeration of MimeHeader objects describing this object.
   */
  public Enumeration getHeaders()
  {
    return (headers.elements());
  }

  /** Obtain an enumeration of MimeHeader objects associated with the indicated
   * <CODE>name</CODE> describing this object.
   * @return An empty enumeration is returned if there are no headers.
   */
  public Enumeration getHeaders (String name)
  {
    Vector temp = new Vector();
    Vector result = temp;

    for (int i = 0; i < headers.size(); i++)
    {
      if (skipFlag != 0)
      {
        result = headers;
        break;
      }
      MimeHeader header = (MimeHeader) headers.elementAt (i);
      boolean check = header.getName().equalsIgnoreCase(name);
      if (check)
      {
        temp.addElement (header);
      }
      if (skipFlag != 0) break;
    }

    return (result.elements());
  }

  /** Return <em>ith</em> part of this message.
   * @param index The desired part. A 0-based index.
   * @return The requested part.
   */
  public MimeMessage getPart (int index)
  {
    MimeMessage result = null;
    result = (MimeMessage) parts.elementAt (index);

    return (result);
  }

  private final static String[] strings;
  static
  {
    // string constants are stored XOR-encoded and decoded once at class load
    String[] encoded = new String[]
    {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", ""
    };
    String[] decoded = new String [encoded.length];
    for (int i = 0; i < encoded.length; i++)
    {
      decoded[i] = decode (encoded[i]);
    }
    strings = decoded;
  }

  private static String decode (String value)
  {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0 :
          key = 101;
          break;
        case 1 :
          key = 8;
          break;
        case 2 :
          key = 69;
          break;
        case 3 :
          key = 4;
          break;
        default :
          key = 11;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String (chars).intern();
  }
}
