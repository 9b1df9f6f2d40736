package com.elrorio.inet.mime;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteArrayBuffer;
import com.elrorio.util.ByteArrayTokenizer;
import com.elrorio.util.LicenseCheck;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.US_ASCII;

/**
 * A MIME message made of headers, a body and optional nested parts.
 */
public class MimeMessage
  implements Serializable
{
    private static String decodeKey;

    protected byte[] definedBody;

    protected byte[] messageBody;

    protected byte[] message;

    protected String contentType;

    protected String characterEncoding;

    protected Vector headers;

    protected Vector parts;

    protected Hashtable headerIndex;

    protected boolean changed;

    private File bodyFile;

    /**
     * Creates an empty message.
     *
     * @throws RuntimeException if the license check fails
     */
    public MimeMessage()
    {
        definedBody = null;
        messageBody = null;
        message = null;

        contentType = null;
        characterEncoding = null;

        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();

        changed = false;
        bodyFile = null;

        LicenseCheck check = new LicenseCheck();
        if (!check.isValid())
        {
            throw new RuntimeException(check.getMessage());
        }
        headers = new Vector();
        parts = new Vector();
    }

    /**
     * Creates a mime message based on a byte array.
     *
     * @param msg The raw message bytes.
     *
     * @throws MimeException .
     */
    public MimeMessage(byte[] msg)
      throws MimeException
    {
        definedBody = null;
        messageBody = null;
        message = null;

        contentType = null;
        characterEncoding = null;

        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();

        changed = false;
        bodyFile = null;

        message = msg;

        try
        {
            ByteArrayBuffer br = new ByteArrayBuffer(msg);
            ByteArrayBuffer headerBuf = new ByteArrayBuffer();
            ByteArrayBuffer bodyBuf = new ByteArrayBuffer();
            int pos;
            pos = br.indexOf(stringTable[15].getBytes(US_ASCII));
            if (pos != -1)
            {
                headerBuf.append(br.slice(0, pos));
                bodyBuf.append(br.sliceFrom(pos + 4));
            }
            else
            {
                ByteArrayTokenizer st = new ByteArrayTokenizer(br, stringTable[9].getBytes(US_ASCII), true, false);
                int stPos = 0;
                int a = 0;
                while (st.hasMoreElements())
                {
                    ByteArrayBuffer line = (ByteArrayBuffer) st.nextElement();
                    if ((stPos == 0) && ((line.indexOf((byte) 32) == 0) || (line.indexOf((byte) 9) == 0)))
                    {
                        headerBuf.append(line);
                        headerBuf.append(stringTable[9].getBytes(US_ASCII));
                    }
                    else if ((stPos == 0) && (line.indexOf((byte) 58) != -1))
                    {
                        headerBuf.append(line);
                        headerBuf.append(stringTable[9].getBytes(US_ASCII));
                    }
                    else
                    {
                        stPos = 1;
                        bodyBuf.append(line);
                        bodyBuf.append(stringTable[9].getBytes(US_ASCII));
                    }
                    a++;
                }
            }
            parseHeaders(headerBuf);
            parseParts(bodyBuf);
        }
        catch (Exception iioex)
        {
        }
        finally
        {
            changed = false;
        }
    }

    /**
     * Returns the message as bytes.
     *
     * @return byte[] The message.
     *
     * @throws MimeException Variety of exceptions.
     */
    public byte[] getMessage()
      throws MimeException
    {
        if ((message != null) && (!changed))
        {
            return message;
        }
        ByteArrayBuffer ob = new ByteArrayBuffer();
        for (int a = 0; a < headers.size(); a++)
        {
            MimeHeader h = (MimeHeader) headers.elementAt(a);
            ob.append(h.toString(), US_ASCII);
            ob.append(stringTable[9], US_ASCII);
        }
        if ((definedBody != null) && (definedBody.length > 0))
        {
            ob.append(stringTable[9], US_ASCII);
            Codec codec = CodecFactory.getCodec(getContentTransferEncoding());
            int embeddedMessageCount = 0;
            if (codec != null)
            {
                char data[] = codec.encode(definedBody);
                if (codec instanceof Uuencode)
                {
                    for (int i = 0; i < data.length; i++)
                    {
                        if ((i % 64 == 0) && (i > 0))
                        {
                            ob.append((char) 0x0A);
                        }
                        ob.append(data[i]);
                    }
                }
                else
                {
                    ob.append(new String(data), US_ASCII);
                }
            }
            else
            {
                ob.append(definedBody);
            }
            embeddedMessageCount = parts.size();
            if (embeddedMessageCount > 0)
            {
                ob.append(stringTable[9], US_ASCII);
            }
            int a;
            for (a = 0; a < parts.size(); a++)
            {
                if (a == 0)
                {
                    if (definedBody != null)
                    {
                        ob.append(stringTable[9], US_ASCII);
                    }
                }
                else
                {
                    ob.append(stringTable[9], US_ASCII);
                }
                ob.append(stringTable[16], US_ASCII);
                ob.append(getBoundary(), US_ASCII);
                ob.append(stringTable[9], US_ASCII);
                ob.append(((MimeMessage) parts.elementAt(a)).getMessage());
            }
            if (parts.size() > 0)
            {
                ob.append(stringTable[9], US_ASCII);
                ob.append(stringTable[16], US_ASCII);
                ob.append(getBoundary(), US_ASCII);
                ob.append(stringTable[16], US_ASCII);
                ob.append(stringTable[9], US_ASCII);
            }
        }
        else
        {
            ob.append(stringTable[9], US_ASCII);
            if ((messageBody != null) && (messageBody.length > 0))
            {
                ob.append(messageBody);
                if (parts.size() > 0)
                {
                    ob.append(stringTable[9], US_ASCII);
                }
            }
            for (int a = 0; a < parts.size(); a++)
            {
                if (a != 0)
                {
                    ob.append(stringTable[9], US_ASCII);
                }
                ob.append(stringTable[16], US_ASCII);
                ob.append(getBoundary(), US_ASCII);
                ob.append(stringTable[9], US_ASCII);
                ob.append(((MimeMessage) parts.elementAt(a)).getMessage());
            }
            if (parts.size() > 0)
            {
                ob.append(stringTable[9], US_ASCII);
                ob.append(stringTable[16], US_ASCII);
                ob.append(getBoundary(), US_ASCII);
                ob.append(stringTable[16], US_ASCII);
                ob.append(stringTable[9], US_ASCII);
            }
        }

        return ob.toByteArray();
    }

    private void parseParts(ByteArrayBuffer body)
      throws UnsupportedEncodingException, MimeException
    {
        MimeHeader header = getHeader(stringTable[14]);
        if (header == null)
        {
            messageBody = body.toByteArray();
            return;
        }
        if (header.getValue().toLowerCase().startsWith(stringTable[8]) && (header.getAttribute(stringTable[3]) != null))
        {
            MimeHeaderAttr boundary = header.getAttribute(stringTable[17]);
            String prefix = stringTable[19] + MimeMessage.removeChar(boundary.value.trim(), '\"') + stringTable[1];
            int index = body.indexOf(stringTable[22] + MimeMessage.removeChar(boundary.value.trim(), '\"') + stringTable[18], US_ASCII);
            if (index == -1)
            {
                index = body.indexOf(stringTable[16] + MimeMessage.removeChar(boundary.value.trim(), '\"') + stringTable[16], US_ASCII);
            }
            if (index != -1)
            {
                body = body.slice(0, index);
            }
            else
            {
                body = body.sliceFrom(0);
            }
            if (body.startsWith(stringTable[16], US_ASCII))
            {
                ByteArrayBuffer newbody = new ByteArrayBuffer();
                newbody.append(stringTable[9], US_ASCII);
                newbody.append(body);
                body = newbody;
            }
            ByteArrayTokenizer st = new ByteArrayTokenizer(body, prefix.getBytes(US_ASCII), true, false);
            if (st.hasMoreElements())
            {
                ByteArrayBuffer cuerpo = st.nextToken();
                messageBody = cuerpo.toByteArray();
            }
            while (st.hasMoreElements())
            {
                ByteArrayBuffer linea = st.nextToken();
                MimeMessage msgmime = new MimeMessage(linea.toByteArray());
                addPart(msgmime);
            }
        }
        else
        {
            messageBody = body.toByteArray();
        }
    }

    private void parseHeaders(ByteArrayBuffer message)
      throws UnsupportedEncodingException, MimeException
    {
        byte crlf[] = new byte[2];
        crlf[0] = 0x0d;
        crlf[1] = 0x0a;
        ByteArrayTokenizer lines = new ByteArrayTokenizer(message, crlf, true);

        ByteArrayBuffer line = lines.nextToken();
        ByteArrayBuffer header = new ByteArrayBuffer();

        if (!lines.hasMoreElements())
        {
          MimeHeader mh = new MimeHeader();
          mh.parse(message);
          if (mh.isValid())
          {
            addHeader(mh);
          }
        }
        while (lines.hasMoreElements())
        {
          boolean unread = false;
          header.append(line);
          line = lines.nextToken();
          // continuation lines of a folded header start with a space or a tab
          while ((line.startsWith(" ", US_ASCII)) || (line.startsWith("\t", US_ASCII)))
          {
            header.append(line.sliceFrom(1));
            if (lines.hasMoreElements())
            {
                line = lines.nextToken();
            }
            else
            {
                unread = true;
                break;
            }
          }
          if (header.toString().trim().length() > 0)
          {
              MimeHeader mh = new MimeHeader();
              mh.parse(header);
              addHeader(mh);
          }
          header = new ByteArrayBuffer();
          if (!lines.hasMoreElements() && !unread)
          {
            header.append(line);
            MimeHeader mh = new MimeHeader();
            mh.parse(header);
            addHeader(mh);
          }
        }
    }

    protected static String removeChar(String orig, char cr)
    {
        int cuantos = orig.length();
        StringBuffer destino = new StringBuffer(cuantos);
        for (int a = 0; a < cuantos; a++)
        {
            char car = orig.charAt(a);
            if (car != cr)
            {
                destino.append(car);
            }
        }
        return destino.toString();
    }

    /**
     * Sets the content type of a message, for ex: "text/plain;charset=\"us-ascii\"".
     *
     * @param type String that indicates the content-type for this message.
     */
    public void setContentType(String type)
      throws MimeException
    {
        synchronized (this)
        {
            contentType = type;
        }
        addReplaceHeader(new MimeHeader(stringTable[2], type));
    }

    /**
     * Returns the content type of a message.
     *
     * @return String that indicates the content-type for this message.
     */
    public String getContentType()
    {
        return contentType;
    }

    /**
     * Gets the ContentTransferEncoding value.
     *
     * @return String e.g., base64
     */
    public String getContentTransferEncoding()
    {
        String encoding = null;
        MimeHeader header = getHeader(stringTable[11]);
        if (header != null)
        {
            encoding = header.getValue();
        }
        return encoding;
    }

    /**
     * Sets the body as a file.
     *
     * @param file File
     */
    public void setBodyAsFile(File file)
    {
        changed = true;
        bodyFile = file;
        definedBody = stringTable[13].getBytes(US_ASCII);
        messageBody = null;
    }

    /**
     * Returns the body file.
     *
     * @return File path to file
     */
    public File getBodyAsFile()
    {
        return bodyFile;
    }

    /**
     * Sets the body of a message, this message must not contain
     * subparts (see addPart, setContentType y removeParts).
     *
     * @param body Body text
     */
    public void setBody(String body)
    {
        synchronized (this)
        {
            setBody(body.getBytes(US_ASCII));
        }
    }

    /**
     * Sets the body of a message, this message must not contain
     * subparts (see addPart, setContentType y removeParts).
     *
     * @param body            Body text
     * @param characterEncode character encoding
     */
    public void setBody(String body, String characterEncode)
      throws MimeException
    {
        synchronized (this)
        {
            changed = true;
            definedBody = body.getBytes(Charset.forName(characterEncode));
            messageBody = null;
            MimeHeader header = getHeader(stringTable[2]);
            if (header == null)
            {
                header = new MimeHeader(stringTable[2], stringTable[7]);
            }
            if (header.getValue().toLowerCase().startsWith(stringTable[5]))
            {
                if (characterEncode == null)
                {
                    header.addAttribute(new MimeHeaderAttr(stringTable[10], US_ASCII.name()));
                }
                else
                {
                    header.addAttribute(new MimeHeaderAttr(stringTable[10], characterEncode));
                }
            }
            addReplaceHeader(header);
        }
    }

    /**
     * Sets the body of a message, this message must not contain
     * subparts (see addPart, setContentType y removeParts).
     *
     * @param body Body data
     */
    public void setBody(byte[] body)
    {
        synchronized (this)
        {
            changed = true;
            definedBody = body;
            messageBody = null;
        }
    }

    /**
     * Sets the body from a file that is small enough to be read in efficiently.  Caution:
     * This is not intended to be used for larger files.
     *
     * @param file File representing body.
     *
     * @throws IOException if the file cannot be read.
     */
    public void setBody(File file)
      throws IOException
    {
        synchronized (this)
        {
            try (InputStream in = Files.newInputStream(file.toPath()))
            {
              ByteArrayOutputStream bout = new ByteArrayOutputStream();
              byte[] bytes = new byte[1024];
              int length;
              while ((length = in.read(bytes)) != -1)
              {
                  bout.write(bytes, 0, length);
              }
              setBody(bout.toByteArray());
            }
        }
    }

    /**
     * Gets the value of a specific header, like Subject, From, To ..
     *
     * @param header Heading
     *
     * @return The heading
     */
    public String getHeaderValue(String header)
    {
        MimeHeader mhsubject = getHeader(header);
        if (mhsubject != null)
        {
            return mhsubject.getValue();
        }
        return null;
    }

    /**
     * Method returns a header object associated with an header name.
     *
     * @param name String with header name to obtain header object.
     *
     * @return MimeHeader object associated with header name; null if there
     *         isn't such header associated to header name string.
     */
    public MimeHeader getHeader(String name)
    {
        MimeHeader h = (MimeHeader) headerIndex.get(name.toLowerCase());
        if (h == null)
        {
            for (Enumeration e = headerIndex.keys(); e.hasMoreElements();)
            {
                String key = (String) e.nextElement();
                if (key.equalsIgnoreCase(name))
                {
                    h = (MimeHeader) headerIndex.get(key);
                    break;
                }
            }
        }
        return h;
    }

    /**
     * Gets the message body as a string converting according to
     * defined body and byte message body.
     *
     * @return The body
     *
     * @throws MimeException .
     */
    public String getBody()
      throws MimeException
    {
        String body = null;
        try
        {
            Charset charset = null;
            MimeHeader header = getHeader(stringTable[2]);
            if (header != null)
            {
                MimeHeaderAttr charsetAttribute = header.getAttribute(stringTable[20]);
                if (charsetAttribute != null)
                {
                    charset = Charset.forName(charsetAttribute.getValue());
                }
            }
            if (charset == null)
            {
                charset = ISO_8859_1;
            }
            byte[] data = getBodyData();
            if (data != null)
            {
                body = new String(data, charset);
            }
        }
        catch (Exception ex)
        {
        }
        return (body != null) ? body : "";
    }

    /**
     * Gets the body of a message without content transfer-encoding (base64,...).
     *
     * @return Body data
     */
    public byte[] getBodyData()
      throws MimeException
    {
        byte[] body = null;
        try
        {
            if (messageBody != null)
            {
                Codec codec = null;
                MimeHeader header = getHeader(stringTable[11]);
                if (header != null)
                {
                    codec = CodecFactory.getCodec(header.getValue());
                }
                if (codec != null)
                {
                    char data[] = (new String(messageBody, US_ASCII)).toCharArray();
                    body = codec.decode(data);
                }
                else
                {
                    body = messageBody;
                }
            }
            else
            {
                body = definedBody;
            }
        }
        catch (UnsupportedEncodingException bez)
        {
            bez.printStackTrace();
        }
        catch (Exception ioee)
        {
            ioee.printStackTrace();
        }
        return body;
    }

    /**
     * Returns the raw body data.
     *
     * @return byte[]
     */
    public byte[] getRawBodyData()
    {
        byte[] body = null;
        body = (messageBody != null) ? messageBody : definedBody;
        return body;
    }

    /**
     * Returns the boundary of a message if exists if not returns null.
     *
     * @return String
     *
     * @throws MimeException .
     */
    public String getBoundary()
      throws MimeException
    {
        String boundary = null;
        MimeHeader header = getHeader(stringTable[2]);
        if (header != null)
        {
            MimeHeaderAttr attribute = header.getAttribute(stringTable[17]);
            if (attribute != null)
            {
                boundary = attribute.getValue().trim();
            }
        }
        return boundary;
    }

    private String randomSuffix()
    {
        double randomNumber = Math.random() * 1000;
        return Double.toString(randomNumber);
    }

    /**
     * Adds a new MimeMessage to actual message.
     * e.g.:
     * <pre>
     * MimeMessage main=new MimeMessage();
     * main.addHeader("Subject","Test Subject");
     * MimeMessage mensaje1=new MimeMessage();
     * mensaje1.setBody("This is a part message message");
     * mensaje1.addHeader("Subject","Parte 1");
     * main.addPart(mensaje1);
     * System.out.println(new String(main.getMessage()));
     * </pre>
     *
     * @param part Part
     *
     * @throws MimeException All exceptions
     */
    public void addPart(MimeMessage part)
      throws MimeException
    {

        synchronized (this)
        {
            changed = true;
            parts.addElement(part);
            if (getBoundary() == null)
            {
                String uniqueboundary = stringTable[21] +
                                        Long.toString(System.currentTimeMillis()) +
                                        "" + randomSuffix();
                MimeHeader contentTypeHeader = getHeader(stringTable[2]);
                MimeHeader multiPartHeader = new MimeHeader(stringTable[2], stringTable[0]);
                if (contentTypeHeader != null)
                {
                    if (contentTypeHeader.getValue().startsWith(stringTable[6]))
                    {
                        multiPartHeader = contentTypeHeader;
                    }
                }
                multiPartHeader.addAttribute(new MimeHeaderAttr(stringTable[17], uniqueboundary));
                addReplaceHeader(multiPartHeader);
                contentType = new String(stringTable[23]);
            }
            removeHeader(stringTable[4]);

        }
    }

    /**
     * Returns an enumeration of parts that conform the message.
     *
     * @return Enumeration
     */
    public Enumeration getParts()
    {
        return parts.elements();
    }

    /**
     * Removes an specific message part.
     *
     * @param index Index of part to remove
     */
    public void removePart(int index)
    {
        synchronized (this)
        {
            changed = true;
            parts.removeElementAt(index);
        }
    }

    /**
     * Removes all message parts.
     */
    public void removeParts()
    {
        synchronized (this)
        {
            parts.clear();
        }
    }

    /**
     * Adds a header to a message.
     *
     * @param mh MimeHeader
     */
    public void addHeader(MimeHeader mh)
    {
        synchronized (this)
        {
            changed = true;
            if (mh.name.toLowerCase().equals(stringTable[12]))
            {
                contentType = mh.value;
            }
            headers.addElement(mh);
            headerIndex.put(mh.getName().toLowerCase(), mh);
        }
    }

    /**
     * Method used to add header to list of message headers.
     * If there's is already an existing header
     * with the same name as the header being added, and existing header already
     * in message will be replaced by the new header.
     *
     * @param mh MimeHeader object used to add new header to message.
     */
    public void addReplaceHeader(MimeHeader mh)
    {
        synchronized (this)
        {
            changed = true;
            int i = indexOfHeader(mh.name);
            if (i == -1)
            {
                addHeader(mh);
            }
            else
            {
                headers.set(i, mh);
            }
            headerIndex.put(mh.name.toLowerCase(), mh);
        }
    }

    /**
     * Method used to add header to message.
     * If there's is already an existing header
     * with the same name as the header being added, and existing header already
     * in message will be replaced by the new header.
     *
     * @param name  String with header name.
     * @param value String with heading text.
     */
    public void addReplaceHeader(String name, String value)
      throws MimeException
    {
        synchronized (this)
        {
            addReplaceHeader(new MimeHeader(name, value));
        }
    }

    /**
     * Method used to get index of header in header list.
     *
     * @param name String with header name used to search header list.
     *
     * @return int index of header associated with specified header
     *         name. -1 if no header is contained in message header list with passed
     *         name.
     */
    private int indexOfHeader(String name)
    {
        int i = -1;
        for (int j = 0; j < headers.size(); j++)
        {
            MimeHeader mh = (MimeHeader) headers.elementAt(j);
            boolean found = mh.name.toLowerCase().equals(name.toLowerCase());
            if (found)
            {
                i = j;
                break;
            }
        }
        return i;
    }

    /**
     * Adds a heading to a message..
     *
     * @param name  Name of the header
     * @param value Value of the header
     *
     * @throws MimeException .
     */
    public void addHeader(String name, String value)
      throws MimeException
    {

        addHeader(new MimeHeader(name, value));
    }

    /**
     * Removes a header of a message.
     * @param name Name of heading to be removed
     */
    public void removeHeader(String name)
    {
        if (headerIndex.containsKey(name.toLowerCase()))
        {
            changed = true;
            Vector toRemove = new Vector();
            for (int i = 0; i < headers.size(); i++)
            {
                MimeHeader mh = (MimeHeader) headers.elementAt(i);
                if (mh.getName().equalsIgnoreCase(name))
                {
                    toRemove.add(mh);
                }
            }
            for (int i = 0; i < toRemove.size(); i++)
            {
                headers.remove(toRemove.elementAt(i));
            }
            headerIndex.remove(name.toLowerCase());
        }
    }

    /**
     * Gets all headers from a message.
     *
     * @return Enumeration
     */
    public Enumeration getHeaders()
    {
        return (headers.elements());
    }

    /**
     * Gets all message headers for a specific heading.
     *
     * @param name Heading name
     *
     * @return Enumeration
     */
    public Enumeration getHeaders(String name)
    {
        Vector headerVector = new Vector();
        for (int i = 0; i < headers.size(); i++)
        {
            MimeHeader mh = (MimeHeader) headers.elementAt(i);
            if (mh.getName().equalsIgnoreCase(name))
            {
                headerVector.addElement(mh);
            }

        }
        return headerVector.elements();
    }

    /**
     * Gets a determined part of message by passing the index of part.
     *
     * @param i Index of part to obtain.
     *
     * @return MimeMessage looked for.
     */
    public MimeMessage getPart(int i)
    {
        return (MimeMessage) parts.elementAt(i);
    }

    /**
     * Sets the decode key.
     *
     * @param key The key
     */
    public static void setDecodeKey(String key)
    {
      MimeMessage.decodeKey = key;
    }

    /**
     * Returns the decode key.
     *
     * @return String
     */
    public static String getDecodeKey()
    {
        return decodeKey;
    }

    //
    // generated string table
    //
    /**
     * String table.
     **/
    private static final String [] stringTable;

    // Decodes the string table from two encoded blocks.
    static
    {
        String[] table = new String[24];
        int index = 0;
        String concat = "";
        int length = "".length();
        MimeMessage.setDecodeKey("");
        int nChars = 15;
        int off = -1;
        int cut = 105;
        boolean secondBlock = false;
        for (;;)
        {
            off++;
            char[] c = concat.substring(off, off + nChars).toCharArray();
            int startIndex = 0;
            do
            {
                int shift;
                switch (startIndex % 7)
                {
                    case 0:
                        shift = 93;
                        break;
                    case 1:
                        shift = 77;
                        break;
                    case 2:
                        shift = 55;
                        break;
                    case 3:
                        shift = 35;
                        break;
                    case 4:
                        shift = 69;
                        break;
                    case 5:
                        shift = 15;
                        break;
                    default:
                        shift = 28;
                        break;
                }
                c[startIndex] = (char) (c[startIndex] ^ (cut ^ shift));
                startIndex++;
            }
            while (startIndex < c.length);
            table[index++] = new String(c).intern();
            off += nChars;
            if (off < length)
            {
                nChars = concat.charAt(off);
                continue;
            }
            if (secondBlock)
            {
                break;
            }
            secondBlock = true;
            concat = "";
            length = "".length();
            nChars = 4;
            off = -1;
            cut = 44;
        }
        stringTable = table;
    }
}
