package com.elrorio.inet;

import com.elrorio.inet.util.Codec;

import com.elrorio.ByteArrayBuilder;
import com.elrorio.LicenseChecker;
import com.elrorio.TokenEnumerator;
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

public class MimeMessage implements Serializable
{
    protected byte[] body = null;
    protected byte[] encodedBody = null;
    protected byte[] source = null;
    protected String contentType = null;
    protected String preamble;
    protected Vector headers;
    protected Vector parts;
    protected Hashtable headerIndex;
    protected boolean modified;
    private File file;
    private static String context;
    private static final String[] literals;

    public MimeMessage()
    {
        this.preamble = null;
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();
        modified = false;
        file = null;
        LicenseChecker licenseChecker = new LicenseChecker();
        if (!licenseChecker.checkLicense())
        {
            throw new RuntimeException(licenseChecker.getLog());
        }

        headers = new Vector();
        parts = new Vector();
    }

    public MimeMessage(byte[] source) throws InetIoException
    {
        this.preamble = null;
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();
        modified = false;
        file = null;
        this.source = source;

        try
        {
            ByteArrayBuilder sourceBuilder = new ByteArrayBuilder(source);
            ByteArrayBuilder headerBuilder = new ByteArrayBuilder();
            ByteArrayBuilder bodyBuilder = new ByteArrayBuilder();
            String headerSeparator = literals[2];
            int endOfHeaders = sourceBuilder.indexOf(headerSeparator.getBytes(StandardCharsets.US_ASCII));
            if (endOfHeaders != -1)
            {
                headerBuilder.append(sourceBuilder.slice(0, endOfHeaders));
                bodyBuilder.append(sourceBuilder.sliceFrom(endOfHeaders + 4));
            } else
            {
                TokenEnumerator tokens = new TokenEnumerator(sourceBuilder, literals[9].getBytes(StandardCharsets.US_ASCII), true, false);
                int counter = 0;
                for (int inBody = 0; tokens.hasMoreElements(); ++counter)
                {
                    ByteArrayBuilder builder = (ByteArrayBuilder)tokens.nextElement();
                    if (inBody == 0)
                    {
                        if (builder.indexOf((byte)32) == 0 || builder.indexOf((byte)9) == 0)
                        {
                            headerBuilder.append(builder);
                            headerBuilder.append(literals[9].getBytes(StandardCharsets.US_ASCII));
                        } else if (inBody == 0 && builder.indexOf((byte)58) != -1)
                        {
                            headerBuilder.append(builder);
                            headerBuilder.append(literals[9].getBytes(StandardCharsets.US_ASCII));
                        } else
                        {
                            inBody = 1;
                            bodyBuilder.append(builder);
                            bodyBuilder.append(literals[9].getBytes(StandardCharsets.US_ASCII));
                        }
                    } else
                    {
                        bodyBuilder.append(builder);
                        bodyBuilder.append(literals[9].getBytes(StandardCharsets.US_ASCII));
                    }
                }
            }

            parseHeaders(headerBuilder);
            parseContent(bodyBuilder);
        } catch (Exception e)
        {
            // malformed input leaves the message only partially parsed
        } finally
        {
            modified = false;
        }

    }

