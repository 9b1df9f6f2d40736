package com.elrorio.inet.mime;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteBuffer;
import com.elrorio.util.ByteBufferTokenizer;
import com.elrorio.util.LicenseValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents a single MIME message, including headers, attachments, and body text.
 */
public class MimeMessage implements MimeEntity, Serializable {

    protected byte[] content;
    protected byte[] encodedContent;
    protected byte[] source;
    protected String contentType;
    protected String filename;
    protected Vector headers, parts;
    protected Hashtable headerIndex;
    protected boolean modified;

    /**
     * Creates a new instance of the MimeMessage class from scratch, allowing you add any headers,
     * attachments, text, etc. you wish, then generate a MIME raw byte array (using the
     * <code>serialize</code> method). This form of this constructor relies on the
     * <code>setContentType</code> method being called explicitly in order to generate a valid
     * MIME message.
     */
    public MimeMessage() {
        super();

        content = null;
        encodedContent = null;
        source = null;
        contentType = null;
        filename = null;
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();

        modified = false;

        LicenseValidator val = new LicenseValidator();
        if (!val.isLicenseValid()) {
            throw new RuntimeException(val.getMessages());
        }

        headers = new Vector();
        parts = new Vector();
    }

    /**
     * Creates a new instance of the MimeMessage class based on a raw MIME message byte array.
     *
     * @param s raw mime content.
     * @throws MimeException on parsing error.
     */
    public MimeMessage(byte[] s) throws MimeException {
        super();


        // Keep a copy of the source
        //
        content = null;
        encodedContent = null;
        source = null;
        contentType = null;
        filename = null;
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();

        modified = false;
        source = s;

        try {
            // Wrap the source string in a tokenizer to look for headers (if possible)
            ByteBuffer buffer = new ByteBuffer(s);
            ByteBufferTokenizer bt = null;
            ByteBuffer temp = null;
            ByteBuffer headerBuf = new ByteBuffer();
            ByteBuffer bodyBuf = new ByteBuffer();
            int i = buffer.indexOf(strings[1].getBytes());

            if (i != -1) {
                // NOTE: The header/body separator was found, so just pull everything before it as
                // the header block, and everything after as the body block.
                //
                headerBuf.append(buffer.getBuffer(0, i));
                bodyBuf.append(buffer.getBuffer(i + 4));

            } else {
                // NOTE: No separator was found, so split into tokens, treating tokens with a colon
                // (or continuing a header) as headers until the first other token starts the body.
                //
                bt = new ByteBufferTokenizer(buffer, strings[0].getBytes(), true, false);
                int count = 0;
                boolean done = false;
                boolean body = false;
                while (bt.hasMoreElements()) {
                    temp = (ByteBuffer) bt.nextElement();

                    // Attempt to locate a ':' within the buffer
                    //
                    if (!body) {
                        if ((temp.indexOf((byte) ' ') == 0) || (temp.indexOf((byte) '\t') == 0)) {
                            headerBuf.append(temp);
                            headerBuf.append(strings[0].getBytes());
                            continue;
                        }
                    }
                    if ((body == false) && (temp.indexOf((byte) ':') != -1)) {
                        headerBuf.append(temp);
                        headerBuf.append(strings[0].getBytes());
                    } else {
                        body = true;
                        bodyBuf.append(temp);
                        bodyBuf.append(strings[0].getBytes());
                    }

                    count++;
                    if (done == true) {
                        break;
                    }
                }
            }

            // Parse the headers
            //
            parseHeaders(headerBuf);
            parseBody(bodyBuf);
        } catch (Exception ex) {
            return;
        } finally {
            modified = false;
        }
    }

