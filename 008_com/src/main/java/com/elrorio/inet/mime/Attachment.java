package com.elrorio.inet.mime;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * The Attachment class provides support for MIME attachments.
 *
 */
public class Attachment extends MimeMessage {

    private String fileName;
    private String charset;

    /**
     * Constructor
     *
     * @param file a File object containing the file to attach
     * @param charset the charset used to encode the file name
     * @throws FileNotFoundException if the specified file could not be found.
     * @throws IOException if the file could not be read.
     * @throws com.elrorio.inet.mime.MimeException if the attachment could not be created.
     */
    public Attachment(File file, String charset) throws IOException, MimeException {
        super();
        fileName = file.getName();
        this.charset = charset;
        DataInputStream dis = new DataInputStream(new FileInputStream(file));
        byte[] data = new byte[(int)file.length()];
        dis.readFully(data);
        dis.close();
        initialize(data);
    }

    /**
     * Constructor
     * @param file a File object containing the file to attach
     * @throws FileNotFoundException if the specified file could not be found.
     * @throws IOException if the file could not be read.
     * @throws com.elrorio.inet.mime.MimeException if the attachment could not be created.
     */
    public Attachment(File file) throws IOException, MimeException {
        this(file, s[0]);
    }

    /**
     * Constructor
     * @param fileName The name of the attached file.
     * @param data The file contents.
     * @param charset the charset used to encode the file name
     * @throws com.elrorio.inet.mime.MimeException if the attachment could not be created.
     */
    public Attachment(String fileName, byte[] data, String charset) throws MimeException {
        this.fileName = new String(fileName);
        this.charset = charset;
        initialize(data);
    }

    /**
     * Constructor
     * @param fileName The name of the attached file.
     * @param data The file contents.
     * @throws com.elrorio.inet.mime.MimeException if the attachment could not be created.
     */
    public Attachment(String fileName, byte[] data) throws MimeException {
        this(fileName, data, s[0]);
    }

    public Attachment (byte[] data) throws MimeException
    {
        super();
        initialize(data);
    }

    public Attachment (MimeMessage message) throws MimeException {
        super(message.getMessage());
    }

    private void initialize(byte[] data) throws MimeException {
        MimetypesFileTypeMap ftm = new MimetypesFileTypeMap();
        String ct = null;
        if (fileName != null) {
            ct = ftm.getContentType(fileName);
        }
        if (ct == null) {
            ct = s[4];
        }
        setContentType(ct);
        MimeHeader header = new MimeHeader(s[3], s[1]);
        if (fileName != null) {
            header.addAttribute(new MimeHeaderAttr(s[2], fileName, charset));
        }
        addReplaceHeader(header);
        setBody(data);
    }

    /**
     * Returns the mime type of the message body.
     * Example: text/plain for a text document.
     *
     * @return the type.
     */
    @Override
    public String getContentType() {
        return super.getContentType();
    }


    /**
     * Set the mime type of the attachment.
     * Example for a text document: text/plain.
     *
     * @param ct the type.
     * @throws com.elrorio.inet.mime.MimeException if the content type could not be set.
     */
    @Override
    public void setContentType(String ct) throws MimeException {

        MimeHeader header = null;
        MimeHeaderAttr att = null;

        try {
            MimeType newMimeType = new MimeType(ct);
            String baseType = newMimeType.getBaseType();
            if (baseType != null && baseType.equalsIgnoreCase(s[9])) {
                header = new MimeHeader(s[11], s[10]);
            } else {
                header = new MimeHeader(s[11], s[12]);
            }
        } catch (MimeTypeParseException e) {
            header = new MimeHeader(s[11], s[12]);
        }

        addReplaceHeader(header);
        super.setContentType(ct);
    }


    /**
     * Returns the content-transfer-encoding of the message body.
     * Example: base64.
     *
     * @return the encoding type.
     */
    public String getContentEncoding() {
        MimeHeader header = getHeader(s[11]);
        if (header == null) {
            return null;
        }
        return header.getValue();
    }


    /**
     * Sets the attachment's content-transfer-encoding type.
     *
     * @param encoding the encoding type.
     * @throws com.elrorio.inet.mime.MimeException if the content encoding could not be set.
     */
    public void setContentEncoding(String encoding) throws MimeException {
        addReplaceHeader(new MimeHeader(s[11], encoding));
    }


    /**
     * Returns the name of the file being attached.
     *
     * @return the file name.
     */
    public String getFilename() {
        String filename = null;
        try {
            MimeHeader header = getHeader(s[3]);
            MimeHeaderAttr headerAttr = null;

            if (header != null) {
                headerAttr = header.getAttribute(s[2]);
            }

            if(headerAttr != null) {
                filename = headerAttr.getValue();
            } else {
                MimeHeader fallbackHeader = getHeader(s[5]);
                if (fallbackHeader != null) {
                    headerAttr = fallbackHeader.getAttribute(s[8]);
                    if (headerAttr != null) {
                        filename = headerAttr.getValue();
                    }
                }

                if(filename == null &&
                   header.value.equals(s[7])) {
                    header = getHeader(s[6]);
                    if(header != null) {
                        filename = header.getValue();
                    }
                }
            }
        } catch(Exception e) {

        }
        return filename;
    }


    /**
     * Returns the data content of the attachment.
     *
     * @return the attachment data.
     * @throws java.lang.Exception if the message data could not be retrieved.
     */
    public byte[] getFileData() throws Exception {
        return getBodyData();
    }

    private static final String s[] = {
            unmask( toKeyChars("") ),
            unmask( toKeyChars("") ),
            unmask( toKeyChars("") ),
            unmask( toKeyChars("") ),
            unmask( toKeyChars("") ),
            unmask( toKeyChars("") ),
            unmask( toKeyChars("") ),
            unmask( toKeyChars("") ),
            unmask( toKeyChars("") ),
            unmask( toKeyChars("") ),
            unmask( toKeyChars("") ),
            unmask( toKeyChars("") ),
            unmask( toKeyChars("") )
    };

    private static char[] toKeyChars( String src ) {
        char[] key = src.toCharArray();
        if( key.length < 2 ) {
            key[0] = (char) (key[0] ^ 0x4d);
        }
        return key;
    }

    private static String unmask( char[] mangled ) {
        int i = mangled.length;
        char[] chars = mangled;
        // decode the masked string in place
        for( int j = 0; j < i; j++ ) {
            int escapeKey;
            switch( j % 5 ) {
                case 0:
                    escapeKey = 44;
                    break;
                case 1:
                    escapeKey = 111;
                    break;
                case 2:
                    escapeKey = 81;
                    break;
                case 3:
                    escapeKey = 57;
                    break;
                default:
                    escapeKey = 77;
                    break;
            }
            chars[j] = (char)(chars[j] ^ escapeKey);
        }
        return new String(chars).intern();
    }

}