    public byte[] toBytes() throws InetIoException
    {
        if (source != null && !modified)
        {
            return source;
        } else
        {
            ByteArrayBuilder serialized = new ByteArrayBuilder();

            int i;
            for (i = 0; i < headers.size(); ++i)
            {
                MessageHeader xHeader = (MessageHeader)headers.elementAt(i);
                serialized.append(xHeader.toString(), StandardCharsets.US_ASCII);
                serialized.append(literals[9], StandardCharsets.US_ASCII);
            }

            if (body != null && body.length > 0)
            {
                serialized.append(literals[9], StandardCharsets.US_ASCII);
                Codec protocol = ProtocolFactory.createProtocol(this.getFileName());
                char[] chars;
                if (protocol != null)
                {
                    chars = protocol.encode(body);
                    if (protocol instanceof Base64Codec)
                    {
                        for (int padding = 0; padding < chars.length; ++padding)
                        {
                            if (padding % 64 == 0 && padding > 0)
                            {
                                serialized.append('\n');
                            }

                            serialized.append(chars[padding]);
                        }
                    } else
                    {
                        serialized.append(new String(chars), StandardCharsets.US_ASCII);
                    }
                } else
                {
                    serialized.append(body);
                }

                if (parts.size() > 0)
                {
                    serialized.append(literals[9], StandardCharsets.US_ASCII);
                }

                for (i = 0; i < parts.size(); ++i)
                {
                    if (i != 0 || body != null)
                    {
                        serialized.append(literals[9], StandardCharsets.US_ASCII);
                    }

                    serialized.append(literals[13], StandardCharsets.US_ASCII);
                    serialized.append(this.getBoundary(), StandardCharsets.US_ASCII);
                    serialized.append(literals[9], StandardCharsets.US_ASCII);
                    serialized.append(((MimeMessage)parts.elementAt(i)).toBytes());
                }

                if (parts.size() > 0)
                {
                    serialized.append(literals[9], StandardCharsets.US_ASCII);
                    serialized.append(literals[13], StandardCharsets.US_ASCII);
                    serialized.append(this.getBoundary(), StandardCharsets.US_ASCII);
                    serialized.append(literals[13], StandardCharsets.US_ASCII);
                    serialized.append(literals[9], StandardCharsets.US_ASCII);
                }
            } else
            {
                serialized.append(literals[9], StandardCharsets.US_ASCII);
                if (encodedBody != null && encodedBody.length > 0)
                {
                    serialized.append(encodedBody);
                    if (parts.size() > 0)
                    {
                        serialized.append(literals[9], StandardCharsets.US_ASCII);
                    }
                }

                for (i = 0; i < parts.size(); ++i)
                {
                    if (i != 0)
                    {
                        serialized.append(literals[9], StandardCharsets.US_ASCII);
                    }

                    serialized.append(literals[13], StandardCharsets.US_ASCII);
                    serialized.append(this.getBoundary(), StandardCharsets.US_ASCII);
                    serialized.append(literals[9], StandardCharsets.US_ASCII);
                    serialized.append(((MimeMessage)parts.elementAt(i)).toBytes());
                }

                if (parts.size() > 0)
                {
                    serialized.append(literals[9], StandardCharsets.US_ASCII);
                    serialized.append(literals[13], StandardCharsets.US_ASCII);
                    serialized.append(this.getBoundary(), StandardCharsets.US_ASCII);
                    serialized.append(literals[13], StandardCharsets.US_ASCII);
                    serialized.append(literals[9], StandardCharsets.US_ASCII);
                }
            }

            return serialized.toByteArray();
        }
    }

    private void parseContent(ByteArrayBuilder contents) throws UnsupportedEncodingException, InetIoException
    {
        MessageHeader header = this.getHeader(literals[6]);
        if (header == null)
        {
            encodedBody = contents.toByteArray();
        } else
        {
            if (header.getQuotedValue().toLowerCase().startsWith(literals[16]) && header.getField(literals[1]) != null)
            {
                NameValuePair boundaryValue = header.getField(literals[1]);
                String boundary = literals[23] + removeChar(boundaryValue.value.trim(), '"') + literals[15];
                int endBoundary = contents.indexOf(literals[14] + removeChar(boundaryValue.value.trim(), '"') + literals[17], StandardCharsets.US_ASCII);
                if (endBoundary == -1)
                {
                    endBoundary = contents.indexOf(literals[13] + removeChar(boundaryValue.value.trim(), '"') + literals[13], StandardCharsets.US_ASCII);
                }

                if (endBoundary != -1)
                {
                    contents = contents.slice(0, endBoundary);
                } else
                {
                    contents = contents.sliceFrom(0);
                }

                if (contents.startsWith2(literals[13], StandardCharsets.US_ASCII))
                {
                    ByteArrayBuilder prefixed = new ByteArrayBuilder();
                    prefixed.append(literals[9], StandardCharsets.US_ASCII);
                    prefixed.append(contents);
                    contents = prefixed;
                }

                TokenEnumerator ten = new TokenEnumerator(contents, boundary.getBytes(StandardCharsets.US_ASCII), true, false);
                if (ten.hasMoreElements())
                {
                    this.encodedBody = ten.nextToken().toByteArray();
                }

                while (ten.hasMoreElements())
                {
                    ByteArrayBuilder token = ten.nextToken();
                    this.addPart(new MimeMessage(token.toByteArray()));
                }
            } else
            {
                this.encodedBody = contents.toByteArray();
            }

        }
    }