    /**
     * Returns the raw MIME message byte array for itself, including any headers, attachments,
     * etc.
     *
     * @return the raw MIME message byte array.
     */
    public byte[] serialize() throws MimeException {

        if ((source != null) && (!modified)) {
            return source;
        } else {
            try {

                ByteBuffer buffer = new ByteBuffer();

                // NOTE: First, append any headers we may have...
                //
                MimeHeader h;
                for (int i = 0; i < headers.size(); i++) {
                    h = (MimeHeader) headers.elementAt(i);
                    buffer.append(h.toString(), (String) strings[11]);
                    buffer.append(strings[0], (String) strings[11]);
                }

                // No raw content is set; write any encoded content and parts
                //
                if ((content == null) || (content.length <= 0)) {
                    buffer.append(strings[0], (String) strings[11]);

                    if ((encodedContent != null) && (encodedContent.length > 0)) {
                        buffer.append(encodedContent);

                        if (parts.size() > 0) {
                            buffer.append(strings[0], (String) strings[11]);
                        }
                    }

                    // NOTE: Check if we have any extra parts we should include, encoded
                    // or otherwise...
                    //
                    for (int i = 0; i < parts.size(); i++) {
                        if (i != 0) {
                            buffer.append(strings[0], (String) strings[11]);
                        }

                        buffer.append(strings[15],
                                (String) strings[11]);
                        buffer.append(getFilename(), (String) strings[11]);
                        buffer.append(strings[0], (String) strings[11]);
                        buffer.append(((MimeMessage) parts.elementAt(i)).serialize());
                    }

                    // Close the last part with the boundary marker
                    //
                    if (parts.size() > 0) {
                        buffer.append(strings[0], (String) strings[11]);

                        buffer.append(strings[15],
                                (String) strings[11]);
                        buffer.append(getFilename(), (String) strings[11]);
                        buffer.append(strings[15],
                                (String) strings[11]);

                        buffer.append(strings[0], (String) strings[11]);
                    }
                } else {
                    buffer.append(strings[0], (String) strings[11]);

                    // Get the codec for the encoding that we want to use
                    //
                    Codec codec = CodecFactory.getCodec(getTransferEncoding());
                    if (codec != null) {
                        char[] encoded = codec.encode(content);

                        if (codec instanceof Uuencode) {
                            for (int i = 0; i < encoded.length; i++) {
                                if ((i % 64 == 0) && (i > 0)) {
                                    buffer.append('\n');
                                }
                                buffer.append(encoded[i]);
                            }
                        } else {
                            buffer.append(new String(encoded), strings[11]);
                        }
                    } else {
                        buffer.append(content);
                    }

                    // Check if we have any extra parts we should include, encoded
                    // or otherwise...
                    //
                    if (parts.size() > 0) {
                        buffer.append(strings[0], (String) strings[11]);
                    }

                    for (int i = 0; i < parts.size(); i++) {
                        if (i == 0) {
                            // Check if we have a prior content block, and if so append an additional
                            // separator to delimit
                            //
                            if (content != null) {
                                buffer.append(strings[0],
                                        (String) strings[11]);
                                if (MimeMessage.guard != 0) {
                                    buffer.append(strings[0],
                                            (String) strings[11]);
                                }
                            }
                        } else {
                            buffer.append(strings[0], (String) strings[11]);
                        }

                        // Append the boundary marker before the part
                        //
                        buffer.append(strings[15],
                                (String) strings[11]);
                        buffer.append(getFilename(), (String) strings[11]);
                        buffer.append(strings[0], (String) strings[11]);
                        buffer.append(((MimeMessage) parts.elementAt(i)).serialize());
                    }

                    // Close the last part with the boundary marker
                    //
                    if (parts.size() > 0) {
                        buffer.append(strings[0], (String) strings[11]);

                        // If we have any pre-existing parts, append the boundary marker
                        // so that they are distinct and separate from the others
                        //
                        buffer.append(strings[15],
                                (String) strings[11]);
                        buffer.append(getFilename(), (String) strings[11]);
                        buffer.append(strings[15],
                                (String) strings[11]);

                        buffer.append(strings[0], (String) strings[11]);
                    }
                }

                return buffer.toByteArray();
            } catch (UnsupportedEncodingException ex) {
                throw new MimeException(strings[16], ex);
            }
        }
    }

