package com.elrorio.inet.mime;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteArray;
import com.elrorio.util.ByteString;
import com.elrorio.util.ByteTokenizer;
import com.elrorio.util.LicenseValidator;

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
    private static String[] strings;
    private static final String[] constants;


    public MimeMessage() {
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
        LicenseValidator validator = new LicenseValidator();
        if (!validator.isLicenseValid()) {
            throw new RuntimeException(validator.getMessages());
        }
        headers = new Vector();
        parts = new Vector();
    }

    public MimeMessage(byte[] message)
            throws MimeException {
        definedBody = null;
        messageBody = null;
        this.message = null;
        contentType = null;
        characterEncoding = null;
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();
        changed = false;
        bodyFile = null;
        this.message = message;
        try {
            ByteArray messageBytes = new ByteArray(message);
            ByteArray rawHeaders = new ByteArray();
            ByteArray rawBody = new ByteArray();
            int bodyStart = messageBytes.indexOf(constants[13].getBytes(StandardCharsets.US_ASCII));
            if (bodyStart != -1) {
                rawHeaders.append(messageBytes.subBytes(0, bodyStart));
                rawBody.append(messageBytes.subBytes(bodyStart + 4));
            } else {
                ByteTokenizer tokenizer = new ByteTokenizer(messageBytes,
                        constants[18].getBytes(StandardCharsets.US_ASCII), true, false);
                boolean bodyFound = false;
                while (tokenizer.hasMoreElements()) {
                    ByteString token = (ByteString) tokenizer.nextElement();
                    if (!bodyFound && (token.indexOf((byte) 32) == 0 || token.indexOf((byte) 9) == 0)) {
                        // folded header line
                        rawHeaders.append(token);
                        rawHeaders.append(constants[18].getBytes(StandardCharsets.US_ASCII));
                        continue;
                    }
                    if (!bodyFound && token.indexOf((byte) 58) != -1) {
                        rawHeaders.append(token);
                        rawHeaders.append(constants[18].getBytes(StandardCharsets.US_ASCII));
                        continue;
                    }
                    bodyFound = true;
                    rawBody.append(token);
                    rawBody.append(constants[18].getBytes(StandardCharsets.US_ASCII));
                }

            }
            parseHeaders(rawHeaders);
            parseBody(rawBody);
        } catch (Exception e) {
            // a malformed message is kept as far as it was parsed
        } finally {
            changed = false;
        }
    }

    public byte[] getMessage()
            throws MimeException {
        if (message != null && !changed) {
            return message;
        }
        ByteArray out = new ByteArray();
        for (int i = 0; i < headers.size(); i++) {
            MimeHeader header = (MimeHeader) headers.elementAt(i);
            out.append(header.toString(), StandardCharsets.US_ASCII);
            out.append(constants[18], StandardCharsets.US_ASCII);
        }

        if (definedBody != null && definedBody.length > 0) {
            out.append(constants[18], StandardCharsets.US_ASCII);
            Codec codec = CodecFactory.getCodec(getContentTransferEncoding());
            int lineLength = 64;
            if (codec != null) {
                char encodedBody[] = codec.encode(definedBody);
                if (codec instanceof Uuencode) {
                    for (int i = 0; i < encodedBody.length; i++) {
                        if (i % lineLength == 0 && i > 0) {
                            out.append('\n');
                        }
                        out.append(encodedBody[i]);
                    }

                } else {
                    out.append(new String(encodedBody), StandardCharsets.US_ASCII);
                }
            } else {
                out.append(definedBody);
            }
            if (parts.size() > 0) {
                out.append(constants[18], StandardCharsets.US_ASCII);
            }
            for (int i = 0; i < parts.size(); i++) {
                if (i != 0 || definedBody != null) {
                    out.append(constants[18], StandardCharsets.US_ASCII);
                }
                out.append(constants[11], StandardCharsets.US_ASCII);
                out.append(getBoundary(), StandardCharsets.US_ASCII);
                out.append(constants[18], StandardCharsets.US_ASCII);
                out.append(((MimeMessage) parts.elementAt(i)).getMessage());
            }

            int count = parts.size();
            if (count > 0) {
                out.append(constants[18], StandardCharsets.US_ASCII);
                out.append(constants[11], StandardCharsets.US_ASCII);
                out.append(getBoundary(), StandardCharsets.US_ASCII);
                out.append(constants[11], StandardCharsets.US_ASCII);
                out.append(constants[18], StandardCharsets.US_ASCII);
            }
        } else {
            out.append(constants[18], StandardCharsets.US_ASCII);
            if (messageBody != null && messageBody.length > 0) {
                out.append(messageBody);
                if (parts.size() > 0) {
                    out.append(constants[18], StandardCharsets.US_ASCII);
                }
            }
            for (int i = 0; i < parts.size(); i++) {
                if (i != 0) {
                    out.append(constants[18], StandardCharsets.US_ASCII);
                }
                out.append(constants[11], StandardCharsets.US_ASCII);
                out.append(getBoundary(), StandardCharsets.US_ASCII);
                out.append(constants[18], StandardCharsets.US_ASCII);
                out.append(((MimeMessage) parts.elementAt(i)).getMessage());
            }

            int count = parts.size();
            if (count > 0) {
                out.append(constants[18], StandardCharsets.US_ASCII);
                out.append(constants[11], StandardCharsets.US_ASCII);
                out.append(getBoundary(), StandardCharsets.US_ASCII);
                out.append(constants[11], StandardCharsets.US_ASCII);
                out.append(constants[18], StandardCharsets.US_ASCII);
            }
        }
        return out.toByteArray();
    }

    private void parseBody(ByteArray messagePart)
            throws UnsupportedEncodingException, MimeException {
        MimeHeader contentTypeHeader = getHeader(constants[4]);
        if (contentTypeHeader == null) {
            messageBody = messagePart.toByteArray();
        } else if (contentTypeHeader.getValue().toLowerCase().startsWith(constants[8])
                   && contentTypeHeader.getAttribute(constants[9]) != null) {
            MimeHeaderAttr boundaryAttr = contentTypeHeader.getAttribute(constants[23]);
            String endBoundaryDelim = (constants[6] + removeChar(boundaryAttr.value.trim(), '"')) + constants[2];
            int beginBoundary = messagePart.indexOf((constants[12] + removeChar(boundaryAttr.value.trim(),
                                                                        '"')) + constants[17],
                                              StandardCharsets.US_ASCII);
            if (beginBoundary == -1) {
                beginBoundary = messagePart.indexOf((constants[11] + removeChar(boundaryAttr.value.trim(),
                                                                        '"')) + constants[11],
                                              StandardCharsets.US_ASCII);
            }
            if (beginBoundary != -1) {
                messagePart = messagePart.subBytes(0, beginBoundary);
            } else {
                messagePart = messagePart.subBytes(0);
            }
            if (messagePart.startsWith(constants[11], StandardCharsets.US_ASCII)) {
                ByteArray tmp = new ByteArray();
                tmp.append(constants[18], StandardCharsets.US_ASCII);
                tmp.append(messagePart);
                messagePart = tmp;
            }
            ByteTokenizer partParser = new ByteTokenizer(messagePart,
                                    endBoundaryDelim.getBytes(StandardCharsets.US_ASCII),
                                    true,
                                    false);
            ByteString partMessage = null;
            if (partParser.hasMoreElements()) {
                partMessage = partParser.nextToken();
                messageBody = partMessage.toByteArray();
            }
            for (; partParser.hasMoreElements(); addPart(new MimeMessage(partMessage.toByteArray()))) {
                partMessage = partParser.nextToken();
            }

        } else {
            messageBody = messagePart.toByteArray();
        }
    }

    private void parseHeaders(ByteArray headerPart)
            throws UnsupportedEncodingException, MimeException {
        byte lineSeparator[] = {
                13, 10
        };
        ByteTokenizer headerParser = new ByteTokenizer(headerPart, lineSeparator, true);
        ByteString headerLine = headerParser.nextToken();
        ByteArray headerTextPart = new ByteArray();
        if (!headerParser.hasMoreElements()) {
            MimeHeader header = new MimeHeader();
            header.parse(headerPart);
            if (header.isValid()) {
                addHeader(header);
            }
        }
        while (headerParser.hasMoreElements()) {
            // set when the last line was a folded continuation that is already consumed
            boolean other = false;
            headerTextPart.append(headerLine);
            headerLine = headerParser.nextToken();
            while (headerLine.startsWith(" ", StandardCharsets.US_ASCII)
                   || headerLine.startsWith("\t", StandardCharsets.US_ASCII)) {
                headerTextPart.append(headerLine.substring(1));
                if (!headerParser.hasMoreElements()) {
                    other = true;
                    break;
                }
                headerLine = headerParser.nextToken();
            }
            if (headerTextPart.toString().trim().length() > 0) {
                MimeHeader newHeader = new MimeHeader();
                newHeader.parse(headerTextPart);
                addHeader(newHeader);
            }
            headerTextPart = new ByteArray();
            if (!headerParser.hasMoreElements() && !other) {
                headerTextPart.append(headerLine);
                MimeHeader newHeader = new MimeHeader();
                newHeader.parse(headerTextPart);
                addHeader(newHeader);
            }
        }

    }

    protected static String removeChar(String raw, char ch) {
        int len = raw.length();
        StringBuffer refined = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            char charAtI = raw.charAt(i);
            if (charAtI != ch) {
                refined.append(charAtI);
            }
        }

        return refined.toString();
    }

    public void setContentType(String contentTypeValue)
            throws MimeException {
        synchronized (this) {
            contentType = contentTypeValue;
        }
        addReplaceHeader(new MimeHeader(constants[4], contentTypeValue));
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentTransferEncoding() {
        String encoding = null;
        MimeHeader header = getHeader(constants[10]);
        if (header != null) {
            encoding = header.getValue();
        }
        return encoding;
    }

    public void setBodyAsFile(File file) {
        changed = true;
        bodyFile = file;
        definedBody = constants[20].getBytes(StandardCharsets.US_ASCII);
        messageBody = null;
    }

    public File getBodyAsFile() {
        return bodyFile;
    }

    public void setBody(String body) {
        synchronized (this) {
            setBody(body.getBytes(StandardCharsets.US_ASCII));
        }
    }

    public void setBody(String body, String characterEncoding)
            throws MimeException {
        synchronized (this) {
            changed = true;
            definedBody = body.getBytes(characterEncoding == null
                    ? StandardCharsets.US_ASCII
                    : Charset.forName(characterEncoding));
            messageBody = null;
            MimeHeader header = getHeader(constants[4]);
            if (header == null) {
                header = new MimeHeader(constants[4], constants[16]);
            }
            if (header.getValue().toLowerCase().startsWith(constants[22])) {
                if (characterEncoding == null) {
                    header.addAttribute(new MimeHeaderAttr(constants[0],
                                                           StandardCharsets.US_ASCII.name()));
                } else {
                    header.addAttribute(new MimeHeaderAttr(constants[0], characterEncoding));
                }
            }
            addReplaceHeader(header);
        }
    }


    /**
     * Set the body of the message reading the data from the file object indicated.
     *
     * @param file the File to be read
     * @throws java.io.IOException if an I/O exception occurs while reading the file data
     */
    public void setBody(File file) throws IOException {
        synchronized (this) {
            try (InputStream is = Files.newInputStream(file.toPath())) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int numRead;
                while ((numRead = is.read(buf)) != -1) {
                    os.write(buf, 0, numRead);
                }
                setBody(os.toByteArray());
            }
        }
    }

    public void setBody(byte[] body) {
        synchronized (this) {
            changed = true;
            definedBody = body;
            messageBody = null;
        }
    }

    public String getHeaderValue(String headerKey) {
        String value = null;
        MimeHeader header = getHeader(headerKey);
        if (header != null) {
            value = header.getValue();
        }
        return value;
    }

    public MimeHeader getHeader(String headerKey) {
        MimeHeader retVal = (MimeHeader) headerIndex.get(headerKey.toLowerCase());
        if (retVal == null) {
            Enumeration keys = headerIndex.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if (key.equalsIgnoreCase(headerKey)) {
                    retVal = (MimeHeader) headerIndex.get(key);
                    return retVal;
                }
            }

        }
        return retVal;
    }

    public String getBody()
            throws MimeException {
        String result = null;
        try {
            Charset cs = null;
            MimeHeader ctHeader = getHeader(constants[14]);
            if (ctHeader != null) {
                MimeHeaderAttr charsetAttr = ctHeader.getAttribute(constants[7]);
                if (charsetAttr != null) {
                    cs = Charset.forName(charsetAttr.getValue());
                }
            }
            if (cs == null) {
                cs = StandardCharsets.ISO_8859_1;
            }
            byte bodyData[] = getBodyData();
            if (bodyData != null) {
                result = new String(bodyData, cs);
            }
        } catch (Exception e) {
            // do nothing...
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    public byte[] getBodyData()
            throws MimeException {
        byte data[] = null;
        try {
            if (messageBody != null) {
                Codec codec = null;
                MimeHeader header = getHeader(constants[19]);
                if (header != null) {
                    codec = CodecFactory.getCodec(header.getValue());
                }
                if (codec != null) {
                    data = codec.decode((new String(messageBody, StandardCharsets.US_ASCII)).toCharArray());
                } else {
                    data = messageBody;
                }
            } else {
                data = definedBody;
            }
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public byte[] getRawBodyData() {
        byte[] body = null;
        if (messageBody != null) {
            body = messageBody;
        } else {
            body = definedBody;
        }
        return body;
    }

    public String getBoundary()
            throws MimeException {
        String boundary = null;
        MimeHeader header = getHeader(constants[4]);
        if (header != null) {
            MimeHeaderAttr attr = header.getAttribute(constants[23]);
            if (attr != null) {
                boundary = attr.getValue().trim();
            }
        }
        return boundary;
    }

    private String generateBoundary() {
        String boundaryPart = Double.toString(Math.random() * 1000D);
        return boundaryPart;
    }


    public void addPart(MimeMessage part)
            throws MimeException {
        synchronized (this) {
            changed = true;
            parts.addElement(part);
            if (getBoundary() == null) {
                String boundary = ((((constants[3] + Long.toString(System.currentTimeMillis()))
                        + "")
                        + generateBoundary()));
                MimeHeader contentTypeHeader = getHeader(constants[4]);
                MimeHeader newContentTypeHeader = new MimeHeader(constants[4], constants[5]);
                if (contentTypeHeader != null && contentTypeHeader.getValue().startsWith(constants[15])) {
                    newContentTypeHeader = contentTypeHeader;
                }
                newContentTypeHeader.addAttribute(new MimeHeaderAttr(constants[23], boundary));
                addReplaceHeader(newContentTypeHeader);
                contentType = new String(constants[1]);
            }
            removeHeader(constants[10]);
        }
    }

    public Enumeration getParts() {
        return parts.elements();
    }

    public void removePart(int index) {
        synchronized (this) {
            changed = true;
            parts.removeElementAt(index);
        }
    }

    public void removeParts() {
        synchronized (this) {
            parts.clear();
        }
    }

    public void addHeader(MimeHeader header) {
        synchronized (this) {
            changed = true;
            if (header.name.toLowerCase().equals(constants[21])) {
                contentType = header.value;
            }
            headers.addElement(header);
            headerIndex.put(header.getName().toLowerCase(), header);
        }
    }

    public void addReplaceHeader(MimeHeader header) {
        synchronized (this) {
            changed = true;
            int indexPos = indexOfHeader(header.name);
            if (indexPos == -1) {
                addHeader(header);
            } else {
                headers.set(indexPos, header);
            }
            headerIndex.put(header.name.toLowerCase(), header);
        }

    }

    public void addReplaceHeader(String name, String value)
            throws MimeException {
        synchronized (this) {
            addReplaceHeader(new MimeHeader(name, value));
        }
    }

    private int indexOfHeader(String headerName) {
        int indexPos = -1;
        for (int i = 0; i < headers.size(); i++) {
            MimeHeader header = (MimeHeader) headers.elementAt(i);
            if (header.name.toLowerCase().equals(headerName.toLowerCase())) {
                indexPos = i;
                break;
            }
        }

        return indexPos;
    }

    public void addHeader(String header, String value)
            throws MimeException {
        addHeader(new MimeHeader(header, value));
    }

    public void removeHeader(String headerName) {
        if (!headerIndex.containsKey(headerName.toLowerCase())) {
            return;
        }
        changed = true;
        headerIndex.remove(headerName.toLowerCase());
        Vector v = new Vector();
        for (int i = 0; i < headers.size(); i++) {
            MimeHeader header = (MimeHeader) headers.elementAt(i);
            if (header.getName().equalsIgnoreCase(headerName)) {
                v.add(header);
            }
        }

        for (int i = 0; i < v.size(); i++) {
            headers.remove(v.elementAt(i));
        }

    }

    public Enumeration getHeaders() {
        return headers.elements();
    }

    public Enumeration getHeaders(String headerName) {
        Vector v = new Vector();
        for (int i = 0; i < headers.size(); i++) {
            MimeHeader header = (MimeHeader) headers.elementAt(i);
            if (header.getName().equalsIgnoreCase(headerName)) {
                v.addElement(header);
            }
        }

        return v.elements();
    }

    public MimeMessage getPart(int index) {
        return (MimeMessage) parts.elementAt(index);
    }

    public static void setStrings(String[] aux) {
        strings = aux;
    }

    public static String[] getStrings() {
        return strings;
    }

    static {
        // Decodes the constant strings used by this class.
        String[] decoded = new String[24];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 7;
        int position = -1;
        setStrings(new String[1]);
        int key = 83;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 4;
            position = -1;
            key = 5;
            lastBlock = true;
        }
        constants = decoded;
    }
}
