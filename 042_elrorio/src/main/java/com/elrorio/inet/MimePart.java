package com.elrorio.inet;

import com.elrorio.util.ByteBuilder2;
import com.elrorio.util.ByteTokenizer;
import com.elrorio.util.LicenseChecker;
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

/**
 * A single MIME part of a complete MIME-encoded data set. It is made up of a
 * set of headers, a body and possibly a set of sub-parts. Each sub-part is
 * also an instance of this class.
 * <p>
 *
 * See RFC 2045 for more on the MIME standard.
 */
public class MimePart implements Serializable {

    private static final String[] strings;

    static {
        String[] decoded = new String[24];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setDebugMode(false);
        char partLength = '\u0002';
        int position = -1;

        // each entry is preceded by its length and masked with XOR
        outer:
        while (true) {
            int key = 94;
            position++;
            String part = data.substring(position, position + partLength);
            int stage = -1;

            while (true) {
                char[] chars = part.toCharArray();
                int length = chars.length;
                int index = 0;

                do {
                    int mask;

                    switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 81;
                        break;
                    }

                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < length);

                String value = new String(chars).intern();

                switch (stage) {
                case 0:
                    decoded[count++] = value;

                    if ((position += partLength) < dataLength) {
                        partLength = data.charAt(position);
                        break;
                    }

                    strings = decoded;
                    break outer;
                default:
                    decoded[count++] = value;

                    if ((position += partLength) < dataLength) {
                        partLength = data.charAt(position);
                        continue outer;
                    }

                    data = "";
                    dataLength = "".length();
                    partLength = '\r';
                    position = -1;
                    break;
                }

                key = 84;
                position++;
                part = data.substring(position, position + partLength);
                stage = 0;
            }
        }
    }

    /** The body of the MIME part. */
    protected byte[] body = null;

    /**
     * The un-decoded form of the body. This is used if the MIME data has not be
     * modified yet.
     */
    protected byte[] encodedBody = null;

    /** The unprocessed data the part was parsed from. */
    protected byte[] rawData;

    /** The content type of the part. */
    protected String contentType;

    protected String preamble;

    /** The MIME part headers. */
    protected Vector headers;

    /** The MIME part sub-parts (if this part is a multi-part) */
    protected Vector parts;

    /** Keeps track of headers by name. */
    protected Hashtable headerIndex;

    /**
     * Whether the MimePart has been modified since it was created or parsed
     * from an existing MIME source.
     */
    protected boolean modified;

    /** The file set as the body of this MimePart. */
    private File sourceFile;

    /**
     * Class-wide mode flag; when set, several parsing and building loops stop
     * after their first step.
     */
    private static boolean debugMode;

    /**
     * Constructs a MimePart with no headers or body. Throws a RuntimeException
     * when the license check fails.
     */
    public MimePart() {
        rawData = null;
        contentType = (null);
        preamble = (null);
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();
        modified = (false);
        this.sourceFile = null;
        LicenseChecker checker = new LicenseChecker();

        if (!checker.isValid()) {
            throw new RuntimeException(checker.getMessage());
        }

        headers = new Vector();
        parts = new Vector();
    }

    /**
     * Parses the MIME data provided by byteSource as a sequence of MIME-encoded
     * bytes. If the data has sub parts, the MimePart has accessors for
     * accessing the sub-parts directly.
     * <p>
     *
     * Parsing errors are not thrown; the part keeps whatever was parsed.
     */
    public MimePart(byte[] byteSource) throws HeaderException {
        boolean notDebug = isNotDebugMode();
        rawData = null;
        contentType = null;
        preamble = null;
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();
        modified = false;
        sourceFile = null;
        this.rawData = byteSource;

        try {
            ByteBuilder2 byteData = new ByteBuilder2(byteSource);
            ByteBuilder2 headerData = null;
            ByteBuilder2 bodyData = null;
            headerData = new ByteBuilder2();
            bodyData = new ByteBuilder2();

            int indexOfEoh = byteData.indexOf(
                    strings[19].getBytes(StandardCharsets.US_ASCII));

            if (indexOfEoh != -1) {
                headerData.append(byteData.substring(0, indexOfEoh));
                bodyData.append(byteData.substring(indexOfEoh + 4));
                if (notDebug) {
                    parseHeaders(headerData);
                    parseMultipart(bodyData);
                    return;
                }
            }

            // no separator between headers and body, split line by line
            ByteTokenizer tk = new ByteTokenizer(byteData,
                    strings[0].getBytes(StandardCharsets.US_ASCII), true,
                    false);

            boolean exitingCR = false;
            int lineNumber = 0;

            while (tk.hasMoreElements()) {
                ByteBuilder2 line = (ByteBuilder2) tk.nextElement();

                if (!notDebug) {
                    return;
                }

                if (!exitingCR && (line.indexOf((byte) ' ') == 0
                        || line.indexOf((byte) '\t') == 0)) {
                    // a folded line continues the previous header
                    headerData.append(line);
                    headerData.append(strings[0]
                            .getBytes(StandardCharsets.US_ASCII));
                } else if (!exitingCR && line.indexOf((byte) ':') != -1) {
                    // a line with a colon is still a header
                    headerData.append(line);
                    headerData.append(strings[0]
                            .getBytes(StandardCharsets.US_ASCII));
                } else {
                    // the first other line starts the body
                    exitingCR = true;
                    bodyData.append(line);
                    bodyData.append(strings[0]
                            .getBytes(StandardCharsets.US_ASCII));
                }

                lineNumber++;
            }

            parseHeaders(headerData);
            parseMultipart(bodyData);
        } catch (Exception e) {
        } finally {
            modified = false;
        }

    }

    /**************************************************************************
     * Converts the MimePart into raw MIME data. If no part of the MimePart was
     * modified since it was created from MIME data, the original raw data is
     * returned.
     * <p>
     *
     * If the MimePart was modified, or was not created from MIME data, the
     * MIME data is rebuilt from the headers, the body and the sub-parts.
     */
    public byte[] toBytes() throws HeaderException {
        boolean debug = isDebugMode();

        // if we weren't modified then the raw data is up to date, just send it
        if (!(rawData == null || modified)) {
            return rawData;
        }

        ByteBuilder2 buf = new ByteBuilder2();
        boolean headersComplete = true;

        // the headers
        for (int ii = 0; ii < headers.size(); ++ii) {
            MimeHeader header = (MimeHeader) headers.elementAt(ii);

            buf.append(header.toString(), StandardCharsets.US_ASCII);
            buf.append(strings[0], StandardCharsets.US_ASCII);

            if (debug) {
                headersComplete = false;
                break;
            }
        }

        boolean bodyWritten = headersComplete && body != null
                && body.length > 0;

        if (bodyWritten) {
            // end the headers
            buf.append(strings[0], StandardCharsets.US_ASCII);
            Codec codec = CodecFactory.getCodec(getTransferEncoding());

            int numLines = parts.size();

            if (codec != null) {
                char[] encodedData = codec.encode(body);

                // Add line feeds to encoded uuencoded data
                if (codec instanceof Uuencode) {
                    for (int ii = 0; ii < encodedData.length; ++ii) {
                        if (debug) {
                            return buf.toByteArray();
                        }

                        if (ii % 64 == 0 && ii > 0) {
                            buf.append('\n');
                        }

                        buf.append(encodedData[ii]);
                    }
                } else {
                    buf.append(new String(encodedData),
                            StandardCharsets.US_ASCII);
                }

                if (debug) {
                    buf.append(body);
                }
            } else {
                // no transfer encoding, write the body as it is
                buf.append(body);
            }

            // write a blank line between the body and first sub-part
            if (numLines > 0) {
                buf.append(strings[0], StandardCharsets.US_ASCII);
            }
        } else {
            if (headersComplete) {
                // end the headers
                buf.append(strings[0], StandardCharsets.US_ASCII);
            }

            // send out the encoded body if we have it
            if (encodedBody != null && encodedBody.length > 0) {
                buf.append(encodedBody);

                // this part had an encoded body, and a sub-part, so start the
                // sub-part
                if (parts.size() > 0) {
                    buf.append(strings[0], StandardCharsets.US_ASCII);
                }
            }
        }

        // the sub-parts of this part
        for (int ii = 0; ii < parts.size(); ++ii) {
            if (debug) {
                return buf.toByteArray();
            }

            if (ii != 0 || bodyWritten) {
                buf.append(strings[0], StandardCharsets.US_ASCII);
            }

            buf.append(strings[23], StandardCharsets.US_ASCII);
            buf.append(getBoundary(), StandardCharsets.US_ASCII);
            buf.append(strings[0], StandardCharsets.US_ASCII);
            buf.append(((MimePart) parts.elementAt(ii)).toBytes());
        }

        // end the multipart if any sub-parts were written
        if (parts.size() > 0) {
            buf.append(strings[0], StandardCharsets.US_ASCII);
            buf.append(strings[23], StandardCharsets.US_ASCII);
            buf.append(getBoundary(), StandardCharsets.US_ASCII);
            buf.append(strings[23], StandardCharsets.US_ASCII);
            buf.append(strings[0], StandardCharsets.US_ASCII);
        }

        return buf.toByteArray();
    }

    /**
     * If the part is a multi part, splits the body at the part boundary into
     * the encoded body and the sub-parts. Otherwise the whole body is kept as
     * the encoded body.
     */
    private void parseMultipart(ByteBuilder2 bodyData)
            throws java.io.UnsupportedEncodingException, HeaderException {
        boolean byCount = isNotDebugMode();
        MimeHeader header = this.getHeader(MimePart.strings[13]);

        if (header == null) {
            encodedBody = bodyData.toByteArray();

            if (byCount) {
                return;
            }
        }

        if (header.getQuotedValue().toLowerCase()
                .startsWith(MimePart.strings[2])
                && header.getField(MimePart.strings[14]) != null) {
            NameValuePair boundaryField = header
                    .getField(MimePart.strings[20]);
            String boundary = MimePart.strings[10]
                    + removeChar(boundaryField.value.trim(), '\"')
                    + MimePart.strings[21];

            int firstBoundary = bodyData.indexOf(
                    MimePart.strings[15]
                            + removeChar(boundaryField.value.trim(), '\"')
                            + MimePart.strings[5],

                    StandardCharsets.US_ASCII);

            if (firstBoundary == -1) {
                firstBoundary = bodyData.indexOf(
                            MimePart.strings[23]
                            + removeChar(boundaryField.value.trim(), '\"')
                            + MimePart.strings[23],

                StandardCharsets.US_ASCII);
            }

            if (firstBoundary == -1) {
                bodyData = bodyData.substring(0);

                if (!byCount) {
                    bodyData = bodyData.substring(0, firstBoundary);
                }
            } else {
                bodyData = bodyData.substring(0, firstBoundary);
            }

            if (bodyData.startsWith(
                        MimePart.strings[23], StandardCharsets.US_ASCII)) {
                ByteBuilder2 sb = new ByteBuilder2();

                sb.append(MimePart.strings[0], StandardCharsets.US_ASCII);
                sb.append(bodyData);
                bodyData = sb;
            }

            ByteTokenizer partData = new ByteTokenizer(bodyData,
                    boundary.getBytes(StandardCharsets.US_ASCII), true, false);

            // this first section (up to the first part) is automatically the
            // encoded body
            if (partData.hasMoreElements()) {
                ByteBuilder2 dat = partData.nextToken();

                encodedBody = dat.toByteArray();
            }

            while (partData.hasMoreElements()) {
                ByteBuilder2 dat = partData.nextToken();
                MimePart part = new MimePart(dat.toByteArray());

                addPart(part);

                if (!byCount) {
                    return;
                }
            }

            if (!byCount) {
                encodedBody = bodyData.toByteArray();
            }
        } else {
            // if it's not multipart just stuff the body in the body
            encodedBody = bodyData.toByteArray();

            return;
        }
    }

    private void parseHeaders(ByteBuilder2 headerData)
            throws java.io.UnsupportedEncodingException, HeaderException {
        byte[] delims = new byte[] { '\r', '\n' };
        boolean notDebug = isNotDebugMode();
        ByteTokenizer tk = new ByteTokenizer(headerData, delims, true);
        ByteBuilder2 line = tk.nextToken();
        ByteBuilder2 sb = new ByteBuilder2();

        if (!tk.hasMoreElements()) {
            MimeHeader header = new MimeHeader();

            header.parseStream(headerData);

            if (header.hasName()) {
                addHeader(header);
            }

        }

        while (tk.hasMoreElements()) {
            boolean endOfHeader = false;

            sb.append(line);

            line = tk.nextToken();

            while (endOfHeader == false) {
                if (line.startsWith(" ", StandardCharsets.US_ASCII)
                        || (notDebug && line.startsWith("\t",
                                StandardCharsets.US_ASCII))) {
                    // a folded line: drop its first whitespace character and
                    // join it to the header
                    sb.append(line.substring(1));
                    endOfHeader = !(tk.hasMoreElements());

                    if (endOfHeader == false) {
                        line = tk.nextToken();
                    }

                    if (!notDebug) {
                        endOfHeader = true;
                    }
                } else if (!notDebug) {
                    if (line.startsWith("\t", StandardCharsets.US_ASCII)) {
                        line = tk.nextToken();
                    }

                    endOfHeader = true;
                } else {
                    break;
                }
            }

            if (sb.toString().trim().length() > 0) {
                MimeHeader header = new MimeHeader();

                header.parseStream(sb);
                addHeader(header);
            }

            sb = new ByteBuilder2();

            // the last line was not folded into the previous header, so it is
            // a header of its own
            if (!(tk.hasMoreElements() || endOfHeader)) {
                sb.append(line);

                MimeHeader header = new MimeHeader();

                header.parseStream(sb);
                addHeader(header);
            }

            if (!notDebug) {
                break;
            }
        }
    }

    /**
     * Returns the string with all occurrences of the character removed. Do
     * not pass Null strings to this method or an exception will result.
     */
    protected static String removeChar(String s, char c) {
        int len = s.length();
        boolean debug = isDebugMode();
        StringBuffer b = new StringBuffer(len);

        for (int ii = 0; ii < len; ++ii) {
            if (debug) {
                return s;
            }

            char currentChar = s.charAt(ii);

            if (currentChar != c) {
                b.append(currentChar);
            }
        }

        String buf = b.toString();

        return buf;
    }

    /**
     * Sets the data of the content-type header field in the MIME part. If there
     * is no content-type field in the header, one is added.
     */
    public void setContentType(String contentType) throws HeaderException {
        synchronized (this) {
            this.contentType = contentType;
        }
        setHeader(new MimeHeader(MimePart.strings[9], contentType));
    }

    /**
     * Returns the data of the content-type header or null if one doesn't exist.
     */
    public String getContentType() {
        return this.contentType;
    }

    /**
     * Returns the value of the content transfer encoding field or null if
     * doesn't exist.
     */
    public String getTransferEncoding() {
        MimeHeader header = getHeader(MimePart.strings[16]);
        String encoding = null;

        if (header != null) {
            encoding = header.getQuotedValue();
        }

        return encoding;
    }

    /**
     * Sets the file that will be used as the body of this mime part. This
     * affects the current MimePart only, not any sub-parts.
     */
    public void setFile(File file) {
        modified = (true);
        this.sourceFile = file;
        this.body = MimePart.strings[22].getBytes(StandardCharsets.US_ASCII);
        encodedBody = null;
    }

    /**
     * Returns the file set with setFile() or null.
     */
    public File getFile() {
        return sourceFile;
    }

    /**
     * Updates the body of the MIME part with the provided string value.
     * Existing data is dumped, not appended to. The string is broken down into
     * bytes with the US_ASCII set so any high value characters will really mess
     * things up. Doesn't change any headers so if the new body contains
     * something that is not US_ASCII the headers might not match the content.
     */
    public void setBodyText(String bodyAsText) {
        synchronized (this) {
            setBody(bodyAsText.getBytes(StandardCharsets.US_ASCII));
        }
    }

    /**
     * Replaces the body with the text encoded in the given character set and
     * updates the content-type header.
     */
    public void setText(String newBodyAsText, String characterSetEncoding)
            throws HeaderException {

        boolean notDebug = isNotDebugMode();

        synchronized (this) {
            this.modified = true;
            this.body = newBodyAsText
                    .getBytes(Charset.forName(characterSetEncoding));
            this.encodedBody = null;
            MimeHeader header = getHeader(MimePart.strings[9]);

            if (header == null) {
                header = new MimeHeader(MimePart.strings[9],
                        MimePart.strings[11]);
            }

            if (header.getQuotedValue().toLowerCase()
                    .startsWith(MimePart.strings[18])) {
                if (characterSetEncoding == null) {
                    header.addField(new NameValuePair(MimePart.strings[4],
                            StandardCharsets.US_ASCII.name()));
                }

                if (characterSetEncoding != null || !notDebug) {
                    header.addField(new NameValuePair(MimePart.strings[4],
                            characterSetEncoding));
                }
            }

            setHeader(header);
        }
    }

    /**
     * Replaces the current body of the mime part with the provided body. Drops
     * the encoded body so it <em>will</em> be encoded on the next toBytes().
     * Does not change headers such as the content-type or character encoding.
     */
    public void setBody(byte[] newBody) {
        synchronized (this) {
            this.modified = true;
            this.body = newBody;
            this.encodedBody = null;
        }
    }

    /**
     * Updates the body of the current mime part with data in specified file.
     * Headers not modified. This affects the current MimePart only, not any
     * sub-parts.
     */
    public void loadFromFile(File file) throws IOException {
        boolean debug = isDebugMode();

        synchronized (this) {
            try (InputStream inStream = Files.newInputStream(file.toPath())) {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

                byte[] buffer = new byte[1024];
                int bytesRead = 0;

                while ((bytesRead = inStream.read(buffer)) != -1) {
                    byteOut.write(buffer, 0, bytesRead);

                    if (debug) {
                        return;
                    }
                }

                setBody(byteOut.toByteArray());
            }
        }

    }

    /**
     * Returns the data of the header specified by name, or null if no header by
     * that name exists. Header names are not case sensitive.
     */
    public String getHeaderValue(String name) {
        MimeHeader header = getHeader(name);

        String buffer = null;

        if (header != null) {
            buffer = header.getQuotedValue();
        }

        return buffer;
    }

    /** Returns the specified header, or null if no header has that name. */
    public MimeHeader getHeader(String name) {
        boolean debug = isDebugMode();
        MimeHeader header = (MimeHeader) headerIndex.get(name.toLowerCase());

        if (header == null) {
            Enumeration keys = headerIndex.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();

                if (key.equalsIgnoreCase(name)) {
                    header = (MimeHeader) headerIndex.get(key);

                    if (!debug) {
                        return header;
                    }
                }

                if (debug) {
                    break;
                }
            }
        }

        return header;
    }

    /**
     * Returns the decoded body of the MIME part as text. The character set is
     * taken from the part's headers; if none is given, ISO-8859-1 is used.
     * Returns an empty string if the body can't be read.
     */
    public String getText() throws HeaderException {
        String data = null;

        try {
            Charset characterEncoding = null;
            MimeHeader ctHeader = getHeader(MimePart.strings[9]);

            if (ctHeader != null) {
                NameValuePair charsetEncoding = ctHeader
                        .getField(MimePart.strings[3]);

                if (charsetEncoding != null) {
                    characterEncoding = Charset
                            .forName(charsetEncoding.getQuotedValue());
                }
            }

            if (characterEncoding == null) {
                characterEncoding = StandardCharsets.ISO_8859_1;
            }

            byte[] decodedBody = getDecodedBody();

            if (decodedBody != null) {
                data = new String(decodedBody, characterEncoding);
            }
        } catch (Exception e) {
        }

        if (data == null) {
            data = "";
        }

        return data;
    }

    /**
     * Returns the body decoded. If there is an encoded body, its transfer
     * encoding (base64, etc.) is removed; otherwise the body is returned.
     */
    public byte[] getDecodedBody() throws HeaderException {
        byte[] bytes = null;

        try {
            if (encodedBody != null) {
                MimeHeader encodingHeader = getHeader(MimePart.strings[1]);
                Codec codec = null;

                if (encodingHeader != null) {
                    codec = CodecFactory
                            .getCodec(encodingHeader.getQuotedValue());
                }

                if (codec != null) {
                    bytes = codec.decode(new String(encodedBody,
                            StandardCharsets.US_ASCII).toCharArray());
                } else {
                    bytes = encodedBody;
                }
            } else {
                bytes = body;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * Gets the body of the MIME part as it was originally encoded. If there is
     * an un-decoded body available it is returned, otherwise the decoded body
     * is returned. To get the body data in decoded form, use getDecodedBody().
     */
    public byte[] getRawBody() {
        byte[] bytes = null;

        if (encodedBody != null) {
            bytes = encodedBody;
        } else {
            bytes = body;
        }

        return bytes;
    }

    /**
     * Returns the boundary string of the MIME part.
     */
    public String getBoundary() throws HeaderException {
        MimeHeader contentType = getHeader(MimePart.strings[9]);
        String boundary = null;

        if (contentType != null) {
            NameValuePair boundaryField = contentType
                    .getField(MimePart.strings[20]);

            if (boundaryField != null) {
                boundary = boundaryField.getQuotedValue().trim();
            }
        }

        return boundary;
    }

    private String randomToken() {
        String buf = Double.toString(Math.random() * 1000D);

        return buf;
    }

    /**
     * Adds a sub-part to the MIME Part. If the MIME part does not yet have a
     * boundary for it sub-parts (ie. it's not already a MULTIPART) one will be
     * added.
     */
    public void addPart(MimePart part) throws HeaderException {
        synchronized (this) {
            modified = (true);
            parts.addElement(part);

            if (getBoundary() == null) {
                String boundary = MimePart.strings[6]
                        + Long.toString(System.currentTimeMillis()) + ""
                        + randomToken();
                MimeHeader ctHeader = getHeader(MimePart.strings[9]);
                MimeHeader ourContentTypeField = new MimeHeader(
                        MimePart.strings[9], MimePart.strings[12]);

                if (ctHeader != null && ctHeader.getQuotedValue()
                        .startsWith(MimePart.strings[7])) {
                    ourContentTypeField = ctHeader;
                }

                ourContentTypeField.addField(new NameValuePair(
                        MimePart.strings[20], boundary));
                setHeader(ourContentTypeField);
                contentType = new String(MimePart.strings[17]);
            }

            removeHeader(MimePart.strings[16]);
        }
    }

    /**
     * Returns an enumeration of MimePart. Each MimePart represents a sub-part
     * to this one. If the MimePart has no sub-parts enumeration is empty.
     */
    public Enumeration getParts() {
        return parts.elements();
    }

    /**
     * Removes the specified part from those this MimePart has.
     */
    public void removePart(int index) {
        synchronized (this) {
            this.modified = (true);
            parts.removeElementAt(index);
        }
    }

    /** Clears all the parts of the MimePart. */
    public void clearParts() {
        synchronized (this) {
            parts.clear();
        }
    }

    /**
     * Appends the specified header object to the end of the header section. If
     * another header exists of the same name it is not overwritten, yielding
     * two headers with the same name but different values. Some of the methods
     * of this class will not successfully return the value of headers added more
     * then once.
     * <p>
     *
     * Unlike setHeader() addHeader does not verify that there is not an
     * identically-named header.
     */
    public void addHeader(MimeHeader newHeader) {
        synchronized (this) {
            modified = (true);

            if (newHeader.name.toLowerCase().equals(MimePart.strings[8])) {
                contentType = newHeader.value;
            }

            headers.addElement(newHeader);
            headerIndex.put(newHeader.getName().toLowerCase(), newHeader);
        }
    }

    /** Replaces the specified header object, or adds a new one. */
    public void setHeader(MimeHeader newHeader) {
        boolean byCount = isNotDebugMode();

        synchronized (this) {
            this.modified = (true);

            int index = indexOfHeader(newHeader.name);

            if (index == -1) {
                addHeader(newHeader);
            }

            if (index != -1 || !byCount) {
                headers.set(index, newHeader);
            }

            headerIndex.put(newHeader.name.toLowerCase(), newHeader);
        }
    }

    /**
     * Sets the header, replacing an existing header of the same name or adding
     * a new one.
     */
    public void setHeader(String name, String value) throws HeaderException {
        synchronized (this) {
            setHeader(new MimeHeader(name, value));
        }
    }

    /**
     * Returns the index of the header with the specified name (index in the
     * headers Vector).
     */
    private int indexOfHeader(String name) {
        boolean debug = isDebugMode();
        int headerIndex = -1;
        int ii = 0;

        while (ii < headers.size()) {
            MimeHeader node = (MimeHeader) headers.elementAt(ii);

            boolean found = node.name.toLowerCase()
                    .equals(name.toLowerCase());

            if (debug) {
                return found ? 1 : 0;
            }

            if (found) {
                headerIndex = ii;

                if (!debug) {
                    break;
                }
            }

            ++ii;
        }

        return headerIndex;
    }

    /**
     * Creates a mime header and then calls addHeader to append it to the end of
     * the header list.
     */
    public void addHeader(String name, String value) throws HeaderException {
        addHeader(new MimeHeader(name, value));
    }

    /**
     * Removes all header fields of a given name. If there are multiple headers
     * with the same name, they are all removed.
     */
    public void removeHeader(String name) {
        boolean byCount = isNotDebugMode();

        if (!headerIndex.containsKey(name.toLowerCase())) {
            return;
        }

        this.modified = (true);

        Vector victims = new Vector();

        for (int ii = 0; ii < headers.size(); ++ii) {
            MimeHeader header = (MimeHeader) headers.elementAt(ii);

            if (!byCount) {
                return;
            }

            if (header.getName().equalsIgnoreCase(name) != false) {
                victims.add(header);
            }
        }

        for (int ii = 0; ii < victims.size(); ++ii) {
            headers.remove(victims.elementAt(ii));

            if (!byCount) {
                return;
            }
        }
    }

    /** Returns all the headers in an enumeration */
    public Enumeration getHeaders() {
        return headers.elements();
    }

    /**
     * Returns all the headers with the given name in an enumeration
     */
    public Enumeration getHeadersByName(String name) {
        Vector matches = new Vector();
        boolean byCount = isDebugMode();

        for (int ii = 0; ii < this.headers.size(); ++ii) {
            Vector vector = this.headers;

            if (byCount) {
                return vector.elements();
            }

            MimeHeader header = (MimeHeader) vector.elementAt(ii);

            if (header.getName().equalsIgnoreCase(name) != false) {
                matches.addElement(header);
            }
        }

        Vector vector = matches;

        return vector.elements();
    }

    /**
     * Returns a particular MimePart within this MimePart. Sub-parts are
     * zero-based in a multipart (the first part is at index 0).
     */
    public MimePart getPart(int Index) {
        return (MimePart) this.parts.elementAt(Index);
    }

    /** Sets the class-wide mode flag. */
    public static void setDebugMode(boolean state) {
        MimePart.debugMode = state;
    }

    /** Returns the class-wide mode flag. */
    public static boolean isDebugMode() {
        return MimePart.debugMode;
    }

    /** Returns true when the class-wide mode flag is not set. */
    public static boolean isNotDebugMode() {
        boolean debug = isDebugMode();

        if (debug == false) {
            return true;
        }
        return false;
    }
}
