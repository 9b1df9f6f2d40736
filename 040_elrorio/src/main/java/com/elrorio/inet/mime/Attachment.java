package com.elrorio.inet.mime;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class Attachment extends MimeMessage {

    private String fileName;
    private String description;
    private static final String[] strings;

    /**
     * Constructs an Attachment using the contents of a specified file.
     *
     * @param file        the file to use
     * @param description the description
     * @throws IOException
     * @throws MimeException
     */
    public Attachment(File file, String description) throws IOException, MimeException {
        fileName = file.getName();
        this.description = description;
        try (InputStream inputStream = Files.newInputStream(file.toPath())) {
            DataInputStream dis = new DataInputStream(inputStream);
            byte[] fileData = new byte[(int) file.length()];
            dis.readFully(fileData);
            dis.close();
            setContent(fileData);
        }
    }

    /**
     * Constructs an Attachment using the contents of a specified file.
     *
     * @param file the file to use
     * @throws IOException
     */
    public Attachment(File file) throws IOException, MimeException {
        this(file, strings[11]);
    }

    /**
     * Constructs an Attachment from the specified "file" data.
     *
     * @param fileName    the name of the file
     * @param fileData    the "raw" file data to use
     * @param description the description
     * @throws MimeException
     */
    public Attachment(String fileName, byte[] fileData, String description) throws MimeException {
        this.fileName = new String(fileName);
        this.description = description;
        setContent(fileData);
    }

    /**
     * Constructs an Attachment from the specified "file" data.
     *
     * @param fileName the name of the file
     * @param fileData the "raw" file data to use
     * @throws MimeException
     */
    public Attachment(String fileName, byte[] fileData) throws MimeException {
        this(fileName, fileData, strings[6]);
    }

    /**
     * Constructs an Attachment from the specified "file" data. No filename or description is used.
     *
     * @param fileData the "raw" file data to use
     * @throws MimeException
     */
    public Attachment(byte[] fileData) throws MimeException {
        setContent(fileData);
    }

    /**
     * Constructs an Attachment from the specified MimeMessage.
     *
     * @param message the MimeMessage to use
     */
    public Attachment(MimeMessage message) throws MimeException {
        super(message.getMessage());
    }

    private void setContent(byte[] fileData) throws MimeException {
        String contentType = null;
        MimetypesFileTypeMap mimeTypesMap = new MimetypesFileTypeMap();
        if (fileName != null) {
            contentType = mimeTypesMap.getContentType(fileName);
        }
        if (contentType == null) {
            contentType = strings[9];
        }
        setContentType(contentType);
        MimeHeader contentDisposition
                = new MimeHeader(strings[8], strings[16]);
        if (fileName != null) {
            contentDisposition.addAttribute(
                    new MimeHeaderAttr(strings[0], fileName, description));
        }
        addReplaceHeader(contentDisposition);
        setBody(fileData);
    }

    /**
     * Returns the content-type of the attachment.
     *
     * @return the attachment's content-type
     */
    @Override
    public String getContentType() {
        return super.getContentType();
    }

    @Override
    public void setContentType(String contentType) throws MimeException {
        MimeHeader header;
        try {
            MimeType type = new MimeType(contentType);
            String baseType = type.getBaseType();
            if ((baseType != null)
                    && baseType.equalsIgnoreCase(strings[10])) {
                header = new MimeHeader(strings[1], strings[12]);
            } else {
                header = new MimeHeader(strings[1], strings[14]);
            }
        } catch (MimeTypeParseException mimeTypeParseException) {
            header = new MimeHeader(strings[1], strings[5]);
        }
        addReplaceHeader(header);
        super.setContentType(contentType);
    }

    /**
     * Returns the content encoding of this attachment.
     *
     * @return the content encoding
     */
    public String getContentEncoding() {
        MimeHeader header = getHeader(strings[4]);
        return (header == null) ? null : header.getValue();
    }

    /**
     * Sets the content-encoding of the attachment. Note that this does not
     * actually encode the attachment; it merely provides a header that
     * reflects the encoding used in the attachment.
     *
     * @param s the content encoding
     * @throws MimeException
     */
    public void setContentEncoding(String s) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[1], s));
    }

    /**
     * Returns the filename associated with this attachment.
     *
     * @return the filename
     */
    public String getFilename() {
        try {
            MimeHeader mimeHeader = getHeader(strings[7]);
            MimeHeaderAttr mimeHeaderAttribute = null;
            String filename = null;
            if (mimeHeader != null) {
                mimeHeaderAttribute = mimeHeader.getAttribute(strings[3]);
            }
            if (mimeHeaderAttribute == null) {
                MimeHeader contentType = getHeader(strings[15]);
                if (contentType != null) {
                    mimeHeaderAttribute =
                            contentType.getAttribute(strings[13]);
                    if (mimeHeaderAttribute != null) {
                        filename = mimeHeaderAttribute.getValue();
                    }
                }

                if (((filename == null) && mimeHeader.value.equals(strings[2]))) {
                    contentType = getHeader(strings[17]);
                    if (contentType != null) {
                        filename = contentType.getValue();
                    }
                }
            } else {
                filename = mimeHeaderAttribute.getValue();
            }

            return filename;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the "raw" file data in this attachment.
     *
     * @return the file data
     * @throws Exception
     */
    public byte[] getFileData() throws Exception {
        return getBodyData();
    }

    private static String decode(String chunk, int key) {
        char[] s = chunk.toCharArray();
        for (int i = 0; i < s.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 66;
                    break;
            }
            s[i] = (char) (s[i] ^ (key ^ mask));
        }
        return new String(s).intern();
    }

    static {
        String[] decrypted = new String[18];
        int decryptedLoc = 0;
        String encrypted = "";
        int length = encrypted.length();
        int chunkSize = 8;
        int key = 6;
        int index = -1;
        boolean lastPart = false;
        while (true) {
            index++;
            decrypted[decryptedLoc++] = decode(encrypted.substring(index, index + chunkSize), key);
            index += chunkSize;
            if (index < length) {
                chunkSize = encrypted.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining strings come from a second block with its own key
            lastPart = true;
            encrypted = "";
            length = encrypted.length();
            chunkSize = 10;
            key = 108;
            index = -1;
        }
        strings = decrypted;
    }
}
