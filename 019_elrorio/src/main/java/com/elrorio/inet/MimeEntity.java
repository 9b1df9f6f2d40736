package com.elrorio.inet;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.TokenEnumeration;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Represents an entity within a MIME document.
 */
public class MimeEntity implements java.io.Serializable
{
   /**
    * The content this entity represents.
    */
   protected byte[] content;
   /**
    * The encoded content this entity represents.
    */
   protected byte[] encodedContent;
   /**
    * The entity as raw bytes.
    */
   protected byte[] rawContent;

   /**
    * The entity name.
    */
   protected String name;
   /**
    * The entity description.
    */
   protected String description;
   /**
    * The headers that make up the entity.
    */
   protected java.util.Vector headers = new java.util.Vector();
   /**
    * The parts of the entity.
    */
   protected java.util.Vector parts = new java.util.Vector();
   /**
    * An index of headers, improves header lookups.
    */
   protected java.util.Hashtable headerIndex = new java.util.Hashtable();
   /**
    * whether this entity has been modified.
    */
   protected boolean modified = false;
   private java.io.File file = null;

   /**
    * <p>Constructor.</p>
    */
   public MimeEntity()
   {
      // refuse to construct when the validation check fails
      com.elrorio.util.Validator validator = new com.elrorio.util.Validator();
      if (!validator.isValid())
	 throw new RuntimeException(validator.getMessage());
      headers = new java.util.Vector();
      parts = new java.util.Vector();
   }

   /**
    * <p>Constructor. Entity is parsed from specified bytes.</p>
    *
    * @param bytes the bytes making up the MIME entity
    */
   public MimeEntity(byte[] bytes)
      throws SessionException
   {
      this.rawContent = bytes;

      try
      {
	 com.elrorio.ByteArrayBuilder l_bai = new com.elrorio.ByteArrayBuilder(bytes);
	 com.elrorio.ByteArrayBuilder headerBytes = new com.elrorio.ByteArrayBuilder();
	 com.elrorio.ByteArrayBuilder dataBytes = new com.elrorio.ByteArrayBuilder();

	 int l_headerBoundaryIndex = l_bai.indexOf(strings[8].getBytes(StandardCharsets.US_ASCII));
	 if (l_headerBoundaryIndex != -1)
	 {
	    // header boundary marker is present
	    headerBytes.append(l_bai.slice(0, l_headerBoundaryIndex));
	    dataBytes.append(l_bai.sliceFrom(l_headerBoundaryIndex + 4));
	 }
	 else
	 {
	    TokenEnumeration l_te = new TokenEnumeration(l_bai, strings[13].getBytes(StandardCharsets.US_ASCII), true, false);
	    boolean b_inDataSpace = false;
	    while (l_te.hasMoreElements())
	    {
	       com.elrorio.ByteArrayBuilder l_header = (com.elrorio.ByteArrayBuilder)l_te.nextElement();
	       if (!b_inDataSpace && (l_header.indexOf((byte)' ') == 0 || l_header.indexOf((byte)'\t') == 0))
	       {
		  headerBytes.append(l_header);
		  headerBytes.append(strings[13].getBytes(StandardCharsets.US_ASCII));
	       }
	       else
	       {
		  if (!b_inDataSpace && l_header.indexOf((byte)':') != -1)
		  {
		     headerBytes.append(l_header);
		     headerBytes.append(strings[13].getBytes(StandardCharsets.US_ASCII));
		  }
		  else
		  {
		     b_inDataSpace = true;
		     dataBytes.append(l_header);
		     dataBytes.append(strings[13].getBytes(StandardCharsets.US_ASCII));
		  }
	       }
	    }
	 }
	 parseHeaders(headerBytes);
	 parseBody(dataBytes);
      }
      catch (java.lang.Exception exception)
      {
	 modified = false;
	 return;
      }
      catch (java.lang.Throwable throwable)
      {
	 modified = false;
	 throw throwable;
      }
      modified = false;
   }