    private void parseHeaders(ByteArrayBuilder headerBytes) throws UnsupportedEncodingException, InetIoException
    {
        byte[] delims = new byte[]{13, 10};
        TokenEnumerator tokens = new TokenEnumerator(headerBytes, delims, true);
        ByteArrayBuilder line = tokens.nextToken();
        ByteArrayBuilder logicalLine = new ByteArrayBuilder();
        if (!tokens.hasMoreElements())
        {
            MessageHeader header = new MessageHeader();
            header.parse(headerBytes);
            if (header.hasName())
            {
                this.addHeader(header);
            }
        }

        while (tokens.hasMoreElements())
        {
            boolean end = false;
            logicalLine.append(line);
            line = tokens.nextToken();

            // folded continuation lines start with a space or a tab
            while (line.startsWith2(" ", StandardCharsets.US_ASCII) || line.startsWith2("\t", StandardCharsets.US_ASCII))
            {
                logicalLine.append(line.sliceFrom(1));
                if (!tokens.hasMoreElements())
                {
                    end = true;
                    break;
                }

                line = tokens.nextToken();
            }

            if (logicalLine.toString().trim().length() > 0)
            {
                MessageHeader header = new MessageHeader();
                header.parse(logicalLine);
                this.addHeader(header);
            }

            logicalLine = new ByteArrayBuilder();
            if (!tokens.hasMoreElements() && !end)
            {
                logicalLine.append(line);
                MessageHeader header = new MessageHeader();
                header.parse(logicalLine);
                this.addHeader(header);
            }
        }

    }

    protected static String removeChar(String originalString, char toBeRemoved)
    {
        int length = originalString.length();
        StringBuffer buffer = new StringBuffer(length);

        for (int i = 0; i < length; ++i)
        {
            char c = originalString.charAt(i);
            if (c != toBeRemoved)
            {
                buffer.append(c);
            }
        }

        return buffer.toString();
    }

    public void setContentType(String contentType) throws InetIoException
    {
        synchronized (this)
        {
            this.contentType = contentType;
        }

        this.setHeader(new MessageHeader(literals[6], contentType));
    }

    public String getContentType()
    {
        return contentType;
    }

    public String getFileName()
    {
        String fileName = null;
        MessageHeader dispositionHeader = this.getHeader(literals[20]);
        if (dispositionHeader != null)
        {
            fileName = dispositionHeader.getQuotedValue();
        }

        return fileName;
    }

    public void setFile(File file)
    {
        this.modified = true;
        this.file = file;
        this.body = literals[7].getBytes(StandardCharsets.US_ASCII);
        this.encodedBody = null;
    }

    public File getFile()
    {
        return this.file;
    }

    public void setText(String text)
    {
        synchronized (this)
        {
            this.setBody(text.getBytes(StandardCharsets.US_ASCII));
        }
    }

    public void setBodyWithCharset(String text, String charsetName) throws InetIoException
    {
        synchronized (this)
        {
            this.modified = true;
            this.body = text.getBytes(charsetName == null ? StandardCharsets.US_ASCII : Charset.forName(charsetName));
            this.encodedBody = null;
            MessageHeader contentTypeHeader = this.getHeader(literals[6]);
            if (contentTypeHeader == null)
            {
                contentTypeHeader = new MessageHeader(literals[6], literals[21]);
            }

            if (contentTypeHeader.getQuotedValue().toLowerCase().startsWith(literals[8]))
            {
                if (charsetName == null)
                {
                    contentTypeHeader.addField(new NameValuePair(literals[3], StandardCharsets.US_ASCII.name()));
                } else
                {
                    contentTypeHeader.addField(new NameValuePair(literals[3], charsetName));
                }
            }

            this.setHeader(contentTypeHeader);
        }
    }

    public void setBody(byte[] body)
    {
        synchronized (this)
        {
            this.modified = true;
            this.body = body;
            this.encodedBody = null;
        }
    }

