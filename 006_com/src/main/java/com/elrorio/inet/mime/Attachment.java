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
 *  Class for handling attached files
 */
public class Attachment extends MimeMessage {
    
    private String contentType;
    private String charset;

    private static final String[] stringTable;
    static {
        String[] strings = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0004';
        int offset = -1;
        decode:
        while (true) {
            int key = 90;
            offset++;
            String part = packed.substring(offset, offset + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int length = chars.length;
                int index = 0;
                boolean check = length > 1;
                while (true) {
                    if (check) {
                        if (length <= index) {
                            String decoded = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    strings[count++] = decoded;
                                    if ((offset += partLength) < packedLength) {
                                        partLength = packed.charAt(offset);
                                        break;
                                    }
                                    stringTable = strings;
                                    break decode;
                                default:
                                    strings[count++] = decoded;
                                    if ((offset += partLength) < packedLength) {
                                        partLength = packed.charAt(offset);
                                        continue decode;
                                    }
                                    // switch to the second packed block
                                    packed = "";
                                    packedLength = "".length();
                                    partLength = '\u0013';
                                    offset = -1;
                                    break;
                            }
                            key = 78;
                            offset++;
                            part = packed.substring(offset, offset + partLength);
                            mode = 0;
                            break;
                        }
                        check = false;
                        continue;
                    }
                    int position = index;
                    while (true) {
                        char ch = chars[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 14;
                                break;
                            case 1:
                                mask = 109;
                                break;
                            case 2:
                                mask = 31;
                                break;
                            case 3:
                                mask = 45;
                                break;
                            case 4:
                                mask = 9;
                                break;
                            case 5:
                                mask = 127;
                                break;
                            default:
                                mask = 110;
                                break;
                        }
                        chars[position] = (char) (ch ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            check = true;
                            break;
                        }
                        position = key;
                    }
                }
            }
        }
    }


    /**
     * Standard constructor
     * @param file File required to create attachment
     * @param charset Character set used for encoding
     */
    public Attachment(File file, String charset)
        throws IOException, MimeException {
        this.contentType = file.getName();
        this.charset = charset;

        try ( InputStream fileInputStream = Files.newInputStream(file.toPath()) ) {
            DataInputStream dataInputStream = new DataInputStream(fileInputStream);
            byte[] fileData = new byte[(int) file.length()];
            dataInputStream.readFully(fileData);
            dataInputStream.close();
            initFromBytes(fileData);
        }
    }

    public Attachment(File file)
        throws IOException, MimeException {
        this(file, stringTable[13]);
    }

    /**
     *  Standard constructor
     * @param contentType File name of the attachment
     * @param fileData Data bytes
     * @param charset Character set used for encoding
     */
    public Attachment(String contentType, byte[] fileData, String charset)
        throws MimeException {

        this.contentType = contentType;
        this.charset = charset;

        initFromBytes(fileData);
    }

    public Attachment(String contentType, byte[] fileData)
        throws MimeException {
        this(contentType, fileData, stringTable[4]);
    }

    public Attachment(byte[] fileData)
        throws MimeException {
        initFromBytes(fileData);
    }

    /**
     * Standard constructor
     * @param message Attachment message
     */
    public Attachment(MimeMessage message)
        throws MimeException {
        super(message.getMessage());
    }

    /**
     * Method initializes message from byte array
     * @param fileData Attachment data bytes
     */
    private void initFromBytes(byte[] fileData)
        throws MimeException {

        MimetypesFileTypeMap fileMap = new MimetypesFileTypeMap();
        String contentType = null;
        if (this.contentType != null) {
            contentType = fileMap.getContentType(this.contentType);
        }
        if (contentType == null) {
            contentType = stringTable[2];
        }
        setContentType(contentType);
        MimeHeader header = new MimeHeader(stringTable[16], stringTable[11]);
        if (this.contentType != null) {
            header.addAttribute(
                new MimeHeaderAttr(stringTable[5], this.contentType, charset));
        }
        addReplaceHeader(header);
        setBody(fileData);
    }

    @Override
    public String getContentType() {
        return super.getContentType();
    }

    @Override
    public void setContentType(String contentType)
        throws MimeException {

        MimeHeader header;
        try {
            MimeType mimeContentType = new MimeType(contentType);
            String baseContentType = mimeContentType.getBaseType();

            if (baseContentType != null
                && baseContentType.equalsIgnoreCase(stringTable[0])) {
                header = new MimeHeader(stringTable[8], stringTable[9]);
            }
            else {
                header = new MimeHeader(stringTable[8], stringTable[6]);
            }
        }
        catch (MimeTypeParseException ex) {
            header = new MimeHeader(stringTable[8], stringTable[15]);
        }

        addReplaceHeader(header);
        super.setContentType(contentType);
    }

    public String getContentEncoding() {
        MimeHeader header = getHeader(stringTable[8]);
        if (header == null) return null;
        return header.getValue();
    }

    public void setContentEncoding(String contentEncoding)
        throws MimeException {
        addReplaceHeader(
            new MimeHeader(stringTable[1], contentEncoding));
    }

    /** 
     * Get file name for attachment
     */
    public String getFilename() {
        String filename = null;

        try {
            //primary attempt is via an attribute of the first header
            MimeHeader header = getHeader(stringTable[17]);
            MimeHeaderAttr fileToken = null;

            if (header != null) {
                fileToken =
                    header.getAttribute(stringTable[10]);
            }

            if (fileToken != null) {
                filename = fileToken.getValue();
            }
            else {
                //secondary attempt is via an attribute of a second header
                MimeHeader secondHeader = getHeader(stringTable[12]);
                if (secondHeader != null) {
                    fileToken =
                        secondHeader.getAttribute(stringTable[7]);
                    if (fileToken != null) {
                        filename = fileToken.getValue();
                    }
                }

                //tertiary attempt is via the value of a third header, depending on the first header's value
                if (filename == null && header.value.equals(stringTable[3])) {
                    header = getHeader(stringTable[14]);
                    if (header != null) {
                        filename = header.getValue();
                    }
                }
            }
        }
        catch (Exception ex) {

        }
        return filename;
    }

    public byte[] getFileData()
        throws Exception {
        return getBodyData();
    }
}