   /**
    * Get the entity as bytes.
    *
    * @return the entity as raw bytes
    * @throws SessionException protocol error while building the entity
    */
   public byte[] toBytes()
      throws SessionException
   {
      if (rawContent != null && !modified)
      {
	 return rawContent;
      }
      com.elrorio.ByteArrayBuilder buffer = new com.elrorio.ByteArrayBuilder();
      int i = 0;
      do
      {
	 if (i >= headers.size())
	    break;
	 MimeHeader mimeheader = (MimeHeader)headers.elementAt(i);
	 buffer.append(mimeheader.toString(), StandardCharsets.US_ASCII);
	 buffer.append(strings[13], StandardCharsets.US_ASCII);
	 i++;
      } while (true);
      if (content != null && content.length > 0)
      {
	 buffer.append(strings[13], StandardCharsets.US_ASCII);
	 Codec l_codec = CodecFactory.getCodec(getContentType());
	 if (l_codec != null)
	 {
	    char[] buffer2 = l_codec.encode(content);
	    if (l_codec instanceof Uuencode)
	    {
	       for (int k = 0; k < buffer2.length; k++)
	       {
		  if (k % 64 == 0 && k > 0)
		     buffer.append('\n');
		  buffer.append(buffer2[k]);
	       }

	    }
	    else
	    {
	       buffer.append(new String(buffer2), StandardCharsets.US_ASCII);
	    }
	 }
	 else
	 {
	    buffer.append(content);
	 }
	 int j = parts.size();
	 if (j > 0)
	    buffer.append(strings[13], StandardCharsets.US_ASCII);
	 int i1 = 0;
	 do
	 {
	    if (i1 >= parts.size())
	       break;
	    if (i1 != 0)
	    {
	       buffer.append(strings[13], StandardCharsets.US_ASCII);
	    }
	    else if (content != null)
	       buffer.append(strings[13], StandardCharsets.US_ASCII);
	    buffer.append(strings[20], StandardCharsets.US_ASCII);
	    buffer.append(getFilename(), StandardCharsets.US_ASCII);
	    buffer.append(strings[13], StandardCharsets.US_ASCII);
	    buffer.append(((MimeEntity)parts.elementAt(i1)).toBytes());
	    i1++;
	 } while (true);
	 j = parts.size();
	 if (j > 0)
	 {
	    buffer.append(strings[13], StandardCharsets.US_ASCII);
	    buffer.append(strings[20], StandardCharsets.US_ASCII);
	    buffer.append(getFilename(), StandardCharsets.US_ASCII);
	    buffer.append(strings[20], StandardCharsets.US_ASCII);
	    buffer.append(strings[13], StandardCharsets.US_ASCII);
	 }
      }
      else
      {
	 buffer.append(strings[13], StandardCharsets.US_ASCII);
	 if (encodedContent != null && encodedContent.length > 0)
	 {
	    buffer.append(encodedContent);
	    if (parts.size() > 0)
	       buffer.append(strings[13], StandardCharsets.US_ASCII);
	 }
	 for (int l1 = 0; l1 < parts.size(); l1++)
	 {
	    if (l1 != 0)
	       buffer.append(strings[13], StandardCharsets.US_ASCII);
	    buffer.append(strings[20], StandardCharsets.US_ASCII);
	    buffer.append(getFilename(), StandardCharsets.US_ASCII);
	    buffer.append(strings[13], StandardCharsets.US_ASCII);
	    buffer.append(((MimeEntity)parts.elementAt(l1)).toBytes());
	 }

	 int k1 = parts.size();
	 if (k1 > 0)
	 {
	    buffer.append(strings[13], StandardCharsets.US_ASCII);
	    buffer.append(strings[20], StandardCharsets.US_ASCII);
	    buffer.append(getFilename(), StandardCharsets.US_ASCII);
	    buffer.append(strings[20], StandardCharsets.US_ASCII);
	    buffer.append(strings[13], StandardCharsets.US_ASCII);
	 }
      }

      return buffer.toByteArray();
   }

   private void parseBody(com.elrorio.ByteArrayBuilder bai)
      throws java.io.UnsupportedEncodingException, SessionException
   {
      MimeHeader mime = getHeader(strings[4]);
      if (mime == null)
      {
	 encodedContent = bai.toByteArray();
      }
      else if (mime.getQuotedValue().toLowerCase().startsWith(strings[0]) && mime.getParameter(strings[2]) != null)
      {
	 MimeParameter mimeparameter = mime.getParameter(strings[15]);
	 String s = strings[11] + removeChar(mimeparameter.value.trim(), '"') + strings[12];
	 int j = bai.indexOf(strings[7] + removeChar(mimeparameter.value.trim(), '"') + strings[17], StandardCharsets.US_ASCII);
	 if (j == -1)
	    j = bai.indexOf(strings[20] + removeChar(mimeparameter.value.trim(), '"') + strings[20], StandardCharsets.US_ASCII);
	 if (j == -1)
	    bai = bai.sliceFrom(0);
	 else
	    bai = bai.slice(0, j);
	 if (bai.startsWith2(strings[20], StandardCharsets.US_ASCII))
	 {
	    com.elrorio.ByteArrayBuilder b2 = new com.elrorio.ByteArrayBuilder();
	    b2.append(strings[13], StandardCharsets.US_ASCII);
	    b2.append(bai);
	    bai = b2;
	 }
	 TokenEnumeration l_te = new TokenEnumeration(bai, s.getBytes(StandardCharsets.US_ASCII), true, false);
	 if (l_te.hasMoreElements())
	 {
	    encodedContent = l_te.nextToken().toByteArray();
	 }
	 while (l_te.hasMoreElements())
	 {
	    com.elrorio.ByteArrayBuilder tempToken = l_te.nextToken();
	    MimeEntity mimeentity1 = new MimeEntity(tempToken.toByteArray());
	    addPart(mimeentity1);
	 }
      }
      else
      {
	 encodedContent = bai.toByteArray();
      }
   }

