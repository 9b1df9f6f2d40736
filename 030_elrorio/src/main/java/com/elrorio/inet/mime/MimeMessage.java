package com.elrorio.inet.mime;

import com.elrorio.fs.ByteBuilder;
import com.elrorio.fs.ByteTokenizer;
import com.elrorio.fs.Flags;
import com.elrorio.fs.LicenseValidator;
import com.elrorio.inet.codec.Base64Codec;
import com.elrorio.inet.codec.Codec;
import com.elrorio.inet.codec.CodecFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MimeMessage implements MimeEntity, Serializable {
    protected byte[] rawBody;
    protected byte[] encodedBody;
    protected byte[] source;
    protected String name;
    protected String label;
    protected Vector headers;
    protected Vector parts;
    protected Hashtable headerMap;
    protected boolean dirty;
    private File file;

    public MimeMessage() {
        rawBody = null;
        encodedBody = null;
        source = null;
        name = null;
        label = null;
        headers = new Vector();
        parts = new Vector();
        headerMap = new Hashtable();
        dirty = false;
        file = null;

        // refuse to create messages without a valid license
        LicenseValidator validator = new LicenseValidator();
        if (!skipCheck) {
            if (!validator.isValid()) {
                throw new RuntimeException(validator.getMessage());
            }
            headers = new Vector();
            parts = new Vector();
        }
        if (Flags.value != 0) {
            skipCheck = !skipCheck;
        }
    }

    public MimeMessage(byte[] data) throws MimeException {
        rawBody = null;
        encodedBody = null;
        source = null;
        name = null;
        label = null;
        headers = new Vector();
        parts = new Vector();
        headerMap = new Hashtable();
        dirty = false;
        file = null;
        source = data;

        try {
            ByteBuilder buffer = new ByteBuilder(data);
            ByteBuilder headerBuffer = new ByteBuilder();
            ByteBuilder bodyBuffer = new ByteBuilder();

            int i = buffer.indexOf(strings[18].getBytes());
            if (i != -1) {
                headerBuffer.append(buffer.subBuffer(0, i));
                bodyBuffer.append(buffer.subBuffer(i + 4));
            } else {
                // no separator found: split line by line, headers first, the rest is the body
                ByteTokenizer lines = new ByteTokenizer(buffer, strings[13].getBytes(), true, false);
                boolean inBody = false;
                while (lines.hasMoreElements()) {
                    ByteBuilder line = (ByteBuilder) lines.nextElement();
                    if (!inBody && (line.indexOf((byte) 32) == 0 || line.indexOf((byte) 9) == 0)) {
                        headerBuffer.append(line);
                        headerBuffer.append(strings[13].getBytes());
                    } else if (!inBody && line.indexOf((byte) 58) != -1) {
                        headerBuffer.append(line);
                        headerBuffer.append(strings[13].getBytes());
                    } else {
                        inBody = true;
                        bodyBuffer.append(line);
                        bodyBuffer.append(strings[13].getBytes());
                    }
                }
            }

            parseHeaders(headerBuffer);
            parseMultipart(bodyBuffer);
        } catch (Exception ignored) {

        } finally {
            dirty = false;
        }
    }

    public byte[] toBytes() throws MimeException {
        if (source != null && !dirty) {
            return source;
        } else {
            try {
                ByteBuilder data = new ByteBuilder();

                for (int i = 0; i < headers.size(); ++i) {
                    data.append(((MimeHeader) headers.elementAt(i)).toString(), strings[12]);
                    data.append(strings[13], strings[12]);
                }

                if (rawBody != null && rawBody.length > 0) {
                    data.append(strings[13], strings[12]);

                    Codec eInfo = CodecFactory.getCodec(getContentType());
                    if (eInfo == null) {
                        data.append(rawBody);
                    } else {
                        char[] content = eInfo.encode(rawBody);

                        if (eInfo instanceof Base64Codec) {
                            // wrap the encoded text into lines of 64 characters
                            for (int i2 = 0; i2 < content.length; ++i2) {
                                if (i2 % 64 == 0 && i2 > 0) {
                                    data.append('\n');
                                }

                                data.append(content[i2]);
                            }
                        } else {
                            data.append(new String(content), strings[12]);
                        }
                    }

                    if (parts.size() > 0) {
                        data.append(strings[13], strings[12]);
                    }

                    for (int index = 0; index < parts.size(); ++index) {
                        data.append(strings[13], strings[12]);
                        data.append(strings[11], strings[12]);
                        data.append(getBoundary(), strings[12]);
                        data.append(strings[13], strings[12]);
                        Object o = parts.elementAt(index);
                        data.append(((MimeMessage) o).toBytes());
                    }
                } else {
                    data.append(strings[13], strings[12]);

                    if (encodedBody != null && encodedBody.length > 0) {
                        data.append(encodedBody);
                        if (parts.size() > 0) {
                            data.append(strings[13], strings[12]);
                        }
                    }

                    for (int index = 0; index < parts.size(); ++index) {
                        if (index > 0) {
                            data.append(strings[13], strings[12]);
                        }

                        data.append(strings[11], strings[12]);
                        data.append(getBoundary(), strings[12]);
                        data.append(strings[13], strings[12]);
                        Object o = parts.elementAt(index);
                        data.append(((MimeMessage) o).toBytes());
                    }
                }

                if (parts.size() > 0) {
                    data.append(strings[13], strings[12]);
                    data.append(strings[11], strings[12]);
                    data.append(getBoundary(), strings[12]);
                    data.append(strings[11], strings[12]);
                    data.append(strings[13], strings[12]);
                }

                return data.toByteArray();
            } catch (UnsupportedEncodingException e2) {
                throw new MimeException(strings[20], e2);
            }
        }
    }

    private void parseMultipart(ByteBuilder source) throws UnsupportedEncodingException, MimeException {
        MimeHeader header = getHeader(strings[4]);
        if (header == null) {
            encodedBody = source.toByteArray();

        } else if (header.getQuotedValue().toLowerCase().startsWith(strings[10])) {

            MimeParameter parameter = header.getParameter(strings[8]);
            if (parameter == null) {
                encodedBody = source.toByteArray();

            } else {
                parameter = header.getParameter(strings[8]);

                String boundary = strings[14] + stripChar(parameter.value.trim(), '"') + strings[13];
                String boundaryEnd = strings[14] + stripChar(parameter.value.trim(), '"') + strings[11];
                int endIndex = source.indexOf(boundaryEnd, strings[12]);
                if (endIndex == -1) {
                    boundaryEnd = strings[11] + stripChar(parameter.value.trim(), '"') + strings[11];
                    endIndex = source.indexOf(boundaryEnd, strings[12]);
                }

                if (endIndex == -1) {
                    source = source.subBuffer(0);
                } else {
                    source = source.subBuffer(0, endIndex);
                }

                if (source.startsWith(strings[11], strings[12])) {
                    ByteBuilder buffer = new ByteBuilder();
                    buffer.append(strings[13], strings[12]);
                    buffer.append(source);
                    source = buffer;
                }

                // the text before the first boundary is kept as the preamble, each further section is a part
                ByteTokenizer parts = new ByteTokenizer(source, boundary.getBytes(strings[12]), true, false);
                ByteBuilder partBuffer = null;
                if (parts.hasMoreElements()) {
                    partBuffer = parts.nextToken();
                    encodedBody = partBuffer.toByteArray();
                }

                while (parts.hasMoreElements()) {
                    partBuffer = parts.nextToken();
                    MimeMessage message = new MimeMessage(partBuffer.toByteArray());
                    addPart(message);
                }
            }
        } else {
            encodedBody = source.toByteArray();
        }
    }

    private void parseHeaders(ByteBuilder source) throws UnsupportedEncodingException, MimeException {
        byte[] CRLF = {13, 10};
        ByteTokenizer lines = new ByteTokenizer(source, CRLF, true);

        ByteBuilder line = lines.nextToken();
        boolean goodHeaders = lines.hasMoreElements();
        if (!goodHeaders) {
            MimeHeader header = new MimeHeader();
            header.parse(source);
            if (header.hasName()) {
                addHeader(header);
            }
        }

        while (lines.hasMoreElements()) {
            boolean endedOnContinuation = false;
            ByteBuilder headerBuffer = new ByteBuilder();
            headerBuffer.append(line);
            line = lines.nextToken();
            // folded header lines start with a space or a tab
            while (line.startsWith(" ", strings[12]) || line.startsWith("\t", strings[12])) {
                headerBuffer.append(line.subBuffer(1));
                if (!lines.hasMoreElements()) {
                    endedOnContinuation = true;
                    break;
                }
                line = lines.nextToken();
            }

            if (headerBuffer.toString().trim().length() > 0) {
                MimeHeader header = new MimeHeader();
                header.parse(headerBuffer);
                addHeader(header);
            }
            headerBuffer = new ByteBuilder();
            boolean hasMoreLines = lines.hasMoreElements();
            if (!hasMoreLines && !endedOnContinuation) {
                headerBuffer.append(line);
                MimeHeader header = new MimeHeader();
                header.parse(headerBuffer);
                addHeader(header);
            }
        }
    }

    protected static String stripChar(String source, char toStrip) {
        int length = source.length();
        StringBuffer result = new StringBuffer(length);

        for (int i = 0; i < length; ++i) {
            char currentChar = source.charAt(i);
            if (currentChar != toStrip) {
                result.append(currentChar);
            }
        }

        return result.toString();
    }

    public void setName(String name) throws MimeException {
        synchronized (this) {
            this.name = name;
        }

        setHeader(new MimeHeader(strings[4], name));
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        String contentType = null;
        MimeHeader contentTypeHeader = getHeader(strings[16]);
        if (contentTypeHeader != null) {
            contentType = contentTypeHeader.getQuotedValue();
        }
        return contentType;
    }

    public void setFile(File file) {
        dirty = true;
        this.file = file;
        rawBody = strings[7].getBytes();
        encodedBody = null;
    }

    public File getFile() {
        return file;
    }

    public void setText(String data) {
        synchronized (this) {
            setRawContent(data.getBytes());
        }
    }

    public void setContent(String data, String encoding) throws MimeException {
        synchronized (this) {
            dirty = true;
            try {
                rawBody = data.getBytes(encoding);
                encodedBody = null;
            } catch (UnsupportedEncodingException e) {
                throw new MimeException(strings[0] + encoding + strings[3], e);
            }

            MimeHeader contentTypeHeader = getHeader(strings[4]);
            if (contentTypeHeader == null) {
                contentTypeHeader = new MimeHeader(strings[4], strings[2]);
            }

            String headerValue = contentTypeHeader.getQuotedValue().toLowerCase();
            boolean textual = headerValue.startsWith(strings[1]);
            if (textual) {
                if (encoding != null) {
                    contentTypeHeader.addParameter(new MimeParameter(strings[5], encoding));
                } else {
                    contentTypeHeader.addParameter(new MimeParameter(strings[5], strings[6]));
                }
            }

            setHeader(contentTypeHeader);
        }
    }

    public void setRawContent(byte[] data) {
        synchronized (this) {
            dirty = true;
            rawBody = data;
            encodedBody = null;
        }
    }

    public void loadFile(File file) throws IOException {
        synchronized (this) {
            FileInputStream fis = new FileInputStream(file);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int bytesRead;
                    if ((bytesRead = fis.read(buffer)) != -1) {
                        baos.write(buffer, 0, bytesRead);
                    } else {
                        setRawContent(baos.toByteArray());
                        break;
                    }
                }
            } catch (IOException e) {
                throw e;
            } finally {
                fis.close();
            }
        }
    }

    public String getHeaderValue(String headerName) {
        String value = null;
        MimeHeader header = getHeader(headerName);
        if (header != null) {
            value = header.getQuotedValue();
        }
        return value;
    }

    public MimeHeader getHeader(String headerName) {
        MimeHeader header = (MimeHeader) headerMap.get(headerName.toLowerCase());
        if (header == null) {
            for (Enumeration keys = headerMap.keys(); keys.hasMoreElements(); ) {
                String key = (String) keys.nextElement();
                if (key.equalsIgnoreCase(headerName)) {
                    header = (MimeHeader) headerMap.get(key);
                    break;
                }
            }
        }

        return header;
    }

    public String getText() throws MimeException {
        String result = null;
        byte[] rawContent = null;

        try {
            String encoding = null;
            MimeHeader contentTypeHeader = getHeader(strings[4]);
            if (contentTypeHeader != null) {
                MimeParameter charsetParameter = contentTypeHeader.getParameter(strings[5]);
                if (charsetParameter != null) {
                    encoding = charsetParameter.getValue();
                }
            }

            if (encoding == null) {
                encoding = strings[19];
            }

            rawContent = getBody();
            if (rawContent != null) {
                result = new String(rawContent, encoding);
            }
        } catch (UnsupportedEncodingException e1) {
            result = new String(rawContent);
        } catch (Exception ignored) {

        }

        if (result == null) {
            return "";
        } else {
            return result;
        }
    }

    public byte[] getBody() throws MimeException {
        byte[] encodedBody = null;
        try {
            if (this.encodedBody != null) {
                Codec decoder = null;
                MimeHeader header = getHeader(strings[16]);
                if (header != null) {
                    decoder = CodecFactory.getCodec(header.getQuotedValue());
                }
                if (decoder != null) {
                    char[] chars = (new String(this.encodedBody, strings[12])).toCharArray();
                    encodedBody = decoder.decode(chars);
                } else {
                    encodedBody = this.encodedBody;
                }
            } else {
                byte[] rawBody = this.rawBody;
                encodedBody = rawBody;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedBody;
    }

    public byte[] getRawBytes() {
        byte[] result = null;
        if (encodedBody != null) {
            result = encodedBody;
        } else {
            byte[] tempVar = rawBody;
            result = tempVar;
        }
        return result;
    }

    public String getBoundary() throws MimeException {
        String boundary = null;
        MimeHeader contentType = getHeader(strings[4]);
        if (contentType != null) {
            MimeParameter boundaryParameter = contentType.getParameter(strings[8]);
            if (boundaryParameter != null) {
                boundary = boundaryParameter.getValue().trim();
            }
        }

        return boundary;
    }

    private String nextRandomId() {
        double d = Math.random() * 1000.0;
        return Double.toString(d);
    }

    public void addPart(MimeMessage part) throws MimeException {
        synchronized (this) {
            dirty = true;
            parts.addElement(part);
            String boundary = getBoundary();
            if (boundary == null) {
                String uniqueId = new String(strings[15]);
                uniqueId = uniqueId + Long.toString(System.currentTimeMillis()) + "";
                uniqueId = uniqueId + nextRandomId();
                MimeHeader contentTypeHeader = getHeader(strings[4]);
                boolean newHeader = true;
                if (contentTypeHeader != null) {
                    String contentType = contentTypeHeader.getQuotedValue();
                    if (contentType.startsWith(strings[10])) {
                        newHeader = false;
                    }
                }

                if (newHeader) {
                    contentTypeHeader = new MimeHeader(strings[4], strings[17]);
                }

                contentTypeHeader.addParameter(new MimeParameter(strings[8], uniqueId));
                setHeader(contentTypeHeader);
                name = new String(strings[17]);
            }
            removeHeader(strings[16]);
        }
    }

    public Enumeration getParts() {
        return parts.elements();
    }

    public void removePart(int index) {
        synchronized (this) {
            dirty = true;
            parts.removeElementAt(index);
        }
    }

    public void clearParts() {
        synchronized (this) {
            parts.clear();
        }
    }

    public void addHeader(MimeHeader header) {
        synchronized (this) {
            dirty = true;
            String headerType = header.name.toLowerCase();
            boolean goodHeader = headerType.equals(strings[9]);
            if (goodHeader) {
                name = header.value;
            }
            headers.addElement(header);
            headerMap.put(header.getName().toLowerCase(), header);
        }
    }

    public void setHeader(MimeHeader header) {
        synchronized (this) {
            dirty = true;
            int headerIndex = indexOfHeader(header.name);
            boolean goodHeader = headerIndex != -1;
            if (goodHeader) {
                headers.set(headerIndex, header);
            } else {
                addHeader(header);
            }

            headerMap.put(header.name.toLowerCase(), header);
        }
    }

    public void setHeader(String name, String value) throws MimeException {
        synchronized (this) {
            MimeHeader header = new MimeHeader(name, value);
            setHeader(header);
        }
    }

    private int indexOfHeader(String headerName) {
        int i = 0;
        int retIndex = -1;
        while (i < headers.size()) {
            MimeHeader header = (MimeHeader) headers.elementAt(i);
            boolean matched = header.name.toLowerCase().equals(headerName.toLowerCase());
            if (matched) {
                retIndex = i;
                break;
            }
            ++i;
        }

        return retIndex;
    }

    public void addHeader(String headerName, String headerValue) throws MimeException {
        MimeHeader header = new MimeHeader(headerName, headerValue);

        addHeader(header);
    }

    public void removeHeader(String headerName) {
        if (!headerMap.containsKey(headerName.toLowerCase())) {
            return;
        }

        dirty = true;
        Vector headersToRemove = new Vector();
        int i = 0;
        while (i < headers.size()) {
            MimeHeader header = (MimeHeader) headers.elementAt(i);
            if (header.getName().equalsIgnoreCase(headerName))
                headersToRemove.add(header);
            ++i;
        }

        for (int j = 0; j < headersToRemove.size(); ++j) {
            MimeHeader header = (MimeHeader) headersToRemove.elementAt(j);
            headers.remove(header);
        }
        headerMap.remove(headerName.toLowerCase());
    }

    public Enumeration getHeaders() {
        return headers.elements();
    }

    public Enumeration getHeadersByName(String headerName) {
        Vector resultSet = new Vector();
        for (int i = 0; i < headers.size(); ++i) {
            MimeHeader header = (MimeHeader) headers.elementAt(i);
            if (header.getName().equalsIgnoreCase(headerName)) {
                resultSet.addElement(header);
            }
        }

        return resultSet.elements();
    }

    public MimeMessage getPart(int index) {
        return (MimeMessage) parts.elementAt(index);
    }

    public static boolean skipCheck;

    private static final String[] strings;
    static {
        String[] strings_ = new String[21];
        
        char[] chars_0 = "".toCharArray();
        for (int j_0 = 0, k_0 = chars_0.length; j_0 < k_0; ++j_0) 
          chars_0[j_0] ^= 
            (  ( j_0 % 5 ) == 0 ? 65 :
            ( ( j_0 % 5 ) == 1 ? 51 :
            ( ( j_0 % 5 ) == 2 ? 120 :
            ( ( j_0 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[0] = (new String(chars_0)).intern();
        char[] chars_1 = "".toCharArray();
        for (int j_1 = 0, k_1 = chars_1.length; j_1 < k_1; ++j_1) 
          chars_1[j_1] ^= 
            (  ( j_1 % 5 ) == 0 ? 65 :
            ( ( j_1 % 5 ) == 1 ? 51 :
            ( ( j_1 % 5 ) == 2 ? 120 :
            ( ( j_1 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[1] = (new String(chars_1)).intern();
        char[] chars_2 = "".toCharArray();
        for (int j_2 = 0, k_2 = chars_2.length; j_2 < k_2; ++j_2) 
          chars_2[j_2] ^= 
            (  ( j_2 % 5 ) == 0 ? 65 :
            ( ( j_2 % 5 ) == 1 ? 51 :
            ( ( j_2 % 5 ) == 2 ? 120 :
            ( ( j_2 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[2] = (new String(chars_2)).intern();
        char[] chars_3 = "".toCharArray();
        for (int j_3 = 0, k_3 = chars_3.length; j_3 < k_3; ++j_3) 
          chars_3[j_3] ^= 
            (  ( j_3 % 5 ) == 0 ? 65 :
            ( ( j_3 % 5 ) == 1 ? 51 :
            ( ( j_3 % 5 ) == 2 ? 120 :
            ( ( j_3 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[3] = (new String(chars_3)).intern();
        char[] chars_4 = "".toCharArray();
        for (int j_4 = 0, k_4 = chars_4.length; j_4 < k_4; ++j_4) 
          chars_4[j_4] ^= 
            (  ( j_4 % 5 ) == 0 ? 65 :
            ( ( j_4 % 5 ) == 1 ? 51 :
            ( ( j_4 % 5 ) == 2 ? 120 :
            ( ( j_4 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[4] = (new String(chars_4)).intern();
        char[] chars_5 = "".toCharArray();
        for (int j_5 = 0, k_5 = chars_5.length; j_5 < k_5; ++j_5) 
          chars_5[j_5] ^= 
            (  ( j_5 % 5 ) == 0 ? 65 :
            ( ( j_5 % 5 ) == 1 ? 51 :
            ( ( j_5 % 5 ) == 2 ? 120 :
            ( ( j_5 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[5] = (new String(chars_5)).intern();
        char[] chars_6 = "".toCharArray();
        for (int j_6 = 0, k_6 = chars_6.length; j_6 < k_6; ++j_6) 
          chars_6[j_6] ^= 
            (  ( j_6 % 5 ) == 0 ? 65 :
            ( ( j_6 % 5 ) == 1 ? 51 :
            ( ( j_6 % 5 ) == 2 ? 120 :
            ( ( j_6 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[6] = (new String(chars_6)).intern();
        char[] chars_7 = "".toCharArray();
        for (int j_7 = 0, k_7 = chars_7.length; j_7 < k_7; ++j_7) 
          chars_7[j_7] ^= 
            (  ( j_7 % 5 ) == 0 ? 65 :
            ( ( j_7 % 5 ) == 1 ? 51 :
            ( ( j_7 % 5 ) == 2 ? 120 :
            ( ( j_7 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[7] = (new String(chars_7)).intern();
        char[] chars_8 = "".toCharArray();
        for (int j_8 = 0, k_8 = chars_8.length; j_8 < k_8; ++j_8) 
          chars_8[j_8] ^= 
            (  ( j_8 % 5 ) == 0 ? 65 :
            ( ( j_8 % 5 ) == 1 ? 51 :
            ( ( j_8 % 5 ) == 2 ? 120 :
            ( ( j_8 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[8] = (new String(chars_8)).intern();
        char[] chars_9 = "".toCharArray();
        for (int j_9 = 0, k_9 = chars_9.length; j_9 < k_9; ++j_9) 
          chars_9[j_9] ^= 
            (  ( j_9 % 5 ) == 0 ? 65 :
            ( ( j_9 % 5 ) == 1 ? 51 :
            ( ( j_9 % 5 ) == 2 ? 120 :
            ( ( j_9 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[9] = (new String(chars_9)).intern();
        char[] chars_10 = "".toCharArray();
        for (int j_10 = 0, k_10 = chars_10.length; j_10 < k_10; ++j_10) 
          chars_10[j_10] ^= 
            (  ( j_10 % 5 ) == 0 ? 65 :
            ( ( j_10 % 5 ) == 1 ? 51 :
            ( ( j_10 % 5 ) == 2 ? 120 :
            ( ( j_10 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[10] = (new String(chars_10)).intern();
        char[] chars_11 = "".toCharArray();
        for (int j_11 = 0, k_11 = chars_11.length; j_11 < k_11; ++j_11) 
          chars_11[j_11] ^= 
            (  ( j_11 % 5 ) == 0 ? 65 :
            ( ( j_11 % 5 ) == 1 ? 51 :
            ( ( j_11 % 5 ) == 2 ? 120 :
            ( ( j_11 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[11] = (new String(chars_11)).intern();
        char[] chars_12 = "".toCharArray();
        for (int j_12 = 0, k_12 = chars_12.length; j_12 < k_12; ++j_12) 
          chars_12[j_12] ^= 
            (  ( j_12 % 5 ) == 0 ? 65 :
            ( ( j_12 % 5 ) == 1 ? 51 :
            ( ( j_12 % 5 ) == 2 ? 120 :
            ( ( j_12 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[12] = (new String(chars_12)).intern();
        char[] chars_13 = "".toCharArray();
        for (int j_13 = 0, k_13 = chars_13.length; j_13 < k_13; ++j_13) 
          chars_13[j_13] ^= 
            (  ( j_13 % 5 ) == 0 ? 65 :
            ( ( j_13 % 5 ) == 1 ? 51 :
            ( ( j_13 % 5 ) == 2 ? 120 :
            ( ( j_13 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[13] = (new String(chars_13)).intern();
        char[] chars_14 = "".toCharArray();
        for (int j_14 = 0, k_14 = chars_14.length; j_14 < k_14; ++j_14) 
          chars_14[j_14] ^= 
            (  ( j_14 % 5 ) == 0 ? 65 :
            ( ( j_14 % 5 ) == 1 ? 51 :
            ( ( j_14 % 5 ) == 2 ? 120 :
            ( ( j_14 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[14] = (new String(chars_14)).intern();
        char[] chars_15 = "".toCharArray();
        for (int j_15 = 0, k_15 = chars_15.length; j_15 < k_15; ++j_15) 
          chars_15[j_15] ^= 
            (  ( j_15 % 5 ) == 0 ? 65 :
            ( ( j_15 % 5 ) == 1 ? 51 :
            ( ( j_15 % 5 ) == 2 ? 120 :
            ( ( j_15 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[15] = (new String(chars_15)).intern();
        char[] chars_16 = "".toCharArray();
        for (int j_16 = 0, k_16 = chars_16.length; j_16 < k_16; ++j_16) 
          chars_16[j_16] ^= 
            (  ( j_16 % 5 ) == 0 ? 65 :
            ( ( j_16 % 5 ) == 1 ? 51 :
            ( ( j_16 % 5 ) == 2 ? 120 :
            ( ( j_16 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[16] = (new String(chars_16)).intern();
        char[] chars_17 = "".toCharArray();
        for (int j_17 = 0, k_17 = chars_17.length; j_17 < k_17; ++j_17) 
          chars_17[j_17] ^= 
            (  ( j_17 % 5 ) == 0 ? 65 :
            ( ( j_17 % 5 ) == 1 ? 51 :
            ( ( j_17 % 5 ) == 2 ? 120 :
            ( ( j_17 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[17] = (new String(chars_17)).intern();
        char[] chars_18 = "".toCharArray();
        for (int j_18 = 0, k_18 = chars_18.length; j_18 < k_18; ++j_18) 
          chars_18[j_18] ^= 
            (  ( j_18 % 5 ) == 0 ? 65 :
            ( ( j_18 % 5 ) == 1 ? 51 :
            ( ( j_18 % 5 ) == 2 ? 120 :
            ( ( j_18 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[18] = (new String(chars_18)).intern();
        char[] chars_19 = "".toCharArray();
        for (int j_19 = 0, k_19 = chars_19.length; j_19 < k_19; ++j_19) 
          chars_19[j_19] ^= 
            (  ( j_19 % 5 ) == 0 ? 65 :
            ( ( j_19 % 5 ) == 1 ? 51 :
            ( ( j_19 % 5 ) == 2 ? 120 :
            ( ( j_19 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[19] = (new String(chars_19)).intern();
        char[] chars_20 = "".toCharArray();
        for (int j_20 = 0, k_20 = chars_20.length; j_20 < k_20; ++j_20) 
          chars_20[j_20] ^= 
            (  ( j_20 % 5 ) == 0 ? 65 :
            ( ( j_20 % 5 ) == 1 ? 51 :
            ( ( j_20 % 5 ) == 2 ? 120 :
            ( ( j_20 % 5 ) == 3 ? 76 :
            30 )))); 
          strings_[20] = (new String(chars_20)).intern();
        strings = strings_;
  }
}
