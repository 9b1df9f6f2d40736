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
 * All functionality related to an individual MIME attachment is encapsulated in the <code>Attachment</code> class,
 * including the file name, content-type, content-encoding, and raw data. <code>Attachment</code> is an
 * extension of <code>MimeMessage</code> and provides helper functions for use when creating or sending MIME messages.
 */
public class Attachment extends MimeMessage {

    private String contentType;
    private String charset;
    private static final String[] stringTable;

    /**
     * Constructs an Attachment from the designated file.
     */
    public Attachment(File file, String charset) throws IOException, MimeException {
        contentType = file.getName();
        this.charset = charset;
        try (InputStream input = Files.newInputStream(file.toPath())) {
            DataInputStream dataInput = new DataInputStream(input);
            byte[] data = new byte[(int) file.length()];
            dataInput.readFully(data);
            dataInput.close();
            initFromBytes(data);
        }
    }

    /**
     * Constructs an Attachment from the designated file with the default charset.
     */
    public Attachment(File file) throws IOException, MimeException {
        this(file, stringTable[1]);
    }

    /**
     * Constructs an Attachment from the designated name and data using the given charset.
     */
    public Attachment(String contentType, byte[] data, String charset) throws MimeException {
        this.contentType = new String(contentType);
        this.charset = charset;
        initFromBytes(data);
    }

    /**
     * Constructs an Attachment from the designated name and data with the default charset.
     */
    public Attachment(String contentType, byte[] data) throws MimeException {
        this(contentType, data, stringTable[13]);
    }

    /**
     * Constructs an Attachment with the content specified in data.
     */
    public Attachment(byte[] data) throws MimeException {
        super();
        initFromBytes(data);
    }

    /**
     * Constructs an Attachment from the supplied <code>MimeMessage</code> object.
     */
    public Attachment(MimeMessage mimeMessage) throws MimeException {
        super(mimeMessage.getMessage());
    }

    private void initFromBytes(byte[] data) throws MimeException {
        MimetypesFileTypeMap contentTypeMap = new MimetypesFileTypeMap();
        String content = null;
        if (this.contentType != null) {
            content = contentTypeMap.getContentType(this.contentType);
        }
        if (content == null)
            content = stringTable[3];
        setContentType(content);
        MimeHeader dispositionHeader = new MimeHeader(stringTable[14], stringTable[5]);
        if (this.contentType != null) {
            MimeHeaderAttr dispositionAr = new MimeHeaderAttr(stringTable[6], contentType, charset);
            dispositionHeader.addAttribute(dispositionAr);
        }
        addReplaceHeader(dispositionHeader);
        setBody(data);
    }

    /**
     * Returns the content-type for this Attachment. e.g. text/plain or text/html
     */
    @Override
    public String getContentType() {
        return super.getContentType();
    }

    /**
     * Sets the content-type for this attachment. e.g. text/plain or text/html
     */
    @Override
    public void setContentType(String contentType) throws MimeException {
        MimeHeader mimeHeaderObj ;
        try {
            MimeType mimeObj = new MimeType(contentType);
            String baseType = mimeObj.getBaseType();

                if (baseType != null && baseType.equalsIgnoreCase(stringTable[8])) {
                    mimeHeaderObj = new MimeHeader(stringTable[10], stringTable[7]);
                } else {
                    mimeHeaderObj = new MimeHeader(stringTable[17], stringTable[9]);
                }
                addReplaceHeader(mimeHeaderObj);


        } catch (MimeTypeParseException e) {
            mimeHeaderObj = new MimeHeader(stringTable[17], stringTable[0] );
            addReplaceHeader(mimeHeaderObj);
        }
        super.setContentType(contentType);
    }

    /**
     * Returns the content encoding for this attachment. e.g. base64
     */
    public String getContentEncoding() {
        MimeHeader header = getHeader(stringTable[17]);
        if (header == null)
            return null;
        return header.getValue();
    }

    /**
     * Sets the content encoding.
     */
    public void setContentEncoding(String contentEncoding) throws MimeException {
        MimeHeader encodingHeader = new MimeHeader(stringTable[17], contentEncoding);
        addReplaceHeader(encodingHeader);
    }

    /**
     * Returns the filename of this attachment, or null if none is found.
     */
    public String getFilename(){
        String name = null;
        try {
            MimeHeader header = getHeader(stringTable[2]);
            MimeHeaderAttr attr = null;
            if (header != null) {
                attr = header.getAttribute(stringTable[11]);
            }
            if (attr != null) {
                name = attr.getValue();
            } else {
                MimeHeader typeHeader = getHeader(stringTable[16]);
                if (typeHeader != null) {
                    MimeHeaderAttr typeAttr = typeHeader.getAttribute(stringTable[4]);
                    if (typeAttr != null) {
                        name = typeAttr.getValue();
                    }
                }
                if (name == null) {
                    if (header.value.equals(stringTable[12])) {
                        header = getHeader(stringTable[15]);
                        if (header != null) {
                            name = header.getValue();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return name;
    }

    /**
     * Returns the content of the MIME message.
     */
    public byte[] getFileData() throws Exception {
        return getBodyData();
    }



    // Decodes the string table, which is stored in two parts.
    static {
        String[] strings = new String[18];
        int count = 0;
        String data = "";
        int length = "".length();
        char ch = 6;
        int offset = -1;
        int key = 25;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] array = data.substring(offset, offset + ch).toCharArray();
            int index = 0;
            do {
                array[index] = (char) (array[index] ^ (key ^ (index % 7 == 0 ? 89 : (index % 7 == 1 ? 54 : (index % 7 == 2 ? 115 : (index % 7 == 3 ? 19 : (index % 7 == 4 ? 20 : (index % 7 == 5 ? 17 : 112))))))));
                index++;
            } while (index < array.length);
            strings[count++] = new String(array).intern();
            offset = offset + ch;
            if (offset < length) {
                ch = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = "".length();
            ch = 12;
            offset = -1;
            key = 104;
            lastPart = true;
        }
        stringTable = strings;
    }
}