   private void parseHeaders(com.elrorio.ByteArrayBuilder bai1)
      throws java.io.UnsupportedEncodingException, SessionException
   {
      byte abyte0[] = { 13, 10 };
      TokenEnumeration l_te = new TokenEnumeration(bai1, abyte0, true);
      com.elrorio.ByteArrayBuilder l_nextToken = l_te.nextToken();
      com.elrorio.ByteArrayBuilder bai2 = new com.elrorio.ByteArrayBuilder();
      if (!l_te.hasMoreElements())
      {
	 MimeHeader mimeheader = new MimeHeader();
	 mimeheader.parse(bai1);
	 if (mimeheader.hasName())
	    addHeader(mimeheader);
      }
      do
      {
	 if (!l_te.hasMoreElements())
	    break;
	 boolean flag = false;
	 bai2.append(l_nextToken);
	 l_nextToken = l_te.nextToken();
	 do
	 {
	    if (!l_nextToken.startsWith2(" ", StandardCharsets.US_ASCII) && !l_nextToken.startsWith2("\t", StandardCharsets.US_ASCII))
	       break;
	    bai2.append(l_nextToken.sliceFrom(1));
	    if (!l_te.hasMoreElements())
	    {
	       flag = true;
	       break;
	    }
	    l_nextToken = l_te.nextToken();
	 }
	 while (true);
	 if (bai2.toString().trim().length() > 0)
	 {
	    MimeHeader mimeheader2 = new MimeHeader();
	    mimeheader2.parse(bai2);
	    addHeader(mimeheader2);
	 }
	 bai2 = new com.elrorio.ByteArrayBuilder();
	 if (!l_te.hasMoreElements() && !flag)
	 {
	    bai2.append(l_nextToken);
	    MimeHeader mimeheader1 = new MimeHeader();
	    mimeheader1.parse(bai2);
	    addHeader(mimeheader1);
	 }
      } while (true);
   }

   /**
    * <strong>*FOR INTERNAL USE ONLY*</strong> If there's a char that needs to be removed from a string,
    * this method can be used to achieve this.
    *
    * @param orig  The original string
    * @param strip The char that needs to be striped from the original string
    * @return the string with the parameter strip removed.
    */
   protected static String removeChar(String orig, char strip)
   {
      int l = orig.length();
      StringBuffer buf = new StringBuffer(l);
      for (int i = 0; i < l; i++)
      {
	 char temp = orig.charAt(i);
	 if (temp != strip)
	    buf.append(temp);
      }

      return buf.toString();
   }

   /**
    * Set the entity name.
    *
    * @param name the entity name
    * @throws SessionException protocol error while applying name to protocol
    */
   public void setName(String name) throws SessionException
   {
      synchronized (this)
      {
	 this.name = name;
      }
         putHeader(new MimeHeader(strings[16], name));
   }

   /**
    * Get the entity name.
    *
    * @return the entity name
    */
   public String getName()
   {
      return name;
   }

   /**
    * Get the objects MIME content type.
    *
    * @return the objects MIME content type
    */
   public String getContentType()
   {
      String contenttype = null;
      MimeHeader mimeheader = getHeader(strings[21]);
      if (mimeheader != null)
	 contenttype = mimeheader.getQuotedValue();
      return contenttype;
   }

   /**
    * Set the entity content to the specified file.
    *
    * @param file the file pointing to the content
    */
   public void setFile(java.io.File file)
   {
      modified = true;
      this.file = file;
      content = strings[23].getBytes(StandardCharsets.US_ASCII);
      encodedContent = null;
   }