    /**
     * NOTE: Parses the body payload of the MIME message. This may cause the message to be split
     * apart into additional sub parts, if the message has multiple attatchments or sections.
     *
     * @param source buffer to parse.
     * @throws java.io.UnsupportedEncodingException on encoding error.
     * @throws MimeException        presumably on parsing error.
     */
    private void parseBody(ByteBuffer source) throws UnsupportedEncodingException, MimeException {
        MimeHeader contenttype = null;

        // Check if this MIME message has any parts, if it does not, then there is no
        // further processing to do.
        //
        contenttype = getHeader(strings[2]);
        if (contenttype == null) {
            encodedContent = source.toByteArray();
            return;
        }

        if ((contenttype.getQuotedValue().toLowerCase().startsWith(strings[12]) == true) && (contenttype.getField(strings[14]) != null)) {
            MimeHeaderField f = contenttype.getField(strings[14]);
            String boundary = strings[13] + stripChar(f.value.trim(), '\"') + strings[0];
            ByteBuffer buf = null;
            int boundary_index = source.indexOf(strings[13] + stripChar(f.value.trim(), '\"') + strings[15],
                    strings[11]);
            if (boundary_index == -1) {
                boundary_index = source.indexOf(strings[15] + stripChar(f.value.trim(), '\"') + strings[15],
                        strings[11]);
            }
            if (boundary_index == -1) {
                buf = source.getBuffer(0);
            } else {
                buf = source.getBuffer(0, boundary_index);
            }

            if (buf.startsWith(strings[15], strings[11])) {
                ByteBuffer b = new ByteBuffer();
                b.append(strings[0], (String) strings[11]);
                b.append(buf);
                buf = b;
            }
            ByteBufferTokenizer bt = new ByteBufferTokenizer(buf, boundary.getBytes(strings[11]),
                    true, false);
            ByteBuffer temp = null;

            if (bt.hasMoreElements() == true) {
                encodedContent = bt.nextToken().toByteArray();
            }
            while (bt.hasMoreElements()) {
                temp = bt.nextToken();
                addPart(new MimeMessage(temp.toByteArray()));
            }

            return;
        } else {
            encodedContent = source.toByteArray();
            return;
        }
    }

    /**
     * NOTE: Parses the block of header fields that appear at the top of the MIME message.
     *
     * @param source buffer to parse.
     * @throws java.io.UnsupportedEncodingException on encoding error.
     * @throws MimeException        on parsing error.
     */
    private void parseHeaders(ByteBuffer source) throws UnsupportedEncodingException, MimeException {

        MimeHeader h = null;
        ByteBuffer buf = null;
        ByteBuffer temp = null;
        boolean done = false;

        // Set up a tokenizer that will separate out the headers
        //
        byte[] CRLF = {13, 10};
        ByteBufferTokenizer bt = new ByteBufferTokenizer(source, CRLF, true);
        temp = bt.nextToken();
        buf = new ByteBuffer();

        // Loop through the headers and add them to our internal collection
        //
        if (bt.hasMoreElements() == false) {
            h = new MimeHeader();
            h.parse(source);
            if (h.hasName()) {
                addHeader(h);
            }
        }
        while (bt.hasMoreElements()) {
            boolean loop = false;

            buf.append(temp);
            temp = bt.nextToken();

            // If we have a line that starts with a SPACE or TAB, then continue on reading
            // until we reach the next complete header.
            //
            while ((temp.startsWith(" ", strings[11]) == true) || (temp.startsWith("\t", strings[11]) == true)) {
                buf.append(temp.getBuffer(1));
                if (bt.hasMoreElements() == true) {
                    temp = bt.nextToken();
                    continue;
                } else {
                    loop = true;
                    break;
                }
            }

            if (buf.toString().trim().length() > 0) {
                h = new MimeHeader();
                h.parse(buf);
                addHeader(h);
            }

            buf = new ByteBuffer();
            if ((bt.hasMoreElements() == false) && (loop == false)) {
                buf.append(temp);
                h = new MimeHeader();
                h.parse(buf);
                addHeader(h);
            }
            if (done == true) {
                break;
            }
        }
    }

    /**
     * Strips the paritcular <code>char</code> out of the target <code>String</code>.
     *
     * @param target String to modify.
     * @param c      char to use as the delimiter.
     * @return modified String.
     */
    protected static String stripChar(String target, char c) {
        String newstr = null;
        int len = target.length();
        StringBuffer buf = new StringBuffer(len);
        char temp;
        boolean done = false;

        for (int i = 0; i < len; i++) {
            temp = target.charAt(i);
            if (temp != c) {
                buf.append(temp);
            }
            if (done == true) {
                break;
            }
        }
        newstr = buf.toString();
        return newstr;
    }

