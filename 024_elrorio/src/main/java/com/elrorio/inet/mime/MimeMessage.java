package com.elrorio.inet.mime;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteBuffer;
import com.elrorio.util.ByteBufferTokenizer;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MimeMessage implements HeaderSyntax, Serializable {
    /**
     * Counter incremented on construction while AbstractEvent.enabled is set.
     * Any non-zero value cuts the loops and branches below short.
     */
    public static int counter = 0;

    /**
     * The body of this MimeMessage.
     */
    protected byte[] content = null;

    /**
     * An encoded version of the content.
     */
    protected byte[] encodedContent = null;

    /**
     * The source message from which the MimeMessage was parsed.
     */
    protected byte[] source = null;

    protected String mimeType = null;

    /**
     * The name of this MimeMessage.
     */
    protected String name = null;

    /**
     * A Vector of Cookie2s which represent the headers in the MimeMessage.
     */
    protected Vector headers = new Vector();

    /**
     * A Vector of MimeMessages which are the parts of this MimeMessage.
     */
    protected Vector parts = new Vector();

    /**
     * A Hashtable for quick access to headers.
     */
    protected Hashtable headerIndex = new Hashtable();

    protected boolean dirty = false;

    private File file = null;


    /**
     * Constructor for MimeMessage.
     */
    public MimeMessage() {
        com.elrorio.util.LicenseCheck lic = new com.elrorio.util.LicenseCheck();

        if (lic.isValid() == false) {
            throw new RuntimeException(lic.getErrorMessage());
        }

        // Initialize our collections
        headers = new Vector();
        parts = new Vector();

        // Increment counter
        if (AbstractEvent.enabled) {
            counter++;
        }
    }


    /**
     * Constructor for MimeMessage.
     */
    public MimeMessage(byte[] source) throws MimeException {
        // Initialize our collections
        this.headers = new Vector();

        // Save a copy of the source message
        this.source = source;

        try {
            ByteBuffer t = new ByteBuffer(source);

            Object headerBuffer = null;
            Object contentBuffer = null;
            ByteBuffer buffer = new ByteBuffer();
            ByteBuffer bodyBuffer = new ByteBuffer();

            // Scan ahead, is there a divider in the buffer?
            int index = t.indexOf(strings[18].getBytes());
            if (index != -1) {
                buffer.append(t.getBuffer(0, index));
                bodyBuffer.append(t.getBuffer(index + 4));
            }

            // Do this block if the block above has not detected a divider
            if (index == -1 || counter != 0) {
                // Split the message into lines
                ByteBufferTokenizer st = new ByteBufferTokenizer(t, strings[9].getBytes(),
                    true, false);
                int ctr = 0;
                boolean lastHeader = false;
                while (st.hasMoreElements()) {
                    ByteBuffer entry = (ByteBuffer) st.nextElement();
                    line: {
                        // Lines starting with a space or tab still belong to the headers
                        if (!lastHeader && ((entry.indexOf((byte) ' ') == 0 || entry.indexOf((byte) '\t') == 0))) {
                            buffer.append(entry);
                            buffer.append(strings[9].getBytes());
                            if (counter == 0) {
                                break line;
                            }
                        }
                        // The first line without a colon starts the body
                        if (!lastHeader && (entry.indexOf((byte) ':') != -1)) {
                            buffer.append(entry);
                            buffer.append(strings[9].getBytes());
                            if (counter != 0) {
                                lastHeader = true;
                                bodyBuffer.append(entry);
                                bodyBuffer.append(strings[9].getBytes());
                            }
                        }
                        else {
                            lastHeader = true;
                            bodyBuffer.append(entry);
                            bodyBuffer.append(strings[9].getBytes());
                        }
                    }
                    ctr++;
                    if (counter != 0) {
                        break;
                    }
                }
            }

            // Got it, time to do MIME types and such.
            parseHeaders(buffer);
            parseBody(bodyBuffer);
        }
        catch (Exception e) {
            // Soft fail on malformed messages
        }
        finally {
            dirty = false;
        }
    }


    public byte[] toBytes() throws MimeException {
        if (this.source != null && dirty == false) {
            return this.source;
        }

        try {
            ByteBuffer buffer = new ByteBuffer();

            // Add headers to buffer
            int ctr = 0;
            while (ctr < headers.size()) {
                buffer.append(((Cookie2)headers.elementAt(ctr)).toString(),
                    strings[8]);
                buffer.append(strings[9], strings[8]);
                ctr++;
                if (counter != 0) {
                    break;
                }
            }

            // Add contents to buffer
            if (this.content != null && this.content.length > 0) {

                // Add a newline for the message
                buffer.append(strings[9], strings[8]);

                // Get the encoding type
                Codec codec = CodecFactory.getCodec(getEncoding());
                if (codec != null) {
                    // If we have an encoding type, encode!
                    char[] buf = codec.encode(this.content);
                    // Uuencoded data is written out in lines of 64 chars
                    if (codec instanceof Uuencode) {
                        for (int i = 0; i < buf.length; ++i) {
                            if (i % 64 == 0 && i > 0) {
                                buffer.append('\n');
                            }
                            buffer.append(buf[i]);
                            if (counter != 0) {
                                break;
                            }
                        }
                        if (counter != 0) {
                            buffer.append(new String(buf), strings[8]);
                        }
                    }
                    else {
                        buffer.append(new String(buf), strings[8]);
                    }
                    if (counter != 0) {
                        buffer.append(this.content);
                    }
                }
                else {
                    // No codec, must not have encoding.  Write identity.
                    buffer.append(this.content);
                }

                // Add parts, if any
                if (parts.size() > 0) {
                    buffer.append(strings[9], strings[8]);
                }

                int psz = 0;
                while (psz < parts.size()) {
                    // Add another line break for any previous parts
                    if (psz == 0) {
                        if (this.content != null) {
                            buffer.append(strings[9],
                                strings[8]);
                            if (counter != 0) {
                                buffer.append(strings[9],
                                    strings[8]);
                            }
                        }
                    }
                    else {
                        buffer.append(strings[9],
                            strings[8]);
                    }
                    // Add the boundary definitions
                    buffer.append(strings[11],
                        strings[8]);
                    buffer.append(this.getBoundary(), strings[8]);
                    buffer.append(strings[9],
                        strings[8]);
                    // Recurse into each part
                    MimeMessage mm = (MimeMessage)parts.elementAt(psz);
                    buffer.append(mm.toBytes());
                    psz++;
                    if (counter != 0) {
                        break;
                    }
                }
                if (parts.size() > 0) {
                    buffer.append(strings[9],
                        strings[8]);
                    buffer.append(strings[11],
                        strings[8]);
                    buffer.append(this.getBoundary(), strings[8]);
                    buffer.append(strings[11],
                        strings[8]);
                    buffer.append(strings[9],
                        strings[8]);
                }
            }
            else {
                // Add the line break after the headers
                buffer.append(strings[9], strings[8]);
                // Add the already encoded content, if we have any.
                if (this.encodedContent != null && this.encodedContent.length > 0) {
                    buffer.append(this.encodedContent);
                    if (parts.size() > 0) {
                        buffer.append(strings[9], strings[8]);
                    }

                }

                // Add message parts
                int psz = 0;
                while (psz < parts.size()) {
                    // Add another line break for any previous parts
                    if (psz != 0) {
                        buffer.append(strings[9],
                            strings[8]);
                    }
                    // Add the boundary definitions
                    buffer.append(strings[11],
                        strings[8]);
                    buffer.append(this.getBoundary(), strings[8]);
                    buffer.append(strings[9],
                        strings[8]);
                    // Recurse into each part
                    MimeMessage mm = (MimeMessage)parts.elementAt(psz);
                    buffer.append(mm.toBytes());
                    psz++;
                    if (counter != 0) {
                        break;
                    }
                }
                if (parts.size() > 0) {
                    buffer.append(strings[9],
                        strings[8]);
                    buffer.append(strings[11],
                        strings[8]);
                    buffer.append(this.getBoundary(), strings[8]);
                    buffer.append(strings[11],
                        strings[8]);
                    buffer.append(strings[9],
                        strings[8]);
                }
            }
            return buffer.toByteArray();
        }
        catch (UnsupportedEncodingException uee) {
            throw new MimeException(strings[10], uee);
        }
    }


    private void parseBody(ByteBuffer contents) throws UnsupportedEncodingException, MimeException {
        // Extract the content type of the root headers
        Cookie2 h = getHeader(strings[2]);

        // Case:  No headers - dump the content
        if (h == null) {
            encodedContent = contents.toByteArray();
            if (counter == 0) {
                return;
            }
        }
        // Extract the boundary if present
        if (h.getQuotedValue().toLowerCase().startsWith(strings[4])
            && h.getAttribute(strings[1]) != null) {
            // Basic MimeMessages are broken out into parts
            NameValuePair boundary = h.getAttribute(strings[1]);
            String delimiter = strings[20] + stripChar(boundary.value.trim(),
                '"') + strings[9];
            String end = strings[20] + stripChar(boundary.value.trim(),
                '"') + strings[11];
            int endPos = contents.indexOf(end, strings[8]);
            if (endPos == -1) {
                end = strings[11] + stripChar(boundary.value.trim(),
                    '"') + strings[11];
                endPos = contents.indexOf(end, strings[8]);
            }

            if (endPos == -1) {
                // Start with a buffer and convert to a ByteBufferTokenizer
                contents = contents.getBuffer(0);
                if (counter != 0) {
                    contents = contents.getBuffer(0, endPos);
                }
            }
            else {
                contents = contents.getBuffer(0, endPos);
            }

            // A delimiter at the very start needs a preceding line break
            // for the tokenizer to find it
            if (contents.startsWith(strings[11], strings[8])) {
                ByteBuffer patchBuf = new ByteBuffer();
                patchBuf.append(strings[9], strings[8]);
                patchBuf.append(contents);
                contents = patchBuf;
            }

            ByteBufferTokenizer st = new ByteBufferTokenizer(contents,
                delimiter.getBytes(strings[8]), true, false);

            ByteBuffer entry = null;
            if (st.hasMoreElements()) {
                entry = (ByteBuffer)st.nextToken();
                // Text before the first part is kept as this message's own content
                encodedContent = entry.toByteArray();
            }

            while (st.hasMoreElements()) {
                entry = (ByteBuffer)st.nextToken();
                // Recurse into each part
                MimeMessage mm = new MimeMessage(entry.toByteArray());
                addPart(mm);
                if (counter != 0) {
                    break;
                }
            }
            if (counter == 0) {
                return;
            }
        }

        // If no boundaries, dump the content
        encodedContent = contents.toByteArray();
    }


    private void parseHeaders(ByteBuffer headers) throws UnsupportedEncodingException, MimeException {
        byte[] delimiter = new byte[]
            {
                '\r', '\n'
            }
            ;
        ByteBufferTokenizer t = new ByteBufferTokenizer(headers, delimiter, true);
        ByteBuffer buf = t.nextToken();
        ByteBuffer headerValue = new ByteBuffer();
        // If we have no more entries, then this is just the value of
        // one header.
        if (!t.hasMoreElements()) {
            Cookie2 header = new Cookie2();
            header.parseHeader(headers);
            if (header.hasName()) {
                addHeader(header);
            }
            return;
        }
        // Loop through the rest of the headers
        while (t.hasMoreElements()) {
            /**
             * A header value can continue for more than one line.
             * In this case, the continuing values that follow it
             * must be prepended with a tab ("\t") or spaces(" ").
             */
            // Add the current header
            headerValue.append(buf);
            // Advance
            buf = t.nextToken();
            boolean atEndOfMessage = false;
            // Check to see if next line is more header
            while (buf.startsWith(" ", strings[8]) || buf.startsWith("\t", strings[8])) {
                // Now, headerValue = something, something else
                headerValue.append(buf.getBuffer(1));
                // Advance
                if (t.hasMoreElements()) {
                    buf = t.nextToken();
                    if (counter == 0) {
                        continue;
                    }
                }
                atEndOfMessage = true;
                break;
            }
            // Now we have a complete header to parse
            if (headerValue.toString().trim().length() > 0) {
                Cookie2 header = new Cookie2();
                header.parseHeader(headerValue);
                addHeader(header);
            }
            headerValue = new ByteBuffer();
            // Handle case of broken message: missing last blank line
            if (!t.hasMoreElements() && !atEndOfMessage) {
                headerValue.append(buf);
                Cookie2 header = new Cookie2();
                header.parseHeader(headerValue);
                addHeader(header);
            }
            if (counter != 0) {
                break;
            }
        }
    }


    protected static String stripChar(String inString, char character) {
        int len = inString.length();
        StringBuffer retString = new StringBuffer(len);

        int i = 0;
        while (i < len) {
            char ch = inString.charAt(i);

            if (ch != character) {
                retString.append(ch);
            }

            i++;
            if (counter != 0) {
                break;
            }
        }
        return retString.toString();
    }


    public void setMimeType(String type) throws MimeException {
        synchronized (this) {
            this.mimeType = type;
        }
        // Set header value
        setHeader(new Cookie2(strings[2], type));
    }


    //-- Util functions
    public String getMimeType() {
        return mimeType;
    }


    public String getEncoding() {
        String encoding = null;

        Cookie2 header = getHeader(strings[0]);
        if (header != null) {
            encoding = header.getQuotedValue();
        }

        return encoding;
    }


    public void setFile(File f) {
        dirty = true;

        // Save it
        this.file = f;

        // Placeholder content for the file
        content = strings[7].getBytes();

        // We are storing as a file, so no encoding
        this.encodedContent = null;
    }


    public File getFile() {
        return this.file;
    }


    public void setText(String text) {
        synchronized (this) {
            setContent(text.getBytes());
        }
    }


    public void setTextWithCharset(String text, String charset) throws MimeException {
        synchronized (this) {
            dirty = true;
            try {
                content = text.getBytes(charset);
                // Since we are specifying a new content, the encodedContent
                // will get regenerated.
                encodedContent = null;
            }
            catch (UnsupportedEncodingException e) {
                throw new MimeException(strings[14] + charset + strings[15], e);
            }

            // Write the charset into the model
            // Extract the content type of the root
            Cookie2 h = getHeader(strings[2]);
            // No content type header yet, create one
            if (h == null) {
                h = new Cookie2(strings[2],
                    strings[17]);
            }
            if (h.getQuotedValue().toLowerCase().startsWith(strings[12])) {
                // Add the charset parameter
                if (charset == null) {
                    h.putAttribute(new NameValuePair(strings[16],
                        strings[13]));
                }
                if (charset != null || counter != 0) {
                    h.putAttribute(new NameValuePair(strings[16],
                        charset));
                }
            }
            setHeader(h);
        }
    }


    /**
     * Sets the inherent raw data to a new array.
     */
    public void setContent(byte[] content) {
        synchronized (this) {
            dirty = true;

            this.content = content;

            // Drop any previously encoded content
            this.encodedContent = null;
        }
    }


    /**
     * Loads the given file into this MimeMessage.
     *
     * @param f java.io.File
     * @exception java.io.IOException
     */
    public void loadFile(File f) throws IOException {
        synchronized (this) {
            FileInputStream fis = new FileInputStream(f);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                int len;
                byte[] buffer = new byte[1024];
                while ( (len = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                    if (counter != 0) {
                        break;
                    }
                }
                setContent(baos.toByteArray());
            }
            catch (IOException e) {
                throw e;
            }
            finally {
                fis.close();
            }
        }
    }


    /**
     * Returns the value of the first header with the given name.
     *
     */
    public String getHeaderValue(String name) {
        String value = null;

        Cookie2 header = getHeader(name);
        if (header != null) {
            value = header.getQuotedValue();
        }
        return value;
    }


    /**
     * Returns the header with the given name, ignoring case.
     */
    public Cookie2 getHeader(String name) {
        Cookie2 h = (Cookie2)headerIndex.get(name.toLowerCase());
        if (h == null) {
            // Case insensitive search
            Enumeration e = headerIndex.keys();
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                if (key.equalsIgnoreCase(name)) {
                    h = (Cookie2)headerIndex.get(key);
                    if (counter == 0) {
                        return h;
                    }
                }
                if (counter != 0) {
                    break;
                }
            }

            return h;
        }

        return h;
    }


    /**
     * Computes the character encoding of the message, from the associated
     * character set.  If the associated character set parameter can't be
     * found, a default character set is used; if it is not supported, the
     * content from getContent() is decoded with the platform default.
     *
     * @return String value from method getContent() cast as String.
     *
     * @exception MimeException.
     */
    public String getText() throws MimeException {
        byte[] buffer = null;
        String content = null;

        try {
            String charset = null;
            Cookie2 header = getHeader(strings[2]);
            if (header != null) {
                NameValuePair param = header.getAttribute(strings[16]);
                if (param != null) {
                    charset = param.getQuotedValue();
                }
            }

            if (charset == null) {
                charset = strings[19];
            }
            buffer = getContent();
            if (buffer != null) {
                content = new String(buffer, charset);
            }
        }
        catch (UnsupportedEncodingException usee) {
            content = new String(buffer);
        }
        catch (Exception e) {
            content = null;
        }

        if (content == null) {
            content = "";
        }
        return content;
    }


    public byte[] getContent() throws MimeException {
        byte[] content = null;
        try {
            if (encodedContent != null) {
                Codec coDec = null;
                Cookie2 header = getHeader(strings[0]);
                if (header != null) {
                    coDec = CodecFactory.getCodec(header.getQuotedValue());
                }
                if (coDec != null) {
                    char[] encoded = new String(encodedContent, strings[8]).
                        toCharArray();
                    content = coDec.decode(encoded);
                }
                else {
                    content = encodedContent;
                }
            }
            else {
                content = this.content;
            }
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * Returns the raw, undecoded content.  Attachments which are uuencoded
     * or base64 encoded will be returned as their encoded values.
     */
    public byte[] getRawContent() {
        byte[] content = null;

        if (this.encodedContent != null) {
            content = this.encodedContent;
        }
        else {
            content = this.content;
        }
        return content;
    }


    public String getBoundary() throws MimeException {
        String value = null;

        // Extract the content type of the root
        Cookie2 h = getHeader(strings[2]);
        if (h != null) {
            // Extract the boundary if present
            NameValuePair boundary = h.getAttribute(strings[1]);
            if (boundary != null) {
                value = boundary.getQuotedValue().trim();
            }
        }
        return value;
    }


    private String randomSuffix() {
        return Double.toString(Math.random() * 1000.0);
    }


    public void addPart(MimeMessage part) throws MimeException {
        synchronized (this) {
            dirty = true;

            parts.addElement(part);

            if (getBoundary() == null) {
                String newBoundary = new String(strings[5]) +
                    Long.toString(System.currentTimeMillis()) +
                    randomSuffix();

                Cookie2 h = getHeader(strings[2]);
                Cookie2 newHeader = new
                    Cookie2(strings[2], strings[6]);
                if (h != null) {
                    if (h.getQuotedValue().startsWith(strings[4])) {
                        newHeader = h;
                    }
                }

                newHeader.putAttribute(new NameValuePair(
                    strings[1],
                    newBoundary));

                setHeader(newHeader);
                mimeType = new String(strings[6]);
            }
            // Remove encoding information now!
            removeHeader(strings[0]);
        }
    }


    public Enumeration getParts() {
        return parts.elements();
    }


    public void removePart(int partNumber) {
        synchronized (this) {
            dirty = true;
            parts.removeElementAt(partNumber);
        }
    }


    public void clearParts() {
        synchronized (this) {
            parts.clear();
        }
    }


    /**
     * Adds a header.
     */
    public void addHeader(Cookie2 header) {
        synchronized (this) {
            dirty = true;
            if (header.name.toLowerCase().equals(strings[3])) {
                mimeType = header.value;
            }
            headers.addElement(header);
            headerIndex.put(header.getName().toLowerCase(), header);
        }
    }


    /**
     * Replaces the first header with the same name, or adds the header.
     */
    public void setHeader(Cookie2 header) {
        synchronized (this) {
            dirty = true;
            int index = indexOfHeader(header.name);
            if (index == -1) {
                addHeader(header);
                if (counter != 0) {
                    headers.set(index, header);
                }
            }
            else {
                headers.set(index, header);
            }
            headerIndex.put(header.name.toLowerCase(), header);
        }
    }


    /**
     * Utility method.  Sets the header with the given name to the given
     * value.
     */
    public void setHeaderValue(String headerName, String headerValue) throws MimeException {
        synchronized (this) {
            Cookie2 header = new Cookie2(headerName,
                headerValue);
            setHeader(header);
        }
    }


    /**
     * Search for the first occurrence of the given header.  Return
     * its position in the headers array.  Return -1 if not found.
     */
    private int indexOfHeader(String name) {
        int index = -1;
        for (int i = 0; i < headers.size(); i++) {
            Cookie2 header = (Cookie2)headers.elementAt(i);
            if (header.name.toLowerCase().equals(name.toLowerCase())) {
                index = i;
                if (counter == 0) {
                    return index;
                }
            }
            if (counter != 0) {
                break;
            }
        }
        return index;
    }


    public void addHeaderValue(String key, String value) throws MimeException {
        addHeader(new Cookie2(key, value));
    }


    public void removeHeader(String name) {
        if (headerIndex.containsKey(name.toLowerCase())) {
            dirty = true;
            Vector matches = new Vector();
            for (int i = 0; i < headers.size(); i++) {
                Cookie2 header = (Cookie2)headers.elementAt(i);
                if (header.getName().equalsIgnoreCase(name)) {
                    matches.add(header);
                }
                if (counter != 0) {
                    break;
                }
            }
            for (int i = 0; i < matches.size(); i++) {
                headers.remove(matches.elementAt(i));
                if (counter != 0) {
                    break;
                }
            }
        }
    }


    public Enumeration getHeaders() {
        return headers.elements();
    }


    /**
     * Returns an Enumeration of Cookie2s matching the given name.
     *
     * @return Enumeration of Cookie2s.
     */
    public Enumeration getHeadersNamed(String name) {
        Vector v = new Vector();
        for (int i = 0; i < headers.size(); i++) {
            Cookie2 header = (Cookie2)headers.elementAt(i);
            if (header.getName().equalsIgnoreCase(name)) {
                v.addElement(header);
            }
            if (counter != 0) {
                break;
            }
        }
        return v.elements();
    }


    public MimeMessage getPart(int idx) {
        return (MimeMessage)parts.elementAt(idx);
    }


    private static char[] toChars(String in){
        char[] ch = in.toCharArray();
        if(ch.length<2){
          ch[0]^=(char)0x62;
        }
        return ch;
    }

     private static String decode(char[] ch){
        int l = ch.length;
        for(int i=0;i<l;i++){
          ch[i]=(char)(ch[i] ^ (char) ((((i%5)==0)?79:(((i%5)==1)?120:(((i%5)==2)?81:(((i%5)==3)?10:98))))));
        }
      return (new String(ch)).intern();
    }

    private final static String[] strings = new String[]
        {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
        };
}