   /**
    * Get the file that this entity represents.
    *
    * @return the file that this entity represents
    */
   public java.io.File getFile()
   {
      return file;
   }

   /**
    * Set the entity content to the specified ASCII string.
    *
    * @param s the content of this entity
    */
   public void setAscii(String s)
   {
      synchronized(this)
      {
	 setBytes(s.getBytes(StandardCharsets.US_ASCII));
      }
   }

   /**
    * Set the entity content to the specified string. The string is encoded
    * using the specified character set.
    *
    * @param s     the content of this entity
    * @param encoding the string character set
    * @throws SessionException socket or transmission error
    */
   public void setText(String s, String encoding)
      throws SessionException
   {

      synchronized (this)
      {
	 modified = true;
	 content = s.getBytes(Charset.forName(encoding));
	 encodedContent = null;
	 MimeHeader mimeheader = getHeader(strings[4]);
	 if (mimeheader == null)
	    mimeheader = new MimeHeader(strings[4], strings[9]);
	 if (mimeheader.getQuotedValue().toLowerCase().startsWith(strings[14]))
	 {
               if (encoding == null)
                  mimeheader.addParameter(new MimeParameter(strings[6], StandardCharsets.US_ASCII.name()));
               else
	       mimeheader.addParameter(new MimeParameter(strings[5], encoding));
	 }
         putHeader(mimeheader);
      }
   }

   /**
    * Set the entity content to the specified raw bytes.
    *
    * @param bytes the entity content
    */
   public void setBytes(byte[] bytes)
   {
      synchronized (this)
      {
	 modified = true;
	 content = bytes;
	 encodedContent = null;
      }
   }

