package com.elrorio.inet.mime;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * Class for attachment files.
 *
 */
public class Attachment extends MimeMessage {

    private String contentType;
    private String charset;
    private static final String[] encodedStrings;

    // Decodes the string table used by this class
    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\b';
        int offset = -1;
        outer: while (true) {
            int key = 93;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int end = chars.length;
                int index = 0;
                int chunkKey = key;
                boolean check = chars.length > 1;
                while (true) {
                    if (check) {
                        if (end <= index) {
                            String text = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    encodedStrings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0004';
                                    offset = -1;
                                    break;
                            }
                            key = 44;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        check = false;
                        continue;
                    }
                    int xorKey = chunkKey;
                    int position = index;
                    while (true) {
                        char ch = chars[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 31;
                                break;
                            case 1:
                                mask = 127;
                                break;
                            case 2:
                                mask = 29;
                                break;
                            case 3:
                                mask = 73;
                                break;
                            case 4:
                                mask = 18;
                                break;
                            case 5:
                                mask = 43;
                                break;
                            default:
                                mask = 73;
                                break;
                        }
                        chars[position] = (char) (ch ^ (xorKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            check = true;
                            break;
                        }
                        xorKey = chunkKey;
                        position = chunkKey;
                    }
                }
            }
        }
    }

    /**
     * Constructor accepting a java.io.File object and the character set to use.
     * @param file The file to attach.
     * @param charset The character set for the attached file.
     * @throws IOException in case of problems reading file.
     * @throws MimeException if there is an error in the MIME format.
     */
    public Attachment(File file, String charset) throws IOException, MimeException {
        contentType = file.getName();
        this.charset = charset;
        try(InputStream is = Files.newInputStream(file.toPath())) {
            DataInputStream dis = new DataInputStream(is);
            byte[] data = new byte[(int) file.length()];
            dis.readFully(data);
            dis.close();
            initFromBytes(data);
        }
    }

    /**
     * Constructor acceping a File object, using the default character set.
     * @param file The file to attach.
     * @throws IOException in case of problems reading file.
     * @throws MimeException if there is an error in the MIME format.
     */
    public Attachment(File file) throws IOException, MimeException {
        this(file, encodedStrings[15]);
    }

    /**
     * Constructor accepting a content type and array of data, in addition to the character set.
     *
     * @param contentType name of content type
     * @param data file data in byte[]
     * @param charset character set name
     * @throws MimeException if there is an error in the MIME format.
     */
    public Attachment(String contentType, byte[] data, String charset) throws MimeException {
        this.contentType = new String(contentType);
        this.charset = charset;
        initFromBytes(data);
    }

    /**
     * Constructor accepting a content type and array of data, using the default character set.
     * @param contentType name of content type
     * @param data file data in byte[]
     * @throws MimeException if there is an error in the MIME format.
     */
    public Attachment(String contentType, byte[] data) throws MimeException {
        this(contentType, data, encodedStrings[3]);
    }

    /**
     * Constructor requiring the binary data for the attachment.
     * @param data attachment's binary data
     * @throws MimeException if there is an error in the MIME format.
     */
    public Attachment(byte[] data) throws MimeException {
        initFromBytes(data);
    }

    /**
     * Attempts to create an Attachment from the specified MimeMessage. If successful, a fully
     * formed Attachment will be generated. If an error occurs, a MimeException is thrown.
     * @param msg The MimeMessage to parse.
     * @throws MimeException if there is an error in the MIME format.
     */
    public Attachment(MimeMessage msg) throws MimeException {
        super(msg.getMessage());
    }

    /**
     * Construct MIME content from a byte array.
     * @param data byte array containg MIMe content data.
     * @throws MimeException in case of invalid MIME format.
     */
    private void initFromBytes(byte[] data) throws MimeException{
        MimetypesFileTypeMap mm = new MimetypesFileTypeMap();

        String type = null;
        if(contentType != null) {
            type = mm.getContentType(contentType);
        }
        if (type == null) {
            type = encodedStrings[4];
        }

        // Adds/replace Content-Type header
        setContentType(type);

        // Add/replace the header carrying the file name attribute
        MimeHeader header = new MimeHeader(encodedStrings[9], encodedStrings[14]);
        if (contentType != null) {
            header.addAttribute(new MimeHeaderAttr(encodedStrings[0], contentType, charset));
        }
        addReplaceHeader(header);

        // Sets the data
        setBody(data);
    }

    /**
     * Returns the MIME attachment's content type.
     * @return MIME attachment's content type.
     */
    @Override
    public String getContentType() {
        return super.getContentType();
    }

    /**
     * Sets the MIME attachment's content type.
     * @param type MIME attachment's content type
     * @throws MimeException in case of invalid MIME format.
     */
    @Override
    public void setContentType(String type) throws MimeException {
        MimeHeader header;

        // Add the matching encoding header
        try {
            MimeType fileMimeType = new MimeType(type);
            String baseType = fileMimeType.getBaseType();
            if (baseType != null && baseType.equalsIgnoreCase(encodedStrings[17])) {
                header = new MimeHeader(encodedStrings[7], encodedStrings[16]);
            } else {
                header = new MimeHeader(encodedStrings[7], encodedStrings[2]);
            }
        } catch (MimeTypeParseException mle) {
            header = new MimeHeader(encodedStrings[7], encodedStrings[1]);
        }

        addReplaceHeader(header);
        super.setContentType(type);
    }

    /**
     * Returns the MIME attachment's content encoding.
     * @return content encoding, or null if not set.
     */
    public String getContentEncoding() {
        MimeHeader h = getHeader(encodedStrings[11]);
        if (h == null)
            return null;
        else
            return h.getValue();
    }

    /**
     * Sets the MIME attachment's content encoding.
     * @param encoding  Content transfers encoding type.
     * @throws MimeException in case of invalid MIME format.
     */
    public void setContentEncoding(String encoding) throws MimeException {
        MimeHeader header = new MimeHeader(encodedStrings[7], encoding);
        addReplaceHeader(header);
    }

    /**
     * Returns the name of the file being attached.
     * @return The name of the file. Null is returned if
     * there is some kind of an error.
     */
    public String getFilename() {
        String fname = null;

        try {
            MimeHeader h = getHeader(encodedStrings[6]);
            MimeHeaderAttr attr = null;
            if(h != null) {
                attr = h.getAttribute(encodedStrings[12]);
            }
            if(attr != null) {
                fname = attr.getValue();
            } else {
                // That didn't work... try the attribute of another header
                MimeHeader h2 = getHeader(encodedStrings[10]);
                if(h2 != null) {
                    attr = h2.getAttribute(encodedStrings[5]);
                    if(attr != null) {
                        fname = attr.getValue();
                    }
                }
                // Still no file name: fall back to the value of a third header
                if(fname == null) {
                    if(h.value.equals(encodedStrings[8])) {
                        h = getHeader(encodedStrings[13]);
                        if(h != null) {
                            fname = h.getValue();
                        }
                    }
                }
            }
        } catch(Exception e) {
            // Something bad happened
            fname = null;
        }

        return fname;
    }

    /**
     * Returns the body data of the attachment.
     * @return Attachment's binary data
     * @throws Exception if an error occurs when getting file data
     */
    public byte[] getFileData() throws Exception{
        return getBodyData();
    }
}