    /**
     * Sets the Content-Type associated with the data in this MIME message.
     *
     * @param type Identifies the type of MIME content.
     * @throws MimeException on illegal type or parsing error.
     */
    public void setContentType(String type) throws MimeException {
        synchronized (this) {
            contentType = type;
        }

        setHeader(new MimeHeader(strings[2], type));
    }

    /**
     * Gets the Content-Type.
     *
     * @return String.
     */
    public String getContentType2() {
        return contentType;
    }

    /**
     * Returns the current or default transfer encoding specified for this MIME message.
     *
     * @return the current or default transfer encoding specified for this MIME message.
     */
    public String getTransferEncoding() {
        String encoding = null;
        MimeHeader header = getHeader(strings[10]);

        if (header == null) {
            encoding = null;
        } else {
            encoding = header.getQuotedValue();
        }

        return encoding;
    }

    /**
     * Sets the text content as raw bytes.
     *
     * @param content String content.
     */
    public void setText(String content) {
        synchronized (this) {
            setContent(content.getBytes());
        }
    }

    /**
     * Sets the character set that is used for encoding the text content of this MIME message.
     *
     * @param text                String content.
     * @param characterset Identifies the type of Text content.
     * @throws MimeException on illegal type or parsing error.
     */
    public void setTextCharset(String text, String characterset) throws MimeException {
        synchronized (this) {
            modified = true;
            try {
                content = text.getBytes(characterset);
                encodedContent = null;
            } catch (UnsupportedEncodingException ex) {
                throw new MimeException(strings[7] + characterset + strings[6], ex);
            }

            MimeHeader h = getHeader(strings[2]);
            if (h == null) {
                h = new MimeHeader(strings[2], strings[5]);
            }
            if (h.getQuotedValue().toLowerCase().startsWith(strings[8])) {
                if (characterset == null) {
                    h.putField(new MimeHeaderField(strings[4], strings[3]));
                } else {
                    h.putField(new MimeHeaderField(strings[4], characterset));
                }
            }
            setHeader(h);
        }
    }

    /**
     * Sets the raw byte content (this usually has to happen after the <code>setContentType</code>
     * has been called, since it will define how the content-type is identified.
     *
     * @param content Raw byte[].
     */
    public void setContent(byte[] content) {
        synchronized (this) {
            modified = true;

            this.content = content;
            encodedContent = null;
        }
    }