   /**
    * Set the entity content to the specified file.
    *
    * @param file the file pointing to the entity content
    * @throws java.io.IOException file read error
    */
   public void readFile(java.io.File file)
      throws java.io.IOException
   {
      synchronized (this)
      {
         try(InputStream inputStream = Files.newInputStream(file.toPath())) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte l_bytes[] = new byte[1024];
            int i;
            while ((i = inputStream.read(l_bytes)) != -1)
               stream.write(l_bytes, 0, i);
            setBytes(stream.toByteArray());
         }

      }
   }

   /**
    * Get the value of the header with the specified name.
    *
    * @param name the header name
    * @return the header value
    */
   public String getHeaderValue(String name)
   {
      String headervalue = null;
      MimeHeader mimeheader = getHeader(name);
      if (mimeheader != null)
	 headervalue = mimeheader.getQuotedValue();
      return headervalue;
   }

   /**
    * Get a header by name.
    *
    * @param name the name of the header to get
    * @return the header with the specified name, or null for no matching header
    */
   public MimeHeader getHeader(String name)
   {
      MimeHeader mH = (MimeHeader)headerIndex.get(name.toLowerCase());
      if (mH == null)
      {
	 java.util.Enumeration e = headerIndex.keys();
	 while (e.hasMoreElements())
	 {
	    String k = (String)e.nextElement();
	    if (k.equalsIgnoreCase(name))
	    {
	       mH = (MimeHeader)headerIndex.get(k);
	       break;
	    }
	 }
      }

      return mH;
   }

   /**
    * Get the text content of this entity.
    *
    * @return the text content of this entity
    * @throws SessionException socket or transmission error
    */
   public String getText()
      throws SessionException
   {
      String s = null;
      try
      {
	 java.nio.charset.Charset charset = null;
	 MimeHeader mimeheader = getHeader(strings[4]);
	 if (mimeheader != null)
	 {
	    MimeParameter mimeparameter = mimeheader.getParameter(strings[5]);
	    if (mimeparameter != null)
	       charset = Charset.forName(mimeparameter.getQuotedValue());
	 }
	 if (charset == null)
	    charset = StandardCharsets.ISO_8859_1;
	 byte[] bytes = getDecodedBytes();
	 if (bytes != null)
	    s = new String(bytes, charset);
      }
      catch (Exception exception)
      {
      }
      if (s == null)
	 s = "";
      return s;
   }

   /**
    * Get the decoded bytes.
    *
    * @return the decoded bytes
    * @throws SessionException socket or transmission error
    */
   public byte[] getDecodedBytes()
   	throws SessionException
   {
      byte[] bytes = null;
      try
      {
	 if (encodedContent != null)
	 {
	    Codec l_codec = null;
	    MimeHeader mimeheader = getHeader(strings[1]);
	    if (mimeheader != null)
	       l_codec = CodecFactory.getCodec(mimeheader.getQuotedValue());
	    if (l_codec != null)
	       bytes = l_codec.decode(new String(encodedContent, StandardCharsets.US_ASCII).toCharArray());
	    else
	       bytes = encodedContent;
	 }
	 else
	    bytes = content;
      }
      catch (java.io.UnsupportedEncodingException _ex)
      {
	_ex.printStackTrace();
      }
      catch (java.lang.Exception e)
      {
	e.printStackTrace();
      }
      return bytes;
   }

   /**
    * <strong>*FOR INTERNAL USE ONLY*</strong> Get the raw bytes.
    *
    * @return the raw bytes
    */
   public byte[] getRawBytes()
   {
      byte[] bytes = null;
      if (encodedContent != null)
	 bytes = encodedContent;
      else
	 bytes = content;
      return bytes;
   }

   /**
    * Get the files' filename.
    *
    * @return the files' filename
    * @throws SessionException socket or transmission error
    */
   public String getFilename()
      throws SessionException
   {
      String s = null;
      MimeHeader mimeheader = getHeader(strings[4]);
      if (mimeheader != null)
      {
	 MimeParameter mimeparameter = mimeheader.getParameter(strings[15]);
	 if (mimeparameter != null)
	    s = mimeparameter.getQuotedValue().trim();
      }
      return s;
   }

   /**
    * <strong>*FOR INTERNAL USE ONLY*</strong>
    *
    * @return a random suffix string
    */
   private String randomSuffix()
   {
      return Double.toString(Math.random() * 1000D);
   }

   /**
    * Add a new MIME part to this entity.
    * <p/>
    * If this entity has no filename, one is generated from the current
    * time and a random suffix.
    *
    * @param mimeentity a MIME part
    * @throws SessionException protocol error while adding the part
    */
   public void addPart(MimeEntity mimeentity)
      throws SessionException
   {
      synchronized (this)
      {
	 modified = true;
	 parts.addElement(mimeentity);
	 if (getFilename() == null)
	 {
	    String s = strings[18] + Long.toString(System.currentTimeMillis()) + "" + randomSuffix();
	    MimeHeader mimeheader = getHeader(strings[4]);
	    MimeHeader mimeheader1 = new MimeHeader(strings[4], strings[10]);
	    if (mimeheader != null)
	    {
	       if (mimeheader.getQuotedValue().startsWith(strings[22]))
		  mimeheader1 = mimeheader;
	    }
	    mimeheader1.addParameter(new MimeParameter(strings[15], s));
            putHeader(mimeheader1);
	    name = new String(strings[19]);
	 }
	 removeHeader(strings[21]);
      }
   }

   /**
    * Get the parts of this entity.
    *
    * @return the parts of this entity
    */
   public java.util.Enumeration getParts()
   {
      return parts.elements();
   }

   /**
    * Removes the MIME part at the specified index.
    *
    * @param i the index of the MIME part to remove
    */
   public void removePart(int i)
   {
      synchronized (this)
      {
	 modified = true;
	 parts.removeElementAt(i);
      }
   }

   /**
    * Clear all MIME parts.
    */
   public void clearParts()
   {
      synchronized (this)
      {
         parts.clear();
      }
   }

   /**
    * Add/replace the current <code>headers</code> with the given
    * <code>mimeheader</code>.
    *
    * @param mimeheader the MIME header
    */
   public void addHeader(MimeHeader mimeheader)
   {
      synchronized (this)
      {
	 modified = true;
	 if (mimeheader.name.toLowerCase().equals(strings[3]))
	    name = mimeheader.value;
	 headers.addElement(mimeheader);
	 headerIndex.put(mimeheader.getName().toLowerCase(), mimeheader);
      }
   }

   /**
    * Add/replace the current <code>headers</code> with the given
    * <code>mimeheader</code>.
    *
    * @param mimeheader the MIME header
    */
   public void putHeader(MimeHeader mimeheader)
   {
      synchronized (this)
      {
	 modified = true;
	 int index = indexOfHeader(mimeheader.name);
	 if (index == -1)
	    addHeader(mimeheader);
	 else
	    headers.set(index, mimeheader);
	 headerIndex.put(mimeheader.name.toLowerCase(), mimeheader);
      }
   }

   /**
    * Add/replace the current <code>headers</code> with the given
    * <code>name</code> and <code>value</code>.
    *
    * @param name  the name of the header
    * @param value the value of the header
    * @throws SessionException for protocol errors while adding the header
    */
   public void putHeader(String name, String value)
      throws SessionException
   {
      synchronized (this)
      {
         putHeader(new MimeHeader(name, value));
      }
   }

   private int indexOfHeader(String name)
   {
      int i = -1;
      for (int j = 0; j < headers.size(); j++)
      {
	 MimeHeader mimeheader = (MimeHeader)headers.elementAt(j);
	 if (mimeheader.name.toLowerCase().equals(name.toLowerCase()))
	 {
	    i = j;
	    break;
	 }
      }
      return i;
   }

   /**
    * Add a new header with the given <code>name</code> and
    * <code>value</code>.
    *
    * @param name  the name of the header
    * @param value the value of the header
    * @throws SessionException for protocol errors while adding the header
    */
   public void addHeader(String name, String value)
      throws SessionException
   {
      addHeader(new MimeHeader(name, value));
   }

   /**
    * Removes the headers with the given <code>name</code>.
    *
    * @param name the name of the header to remove
    */
   public void removeHeader(String name)
   {
      if (headerIndex.containsKey(name.toLowerCase()))
      {
	 modified = true;
	 java.util.Vector v = new java.util.Vector();
	 for (int i = 0; i < headers.size(); i++)
	 {
	    MimeHeader mimeheader = (MimeHeader)headers.elementAt(i);
	    if (mimeheader.getName().equalsIgnoreCase(name))
	    {
	       v.add(mimeheader);
	    }
	 }
	 for (int j = 0; j < v.size(); j++)
	    headers.remove((MimeHeader)v.elementAt(j));
      }
   }

   /**
    * Get the headers of this object.
    *
    * @return the headers of this object
    */
   public java.util.Enumeration getHeaders()
   {
      return headers.elements();
   }

   /**
    * Gets a <strong>specific</strong> MIME header from the collection. The
    * headers are separated by CRLF sequences, the specific header must match
    * the <code>name</code> parameter.<br>
    * For example, calling <code>getNamedHeaders("content-type")</code> on an
    * entity containing multiple <code>content-type: </code> headers would
    * return those headers in an <code>Enumeration</code>.<br>
    * Returns an empty <code>Enumeration</code> if no <code>MimeHeader</code>
    * objects are held by this entity. Name matching is NOT case sensitive.
    *
    * @param name the name of headers
    * @return an enumeration of <code>MimeHeader</code> objects.
    */
   public java.util.Enumeration getNamedHeaders(String name)
   {
      java.util.Vector v = new java.util.Vector();
      for (int i = 0; i < headers.size(); i++)
      {
	 MimeHeader mimeheader = (MimeHeader)headers.elementAt(i);
	 if (mimeheader.getName().equalsIgnoreCase(name))
	 {
	    v.addElement(mimeheader);
	 }
      }

      return v.elements();
   }


   /**
    * Get the MIME entity at the specified index.
    *
    * @param i the index of the MIME entity to get
    * @return the MIME entity at the specified index
    */
   public MimeEntity getPart(int i)
   {
      return (MimeEntity)parts.elementAt(i);
   }

   private static int[] flags = null;
   public static void setFlags(int[] values) {flags = values;}
   public static int[] getFlags() {return flags;}

   private static final String[] strings;
   static
   {
      String[] tmp = new String[24];
      setFlags(new int[4]);
      String[] sources = { "", "" };
      int count = 0;
      for (int pass = 0; pass < sources.length; pass++)
      {
	 String s2 = sources[pass];
	 int key = (pass == 0) ? 60 : 117;
	 int k = s2.length();
	 // the first chunk is 9 chars long; each later chunk length is stored before it
	 int t = 9;
	 int i = -1;
	 while (true)
	 {
	    char[] y = s2.substring(++i, i + t).toCharArray();
	    for (int j = 0; j < y.length; j++)
	    {
	       int mask;
	       switch (j % 7)
	       {
		  case 0:
		     mask = 39;
		     break;
		  case 1:
		     mask = 100;
		     break;
		  case 2:
		     mask = 56;
		     break;
		  case 3:
		     mask = 4;
		     break;
		  case 4:
		     mask = 115;
		     break;
		  case 5:
		     mask = 48;
		     break;
		  default:
		     mask = 18;
		     break;
	       }
	       y[j] = (char)(y[j] ^ (key ^ mask));
	    }
	    tmp[count++] = new String(y).intern();
	    if ((i += t) >= k)
	       break;
	    t = s2.charAt(i);
	 }
      }
      strings = tmp;
   }
}
