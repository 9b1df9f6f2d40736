package com.elrorio.inet.mime;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteBuffer;
import com.elrorio.util.ByteBufferTokenizer;
import com.elrorio.util.LicenseChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MimePart implements MimeConstants, Serializable
{
    protected byte[] rawContent;
    protected byte[] encodedBody;
    protected byte[] sourceBytes;
    protected String contentType;
    protected String description;
    protected Vector headers;
    protected Vector parts;
    protected Hashtable headerIndex;
    protected boolean modified;
    private File file;

    public MimePart()
    {
        rawContent = null;
        encodedBody = null;
        sourceBytes = null;
        contentType = null;
        description = null;
        headers = new Vector();
        parts = new Vector();
        file = null;
        headerIndex = new Hashtable();
        modified = false;

        LicenseChecker licenseChecker = new LicenseChecker();

        if (!licenseChecker.isValid())
        {
            throw new RuntimeException(licenseChecker.getMessages());
        }

        headers = new Vector();
        parts = new Vector();
    }

    public MimePart(byte[] _sourceBytes) throws MimeException
    {
        rawContent = null;
        encodedBody = null;
        sourceBytes = null;
        contentType = null;
        description = null;
        headers = new Vector();
        parts = new Vector();
        file = null;
        headerIndex = new Hashtable();
        modified = false;

        sourceBytes = _sourceBytes;

        try
        {
            ByteBuffer sourceBuffer = new ByteBuffer(sourceBytes);
            ByteBufferTokenizer tokenizer = null;
            ByteBuffer headerBuffer = new ByteBuffer();
            ByteBuffer bodyBuffer = new ByteBuffer();
            int headerEnd = sourceBuffer.indexOf(strings[1].getBytes());

            if (headerEnd != -1)
            {
                headerBuffer.append(sourceBuffer.getBuffer(0, headerEnd));
                bodyBuffer.append(sourceBuffer.getBuffer(headerEnd + 4));
            }
            else
            {
                tokenizer = new ByteBufferTokenizer(sourceBuffer, strings[0].getBytes(), true, false);
                boolean isBody = false;
                int counter = 0;

                while (tokenizer.hasMoreElements())
                {
                    ByteBuffer token = (ByteBuffer)tokenizer.nextElement();

                    if (isBody || (token.indexOf((byte)32) != 0 && token.indexOf((byte)9) != 0))
                    {
                        if (!isBody && token.indexOf((byte)58) != -1)
                        {
                            headerBuffer.append(token);
                            headerBuffer.append(strings[0].getBytes());
                        }
                        else
                        {
                            isBody = true;
                            bodyBuffer.append(token);
                            bodyBuffer.append(strings[0].getBytes());
                        }
                    }
                    else
                    {
                        headerBuffer.append(token);
                        headerBuffer.append(strings[0].getBytes());
                    }

                    counter++;
                }
            }

            parseHeaders(headerBuffer);
            parseBody(bodyBuffer);
        }
        catch (Exception ex)
        {
        }
        finally
        {
            modified = false;
        }
    }

    public byte[] serialize() throws MimeException
    {
        if ((sourceBytes != null) && !modified)
        {
            return sourceBytes;
        }

        try
        {
            ByteBuffer retVal = new ByteBuffer();

            for (int i = 0; i < headers.size(); i++)
            {
                MimeHeader currHeader = (MimeHeader)headers.elementAt(i);

                retVal.append(currHeader.toString(), strings[7]);
                retVal.append(strings[0], strings[7]);
            }

            if ((rawContent != null) && (rawContent.length > 0))
            {
                retVal.append(strings[0], strings[7]);
                Codec codec = CodecFactory.getCodec(getEncoding());

                if (codec != null)
                {
                    char[] encodedText = codec.encode(rawContent);

                    if (codec instanceof Uuencode)
                    {
                        for (int x = 0; x < encodedText.length; x++)
                        {
                            if ((x % 64 == 0) && (x > 0))
                            {
                                retVal.append('\n');
                            }

                            retVal.append(encodedText[x]);
                        }
                    }
                    else
                    {
                        retVal.append(new String(encodedText), strings[7]);
                    }
                }
                else
                {
                    retVal.append(rawContent);
                }

                if (parts.size() > 0)
                {
                    retVal.append(strings[0], strings[7]);
                }

                for (int i = 0; i < parts.size(); i++)
                {
                    if (i == 0)
                    {
                        if (rawContent != null)
                        {
                            retVal.append(strings[0], strings[7]);
                        }
                    }
                    else
                    {
                        retVal.append(strings[0], strings[7]);
                    }

                    retVal.append(strings[6], strings[7]);
                    retVal.append(getBoundary(), strings[7]);
                    retVal.append(strings[0], strings[7]);
                    retVal.append(((MimePart)parts.elementAt(i)).serialize());
                }

                if (parts.size() > 0)
                {
                    retVal.append(strings[0], strings[7]);
                    retVal.append(strings[6], strings[7]);
                    retVal.append(getBoundary(), strings[7]);
                    retVal.append(strings[6], strings[7]);
                    retVal.append(strings[0], strings[7]);
                }
            }
            else
            {
                retVal.append(strings[0], strings[7]);

                if ((encodedBody != null) && (encodedBody.length > 0))
                {
                    retVal.append(encodedBody);

                    if (parts.size() > 0)
                    {
                        retVal.append(strings[0], strings[7]);
                    }
                }

                for (int i = 0; i < parts.size(); i++)
                {
                    if (i != 0)
                    {
                        retVal.append(strings[0], strings[7]);
                    }

                    retVal.append(strings[6], strings[7]);
                    retVal.append(getBoundary(), strings[7]);
                    retVal.append(strings[0], strings[7]);
                    retVal.append(((MimePart)parts.elementAt(i)).serialize());
                }

                if (parts.size() > 0)
                {
                    retVal.append(strings[0], strings[7]);
                    retVal.append(strings[6], strings[7]);
                    retVal.append(getBoundary(), strings[7]);
                    retVal.append(strings[6], strings[7]);
                    retVal.append(strings[0], strings[7]);
                }
            }

            return retVal.toByteArray();
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new MimeException(strings[8], ex);
        }
    }

    private void parseBody(ByteBuffer bodyBuffer) throws UnsupportedEncodingException, MimeException
    {
        MimeHeader mainContentType = getHeader(strings[4]);
        ByteBufferTokenizer tokenizer = null;

        if (mainContentType == null)
        {
            encodedBody = bodyBuffer.toByteArray();

            return;
        }

        if (mainContentType.getQuotedValue().toLowerCase().startsWith(strings[18]) && (mainContentType.getParameter(strings[5]) != null))
        {
            MimeParameter boundaryParam = mainContentType.getParameter(strings[5]);
            String delimeterText = strings[20] + removeChar(boundaryParam.value.trim(), '"') + strings[0];
            int index = bodyBuffer.indexOf(strings[20] + removeChar(boundaryParam.value.trim(), '"') + strings[6], strings[7]);

            if (index == -1)
            {
                index = bodyBuffer.indexOf(strings[6] + removeChar(boundaryParam.value.trim(), '"') + strings[6], strings[7]);
            }

            if (index == -1)
            {
                bodyBuffer = bodyBuffer.getBuffer(0);
            }
            else
            {
                bodyBuffer = bodyBuffer.getBuffer(0, index);
            }

            if (bodyBuffer.startsWith(strings[6], strings[7]))
            {
                ByteBuffer newBB = new ByteBuffer();

                newBB.append(strings[0], strings[7]);
                newBB.append(bodyBuffer);

                bodyBuffer = newBB;
            }

            tokenizer = new ByteBufferTokenizer(bodyBuffer, delimeterText.getBytes(strings[7]), true, false);
            ByteBuffer b = null;

            if (tokenizer.hasMoreElements())
            {
                b = tokenizer.nextToken();
                encodedBody = b.toByteArray();
            }

            while (tokenizer.hasMoreElements())
            {
                b = tokenizer.nextToken();

                MimePart part = new MimePart(b.toByteArray());

                addPart(part);
            }
        }
        else
        {
            encodedBody = bodyBuffer.toByteArray();
        }
    }

    private void parseHeaders(ByteBuffer headerBuffer) throws UnsupportedEncodingException, MimeException
    {
        byte[] newline = new byte[2];

        newline[0] = 13;
        newline[1] = 10;

        ByteBufferTokenizer tok = new ByteBufferTokenizer(headerBuffer, newline, true);
        ByteBuffer currBuf = tok.nextToken();

        ByteBuffer headerLine = new ByteBuffer();
        boolean eof = false;

        if (!tok.hasMoreElements())
        {
            MimeHeader tmpHeader = new MimeHeader();

            tmpHeader.parseBuffer(headerBuffer);

            if (tmpHeader.hasName())
            {
                addHeader(tmpHeader);
            }
        }

        while (tok.hasMoreElements())
        {
            headerLine.append(currBuf);

            currBuf = tok.nextToken();

            // Lines starting with a space or tab continue the previous header
            while (currBuf.startsWith(" ", strings[7]) || currBuf.startsWith("\t", strings[7]))
            {
                headerLine.append(currBuf.getBuffer(1));

                if (tok.hasMoreElements())
                {
                    currBuf = tok.nextToken();
                }
                else
                {
                    eof = true;

                    break;
                }
            }

            if (headerLine.toString().trim().length() > 0)
            {
                MimeHeader tmpHeader = new MimeHeader();

                tmpHeader.parseBuffer(headerLine);
                addHeader(tmpHeader);
            }

            headerLine = new ByteBuffer();

            if (!tok.hasMoreElements() && (eof == false))
            {
                headerLine.append(currBuf);

                MimeHeader tmpHeader = new MimeHeader();

                tmpHeader.parseBuffer(headerLine);
                addHeader(tmpHeader);
            }
        }
    }

    protected static String removeChar(String input, char c)
    {
        int len = input.length();
        StringBuffer buf = new StringBuffer(len);

        for (int i = 0; i < len; i++)
        {
            char currChar = input.charAt(i);

            if (currChar != c)
            {
                buf.append(currChar);
            }
        }

        return buf.toString();
    }

    public void setContentType(String _contentType) throws MimeException
    {
        synchronized (this)
        {
            contentType = _contentType;
        }

        MimeHeader h = new MimeHeader(strings[4], _contentType);

        setHeader(h);
    }

    public String getContentType()
    {
        return contentType;
    }

    public String getEncoding()
    {
        String retVal = null;
        MimeHeader transferEncoding = getHeader(strings[9]);

        if (transferEncoding != null)
        {
            retVal = transferEncoding.getQuotedValue();
        }

        return retVal;
    }

    public void setFile(File _file)
    {
        modified = true;

        file = _file;
        rawContent = strings[3].getBytes();
        encodedBody = null;
    }

    public File getFile()
    {
        return file;
    }

    public void setText(String text)
    {
        synchronized (this)
        {
            setContent(text.getBytes());
        }
    }

    public void setTextCharset(String text, String charset) throws MimeException
    {
        synchronized (this)
        {
            modified = true;

            try
            {
                rawContent = text.getBytes(charset);
                encodedBody = null;
            }
            catch (UnsupportedEncodingException ex)
            {
                throw new MimeException(strings[16] + charset + strings[13], ex);
            }

            MimeHeader ctHeader = getHeader(strings[4]);

            if (ctHeader == null)
            {
                ctHeader = new MimeHeader(strings[4], strings[14]);
            }

            if (ctHeader.getQuotedValue().toLowerCase().startsWith(strings[12]))
            {
                if (charset == null)
                {
                    ctHeader.addParameter(new MimeParameter(strings[11], strings[15]));
                }
                else
                {
                    ctHeader.addParameter(new MimeParameter(strings[11], charset));
                }
            }

            setHeader(ctHeader);
        }
    }

    public void setContent(byte[] _rawContent)
    {
        synchronized (this)
        {
            modified = true;

            rawContent = _rawContent;
            encodedBody = null;
        }
    }

    public void readFromFile(File sourceFile) throws IOException
    {
        synchronized (this)
        {
            FileInputStream in = new FileInputStream(sourceFile);

            try
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];

                int numRead = 0;

                while ((numRead = in.read(buf)) != -1)
                {
                    out.write(buf, 0, numRead);
                }

                setContent(out.toByteArray());
            }
            catch (IOException e)
            {
                throw e;
            }
            finally
            {
                in.close();
            }
        }
    }

    public String getHeaderValue(String headerName)
    {
        String retVal = null;
        MimeHeader header = getHeader(headerName);

        if (header != null)
        {
            retVal = header.getQuotedValue();
        }

        return retVal;
    }

    public MimeHeader getHeader(String headerName)
    {
        MimeHeader retVal = (MimeHeader)headerIndex.get(headerName.toLowerCase());

        if (retVal == null)
        {
            for (Enumeration en = headerIndex.keys(); en.hasMoreElements();)
            {
                String currKey = (String)en.nextElement();

                if (currKey.equalsIgnoreCase(headerName))
                {
                    retVal = (MimeHeader)headerIndex.get(currKey);

                    break;
                }
            }
        }

        return retVal;
    }

    public String getText() throws MimeException
    {
        String retVal = null;
        byte[] bytes = null;

        try
        {
            String charSet = null;
            MimeHeader header = getHeader(strings[4]);

            if (header != null)
            {
                MimeParameter charSetParam = header.getParameter(strings[11]);

                if (charSetParam != null)
                {
                    charSet = charSetParam.getQuotedValue();
                }
            }

            if (charSet == null)
            {
                charSet = strings[10];
            }

            bytes = getContent();

            if (bytes != null)
            {
                retVal = new String(bytes, charSet);
            }
        }
        catch (UnsupportedEncodingException ex)
        {
            retVal = new String(bytes);
        }
        catch (Exception e)
        {
        }

        if (retVal == null)
        {
            retVal = "";
        }

        return retVal;
    }

    public byte[] getContent() throws MimeException
    {
        byte[] retVal = null;

        try
        {
            if (encodedBody != null)
            {
                Codec codec = null;
                MimeHeader header = getHeader(strings[9]);

                if (header != null)
                {
                    codec = CodecFactory.getCodec(header.getQuotedValue());
                }

                if (codec != null)
                {
                    retVal = codec.decode(new String(encodedBody, strings[7]).toCharArray());
                }
                else
                {
                    retVal = encodedBody;
                }
            }
            else
            {
                retVal = rawContent;
            }
        }
        catch (UnsupportedEncodingException ex)
        {
            ex.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return retVal;
    }

    public byte[] getRawContent()
    {
        byte[] retVal = null;

        if (encodedBody != null)
        {
            retVal = encodedBody;
        }
        else
        {
            retVal = rawContent;
        }

        return retVal;
    }

    public String getBoundary() throws MimeException
    {
        String retVal = null;
        MimeHeader ct = getHeader(strings[4]);

        if (ct != null)
        {
            MimeParameter boundaryParam = ct.getParameter(strings[5]);

            if (boundaryParam != null)
            {
                retVal = boundaryParam.getQuotedValue().trim();
            }
        }

        return retVal;
    }

    private String generateBoundary()
    {
        double d = Math.random() * 1000;

        return Double.toString(d);
    }

    public void addPart(MimePart part) throws MimeException
    {
        synchronized (this)
        {
            modified = true;

            parts.addElement(part);

            if (getBoundary() == null)
            {
                String boundary = new String(strings[19]) + Long.toString(System.currentTimeMillis()) + "" + generateBoundary();
                MimeHeader contentType = getHeader(strings[4]);
                MimeHeader boundaryHeader = new MimeHeader(strings[4], strings[17]);

                if ((contentType != null) && contentType.getQuotedValue().startsWith(strings[18]))
                {
                    boundaryHeader = contentType;
                }

                boundaryHeader.addParameter(new MimeParameter(strings[5], boundary));
                setHeader(boundaryHeader);
                this.contentType = new String(strings[17]);
            }

            removeHeader(strings[9]);
        }
    }

    public Enumeration getParts()
    {
        return parts.elements();
    }

    public void removePart(int index)
    {
        synchronized (this)
        {
            modified = true;

            parts.removeElementAt(index);
        }
    }

    public void clearParts()
    {
        synchronized (this)
        {
            parts.clear();
        }
    }

    public void addHeader(MimeHeader header)
    {
        synchronized (this)
        {
            modified = true;

            if (header.name.toLowerCase().equals(strings[2]))
            {
                contentType = header.value;
            }

            headers.addElement(header);
            headerIndex.put(header.getName().toLowerCase(), header);
        }
    }

    public void setHeader(MimeHeader header)
    {
        synchronized (this)
        {
            modified = true;

            int headerIdx = indexOfHeader(header.name);

            if (headerIdx == -1)
            {
                addHeader(header);
            }
            else
            {
                headers.set(headerIdx, header);
            }

            headerIndex.put(header.name.toLowerCase(), header);
        }
    }

    public void setHeaderValue(String headerName, String headerValue) throws MimeException
    {
        synchronized (this)
        {
            MimeHeader h = new MimeHeader(headerName, headerValue);

            setHeader(h);
        }
    }

    private int indexOfHeader(String headerName)
    {
        int retVal = -1;

        for (int i = 0; i < headers.size(); i++)
        {
            MimeHeader currHeader = (MimeHeader)headers.elementAt(i);

            if (currHeader.name.toLowerCase().equals(headerName.toLowerCase()))
            {
                retVal = i;

                break;
            }
        }

        return retVal;
    }

    public void appendHeader(String name, String value) throws MimeException
    {
        MimeHeader h = new MimeHeader(name, value);

        addHeader(h);
    }

    public void removeHeader(String headerName)
    {
        if (headerIndex.containsKey(headerName.toLowerCase()))
        {
            modified = true;

            Vector v = new Vector();

            for (int i = 0; i < headers.size(); i++)
            {
                MimeHeader currHeader = (MimeHeader)headers.elementAt(i);

                if (currHeader.getName().equalsIgnoreCase(headerName))
                {
                    v.add(currHeader);
                }
            }

            for (int i = 0; i < v.size(); i++)
            {
                headers.remove(v.elementAt(i));
            }

            headerIndex.remove(headerName.toLowerCase());
        }
    }

    public Enumeration getHeaders()
    {
        return headers.elements();
    }

    public Enumeration getHeadersNamed(String headerName)
    {
        Vector filteredVector = new Vector();

        for (int i = 0; i < headers.size(); i++)
        {
            MimeHeader header = (MimeHeader)headers.elementAt(i);

            if (header.getName().equalsIgnoreCase(headerName))
            {
                filteredVector.addElement(header);
            }
        }

        return filteredVector.elements();
    }

    public MimePart getPart(int partNo)
    {
        return (MimePart)parts.elementAt(partNo);
    }

    public static boolean flag = false;
    private static final String[] strings;

    private static char[] scramble(String unscrambled)
    {
        char[] unscrambledChars = unscrambled.toCharArray();
        
        if (unscrambledChars.length < 2) unscrambledChars[0] = (char)(unscrambledChars[0] ^ 0x37);

        return unscrambledChars;
    }

    // XORs each character with a key cycling over five values
    private static String unscramble(char[] scrambledChars)
    {
        int length = scrambledChars.length;

        for (int i = 0; i < length; i++)
        {
            scrambledChars[i] =
                (char)(scrambledChars[i] ^
                       (char)(i % 5 == 0 ? (char)(0x60) : (i % 5 == 1 ? (char)(0x25) :
                                                           (i % 5 == 2 ? (char)(0x08) :
                                                            (i % 5 == 3 ? (char)(0x4e) :
                                                             (char)(0x37))))));
        }
        return new String(scrambledChars).intern();
    }
    
    
    static
    {
        strings = new String[]{
                  unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
                  unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
                  unscramble(scramble("")), unscramble(scramble("")),
                  unscramble(scramble("")),
                  unscramble(scramble("")), unscramble(scramble("")),
                  unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
                  unscramble(scramble("")), unscramble(scramble("")),
                  unscramble(scramble("")), unscramble(scramble("")),
                  unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble(""))
              };

    }
}