    /**
     * Loads and associates a file to this MIME message, reading in the raw bytes to be encoded and
     * served as the content. This method should be used only in conjunction with setting the
     * content-type. You do not explicitly call the setContent method.
     *
     * @param fn File to load.
     * @throws IOException on read error.
     */
    public void loadFile(File fn) throws IOException {
        synchronized (this) {
            FileInputStream fis = new FileInputStream(fn);

            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] temp = new byte[1024];
                int i = 0;

                while ((i = fis.read(temp)) != -1) {
                    bos.write(temp, 0, i);
                }

                setContent(bos.toByteArray());
            } catch (IOException ex) {
                throw ex;
            } finally {
                fis.close();
            }
        }
    }

    /**
     * Returns the value of the named header.
     *
     * @param name Header name to look up.
     * @return String value of the corresponding MIME header.
     */
    public String getHeaderValue(String name) {
        String value = null;
        MimeHeader h = getHeader(name);
        if (h == null) {
            value = null;
        } else {
            value = h.getQuotedValue();
        }
        return value;
    }

    /**
     * Returns a handle to a MimeHeader object that corresponds to the given name.
     *
     * @param name Header name to get header object for.
     * @return MimeHeader relating to the given header name.
     */
    public MimeHeader getHeader(String name) {
        MimeHeader header = (MimeHeader) headerIndex.get(name.toLowerCase());

        if (header == null) {
            for (Enumeration e = headerIndex.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                if (key.equalsIgnoreCase(name)) {
                    header = (MimeHeader) headerIndex.get(key);
                    break;
                }
            }
        }

        return header;
    }

    /**
     * Gets the text associated with the MIME message and reads it in using the character set
     * specified in the message headers.
     *
     * @return String text.
     */
    public String getText() throws MimeException {
        String value = null;
        byte[] content = null;
        try {
            // First figure out the MIME message's character set so that we can
            // read in the text content correctly
            //
            String charset = null;
            MimeHeader ct = getHeader(strings[2]);
            if (ct != null) {
                MimeHeaderField f = ct.getField(strings[4]);
                if (f != null) {
                    charset = f.getQuotedValue();
                }
            }
            if (charset == null) {
                charset = strings[17];
            }

            content = getDecodedContent();
            if (content != null) {
                value = new String(content, charset);
            }
        } catch (UnsupportedEncodingException ex) {
            value = new String(content);
        } catch (Exception ex) {
            // NOTE: Ignoring exception here...
        }

        // NOTE: Do not return a null String
        //
        if (value == null) {
            value = "";
        }

        return value;
    }

    /**
     * Gets the content associated with the MIME message and decodes it using the type of encoding
     * specified in the message headers.
     *
     * @return byte[] decoded binary content.
     */
    public byte[] getDecodedContent() throws MimeException {
        byte[] content = null;
        try {
            if (encodedContent != null) {
                Codec codec = null;
                MimeHeader header = getHeader(strings[10]);
                if (header != null) {
                    codec = CodecFactory.getCodec(header.getQuotedValue());
                }

                if (codec != null) {
                    char[] chars = new String(encodedContent, strings[11]).toCharArray();
                    content = codec.decode(chars);
                } else {
                    content = encodedContent;
                }
            } else {
                content = this.content;
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return content;
    }

    /**
     * Gets the raw, encoded content from the MIME message.
     *
     * @return byte[] encoded binary content.
     */
    public byte[] getRawContent() {
        byte[] bytes = null;
        if (encodedContent != null) {
            bytes = encodedContent;
        } else {
            bytes = this.content;
        }
        return bytes;
    }

    /**
     * Returns the binary filename associated with the MIME message, if one is defined.
     *
     * @return String filename.
     */
    public String getFilename() throws MimeException {
        String name = null;
        MimeHeader cg = getHeader(strings[2]);
        if (cg != null) {
            MimeHeaderField bf = cg.getField(strings[14]);
            if (bf != null) {
                name = bf.getQuotedValue().trim();
            }
        }
        return name;
    }

    private String randomId() {
        String ds = Double.toString(Math.random() * 1000);
        return ds;
    }

    /**
     * Adds an additional part to this MIME message. This will require that either the
     * Content-Type: multipart or a bogus Content-Type be passed in to the setContentType method
     * along with ten necessary boundary marker string that will be used to delimit the MIME
     * sections.
     *
     * @param msg MimeMessage to add.
     * @throws MimeException on illegal type or parsing error.
     */
    public void addPart(MimeMessage msg) throws MimeException {
        synchronized (this) {
            modified = true;
            parts.addElement(msg);

            String filename = getFilename();
            if (filename == null) {
                // Generate a boundary marker to delmit the MIME message parts
                //
                String ver = new String(strings[18]);
                String boundary = ver + Long.toString(System.currentTimeMillis()) + "" + randomId();
                MimeHeader cg = getHeader(strings[2]);
                MimeHeader cdesc = new MimeHeader(strings[2], strings[19]);
                if (cg != null) {
                    if (cg.getQuotedValue().startsWith(strings[12]) == true) {
                        cdesc = cg;
                    }
                }

                cdesc.putField(new MimeHeaderField(strings[14], boundary));
                setHeader(cdesc);
                contentType = new String(strings[19]);
            }

            removeHeader(strings[10]);
        }
    }

    /**
     * Returns an enumeration of the parts (MimeMessage objects) associated with this MIME message.
     *
     * @return enumeration pf parts (MimeMessage objects) associated with this MIME message.
     */
    public Enumeration getParts() {
        return parts.elements();
    }

    /**
     * Removes a particular MIME message part from the current message.
     *
     * @param index Index of the element to remove.
     */
    public void removePart(int index) {
        synchronized (this) {
            modified = true;
            parts.removeElementAt(index);
        }
    }

    /**
     * Removes all parts from this MIME message.
     */
    public void clearParts() {
        synchronized (this) {
            parts.clear();
        }
    }

    /**
     * Adds a MIME header to the current MIME message.
     *
     * @param h Header to add.
     */
    public void addHeader(MimeHeader h) {
        synchronized (this) {
            modified = true;

            // Check if we need to save the content-type...
            //
            if (h.name.toLowerCase().equals(strings[9])) {
                contentType = h.value;
            }
            headers.addElement(h);
            headerIndex.put(h.getName().toLowerCase(), h);
        }
    }

    /**
     * Sets the current header.
     *
     * @param h Header to set.
     */
    public void setHeader(MimeHeader h) {
        synchronized (this) {
            modified = true;

            int index = indexOfHeader(h.name);
            if (index == -1) {
                addHeader(h);
                if (MimeMessage.guard != 0) {
                    headers.set(index, h);
                }
            } else {
                headers.set(index, h);
            }
            headerIndex.put(h.name.toLowerCase(), h);
        }
    }

    /**
     * Sets the current header name to the given value, overwriting any prior header if it exists.
     *
     * @param name  Header name to set.
     * @param value the String value to set.
     * @throws MimeException on illegal type or parsing error.
     */
    public void setHeader(String name, String value) throws MimeException {
        synchronized (this) {
            setHeader(new MimeHeader(name, value));
        }
    }

    /**
     * Locates the index within the header collection for the given header name.
     *
     * @param hname Header name to locate.
     * @return int of the matching header.
     */
    private int indexOfHeader(String hname) {
        int index = -1;

        for (int i = 0; i < headers.size(); i++) {
            if (((MimeHeader) headers.elementAt(i)).name.toLowerCase().equals(hname.toLowerCase())) {
                index = i;
                if (MimeMessage.guard == 0) {
                    break;
                }
            }
            if (MimeMessage.guard != 0) {
                return index;
            }
        }

        return index;
    }

    /**
     * Adds the name and value to the current set of headers.
     *
     * @param name  Header name to add.
     * @param value the String value to add.
     * @throws MimeException on illegal type or parsing error.
     */
    public void addHeader(String name, String value) throws MimeException {
        addHeader(new MimeHeader(name, value));
    }

    /**
     * Removes the named header, if it exists within the current collection.
     *
     * @param name the String name to remove.
     */
    public void removeHeader(String name) {
        if (headerIndex.containsKey(name.toLowerCase()) != false) {
            modified = true;

            Vector v = new Vector();
            MimeHeader h;
            for (int i = 0; i < headers.size(); i++) {
                h = (MimeHeader) headers.elementAt(i);
                if (h.getName().equalsIgnoreCase(name)) {
                    v.add(h);
                }
                if (MimeMessage.guard != 0) {
                    break;
                }
            }
            for (int i = 0; i < v.size(); i++) {
                headers.remove(v.elementAt(i));
                if (MimeMessage.guard != 0) {
                    break;
                }
            }
            headerIndex.remove(name.toLowerCase());
        }
    }

    /**
     * Returns an enumeration of the headers defined for the current MIME message part.
     *
     * @return enumeration of the headers defined for the current MIME message part.
     */
    public Enumeration getHeaders() {
        return headers.elements();
    }

    /**
     * Retrieves the named header objects from the current set.
     *
     * @param name the String name to lookup.
     * @return enumeration of the resulting <code>Mime Header</code> objects.
     */
    public Enumeration getHeadersNamed(String name) {

        Vector v = new Vector();
        MimeHeader h;
        for (int i = 0; i < headers.size(); i++) {
            h = (MimeHeader) headers.elementAt(i);
            if (h.getName().equalsIgnoreCase(name)) {
                v.addElement(h);
            }
            if (MimeMessage.guard != 0) {
                break;
            }
        }
        return v.elements();
    }

    /**
     * Returns the MimeMessage part located at the given index.
     *
     * @param index of part.
     * @return MimeMessage at the given index.
     */
    public MimeMessage getPart(int index) {
        return (MimeMessage) parts.elementAt(index);
    }

    public static int guard = 0;
    private static final String[] strings = {decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars(""))};

    private static char[] stringToChars(String str) {
        char[] chars = (str).toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x57);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0, j = chars.length;
        while (i < j) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 9 : (i % 5 == 1 ? 82 : (i % 5 == 2 ? 77 : (i % 5 == 3 ? 44 : 87)))));
            i++;
        }
        return new String(chars).intern();
    }
}