    public void setBodyFromFile(File file) throws IOException
    {
        synchronized (this)
        {
            InputStream fis = Files.newInputStream(file.toPath());
            Throwable cause = null;
            try
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                int length;
                while ((length = fis.read(buffer)) != -1)
                {
                    baos.write(buffer, 0, length);
                }

                this.setBody(baos.toByteArray());
            } catch (Throwable throwable) {
                cause = throwable;
                throw throwable;
            } finally {
                if (fis != null) {
                    if (cause != null) {
                        try {
                            fis.close();
                        } catch (Throwable closeError) {
                            cause.addSuppressed(closeError);
                        }
                    } else {
                        fis.close();
                    }
                }

            }

        }
    }

    public String getHeaderValue(String headerName)
    {
        String returnValue = null;
        MessageHeader header = this.getHeader(headerName);
        if (header != null)
        {
            returnValue = header.getQuotedValue();
        }

        return returnValue;
    }

    public MessageHeader getHeader(String key)
    {
        MessageHeader returnValue = (MessageHeader)headerIndex.get(key.toLowerCase());
        if (returnValue == null) // fall back to a case-insensitive scan of the keys
        {
            Enumeration e = headerIndex.keys();
            while(e.hasMoreElements()){
                String k = (String)e.nextElement();
                if (k.equalsIgnoreCase(key))
                {
                    returnValue = (MessageHeader)headerIndex.get(k);
                    break;
                }
            }
        }
        return returnValue;
    }

    public byte[] getDecodedBody() throws InetIoException
    {
        byte[] returnValue = null;

        try
        {
            if (this.encodedBody != null)
            {
                Codec protocol = null;
                MessageHeader transferHeader = this.getHeader(literals[12]);
                if (transferHeader != null)
                {
                    protocol = ProtocolFactory.createProtocol(transferHeader.getQuotedValue());
                }

                if (protocol != null)
                {
                    returnValue = protocol.decode((new String(this.encodedBody, StandardCharsets.US_ASCII)).toCharArray());
                } else
                {
                    returnValue = this.encodedBody;
                }
            } else
            {
                returnValue = this.body;
            }
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return returnValue;
    }

    public byte[] getEncodedBody()
    {
        byte[] returnValue = null;
        if (this.encodedBody != null)
        {
            returnValue = this.encodedBody;
        } else
        {
            returnValue = this.body;
        }

        return returnValue;
    }

    public String getBoundary() throws InetIoException
    {
        String returnValue = null;
        MessageHeader header = this.getHeader(literals[6]);
        if (header != null)
        {
            NameValuePair boundaryValue = header.getField(literals[1]);
            if (boundaryValue != null)
            {
                returnValue = boundaryValue.getQuotedValue().trim();
            }
        }

        return returnValue;
    }

    public String getBodyText() throws InetIoException
    {
        String bodyText = null;
        Charset charset = null;

        try
        {
            MessageHeader contentType = this.getHeader(literals[6]);
            String charsetName;
            if (contentType != null)
            {
                NameValuePair charsetValue = contentType.getField(literals[10]);
                if (charsetValue != null)
                {
                    charsetName = charsetValue.getQuotedValue();
                    charset = Charset.forName(charsetName);
                }
            }

            if (charset == null)
            {
                charset = StandardCharsets.ISO_8859_1;
            }

            byte[] decodedBytes = this.getDecodedBody();
            if (decodedBytes != null)
            {
                bodyText = new String(decodedBytes, charset);
            }
        } catch (Exception e)
        {
        }

        if (bodyText == null)
        {
            bodyText = "";
        }

        return bodyText;
    }

    private String randomSuffix()
    {
        double randomDouble = Math.random();
        randomDouble *= 1000.0D;
        return Double.toString(randomDouble);
    }

    public void addPart(MimeMessage part) throws InetIoException
    {
        synchronized (this)
        {
            this.modified = true;
            this.parts.addElement(part);
            if (this.getBoundary() == null)
            {
                String boundary = literals[18] + Long.toString(System.currentTimeMillis()) + "" + this.randomSuffix();
                MessageHeader header = this.getHeader(literals[0]);
                MessageHeader boundaryHeader = new MessageHeader(literals[6], literals[22]);
                if (header != null && header.getQuotedValue().startsWith(literals[4]))
                {
                    boundaryHeader = header;
                }

                boundaryHeader.addField(new NameValuePair(literals[19], boundary));
                this.setHeader(boundaryHeader);
                this.contentType = new String(literals[5]);
            }

            this.removeHeaders(literals[20]);
        }
    }

    public Enumeration getParts()
    {
        return this.parts.elements();
    }

    public void removePart(int index)
    {
        synchronized (this)
        {
            this.modified = true;
            this.parts.removeElementAt(index);
        }
    }

    public void clearParts() {
        synchronized (this)
        {
            parts.clear();
        }
    }

    public void addHeader(MessageHeader header) {
        synchronized (this)
        {
            modified = true;
            if (header.name.toLowerCase().equals(literals[11]))
            {
                contentType = header.value;
            }

            headers.addElement(header);
            headerIndex.put(header.getName().toLowerCase(), header);
        }
    }

    public void setHeader(MessageHeader header)
    {
        synchronized (this)
        {
            modified = true;
            int logInt = indexOfHeader(header.name);
            if (logInt == -1)
            {
                addHeader(header);
            } else
            {
                headers.set(logInt, header);
            }

            headerIndex.put(header.name.toLowerCase(), header);
        }
    }

    public void setHeaderValue(String name, String value) throws InetIoException
    {
        synchronized (this)
        {
            this.setHeader(new MessageHeader(name, value));
        }
    }

    public void appendHeader(String name, String value) throws InetIoException
    {
        this.addHeader(new MessageHeader(name, value));
    }

    public MimeMessage getPart(int index)
    {
        return (MimeMessage)this.parts.elementAt(index);
    }

    public Enumeration getHeaders(String name)
    {
        Vector returnValue = new Vector();

        for (int i = 0; i < headers.size(); ++i) {
            MessageHeader h = (MessageHeader) headers.elementAt(i);
            if (h.getName().equalsIgnoreCase(name)) {
                returnValue.addElement(h);
            }
        }

        return returnValue.elements();
    }

    public void removeHeaders(String name)
    {
        if (headerIndex.containsKey(name.toLowerCase())) {
            modified = true;
            Vector toBeRemoved = new Vector();

            for (int i = 0; i < headers.size(); ++i) {
                MessageHeader h = (MessageHeader) headers.elementAt(i);
                if (h.getName().equalsIgnoreCase(name)) {
                    toBeRemoved.add(h);
                }
            }

            for (int i = 0; i < toBeRemoved.size(); ++i) {
                headers.remove(toBeRemoved.elementAt(i));
            }

            headerIndex.remove(name.toLowerCase());
        }
    }

    private int indexOfHeader(String name)
    {
        int returnValue = -1;

        for (int i = 0; i < headers.size(); ++i) {
            MessageHeader h = (MessageHeader) headers.elementAt(i);
            if (h.name.toLowerCase().equals(name.toLowerCase()))
            {
                returnValue = i;
                break;
            }
        }
        return returnValue;
    }

    public Enumeration getHeaderList()
    {
        return this.headers.elements();
    }

    public static void setContextValue(String ctx)
    {
        context = ctx;
    }

    public static String getContext()
    {
        String returnValue = context;
        return returnValue;
    }

    static {
        // Builds the string table from the encoded data in two passes.
        String[] decoded = new String[24];
        int decIndex = 0;
        String input = "";
        int length = "".length();
        char key = '\f';
        setContextValue("");
        int index = -1;
        outer:
        while (true) {
            int seed = 73;
            index++;
            String segment = input.substring(index, index + key);
            int switchIndex = -1;
            while (true) {
                String value = processBlock2(seed, charsOf(segment));
                switch (switchIndex) {
                    case 0:
                        decoded[decIndex++] = value;
                        if ((index += key) < length) {
                            key = input.charAt(index);
                            break;
                        }
                        literals = decoded;
                        break outer;
                    default:
                        decoded[decIndex++] = value;
                        if ((index += key) < length) {
                            key = input.charAt(index);
                            continue outer;
                        }
                        input = "";
                        length = "".length();
                        key = '\u000f';
                        index = -1;
                        break;
                }
                seed = 12;
                index++;
                segment = input.substring(index, index + key);
                switchIndex = 0;
            }
        }
    }

    private static char[] charsOf(String value) { char[] ch = value.toCharArray(); if (ch.length < 2) ch[0] = (char) (ch[0] ^ 37); return ch; }

    private static String processBlock2(int seed, char[] ch)
    {
        for (int i = 0, length = ch.length; i < length; i++)
        {
            int b = i % 7;
            ch[i] = (char) (ch[i] ^ (seed ^ (b == 0 ? 25 : b == 1 ? 9 : b == 2 ? 12 : b == 3 ? 24 : b == 4 ? 90 : b == 5 ? 51 : 37)));
        }
        return (new String(ch)).intern();
    }
}
