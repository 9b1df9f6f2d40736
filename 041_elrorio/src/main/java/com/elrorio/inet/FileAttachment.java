package com.elrorio.inet;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class FileAttachment extends MimePart
{
    private String fileName;
    private String charset;
    private static final String[] STRINGS;

    static {
        String[] table = new String[18];
        int count = unpack(table, 0, "", '\u0006', 11);

        unpack(table, count, "", '\u0015', 45);
        STRINGS = table;
    }

    public FileAttachment(File file, String charsetName) throws IOException, HeaderException
    {
        fileName = file.getName();
        charset = charsetName;

        try (InputStream stream = Files.newInputStream(file.toPath())) {
            DataInputStream input = new DataInputStream(stream);
            byte[] fileData = new byte[(int) file.length()];

            input.readFully(fileData);
            input.close();
            loadContent(fileData);
        }
    }

    public FileAttachment(File file) throws IOException, HeaderException
    {
        this(file, STRINGS[10]);
    }

    public FileAttachment(String name, byte[] data, String charsetName) throws HeaderException
    {
        fileName = new String(name);
        charset = charsetName;
        loadContent(data);
    }

    public FileAttachment(String name, byte[] data) throws HeaderException
    {
        this(name, data, STRINGS[15]);
    }

    public FileAttachment(byte[] data) throws HeaderException
    {
        loadContent(data);
    }

    public FileAttachment(MimePart part) throws HeaderException
    {
        super(part.serialize());
    }

    private void loadContent(byte[] dataBuffer) throws HeaderException
    {
        MimetypesFileTypeMap mapper = new MimetypesFileTypeMap();
        String contentId = null;

        if (fileName != null) {
            contentId = mapper.getContentType(fileName);
        }

        if (contentId == null) {
            contentId = STRINGS[16];
        }

        setContentId(contentId);

        MimeHeader header = new MimeHeader(STRINGS[14], STRINGS[4]);

        if (fileName != null) {
            header.addParameter(new HeaderParameter(STRINGS[3], fileName, charset));
        }

        setHeader(header);
        setData(dataBuffer);
    }

    @Override
    public String getContentId()
    {
        return super.getContentId();
    }

    @Override
    public void setContentId(String contentId) throws HeaderException
    {
        MimeHeader header;

        try {
            MimeType contentType = new MimeType(contentId);
            String baseType = contentType.getBaseType();

            if (baseType != null && baseType.equalsIgnoreCase(STRINGS[2])) {
                header = new MimeHeader(STRINGS[11], STRINGS[13]);
            } else {
                header = new MimeHeader(STRINGS[17], STRINGS[0]);
            }
        } catch (MimeTypeParseException e) {
            header = new MimeHeader(STRINGS[17], STRINGS[5]);
        }

        setHeader(header);
        super.setContentId(contentId);
    }

    public String getContentTypeHeader()
    {
        MimeHeader header = findHeader(STRINGS[17]);

        if (header == null) {
            return null;
        } else {
            return header.getQuotedValue();
        }
    }

    public void setContentTypeHeader(String contentType) throws HeaderException
    {
        setHeader(new MimeHeader(STRINGS[17], contentType));
    }

    public String getFileName()
    {
        String returnName = null;

        try {
            MimeHeader header = findHeader(STRINGS[8]);
            HeaderParameter param = null;

            if (header != null) {
                param = header.getParameter(STRINGS[9]);
            }

            if (param != null) {
                returnName = param.getValue();
            } else {
                MimeHeader otherHeader = findHeader(STRINGS[7]);

                if (otherHeader != null) {
                    param = otherHeader.getParameter(STRINGS[6]);

                    if (param != null) {
                        returnName = param.getValue();
                    }
                }

                // a missing first header ends in the catch below with no name
                if ((returnName == null) && (header.value.equals(STRINGS[12])) ) {
                    header = findHeader(STRINGS[1]);

                    if (header != null) {
                        returnName = header.getQuotedValue();
                    }
                }
            }
        } catch (Exception e) {
            returnName = null;
        }

        return returnName;
    }

    public byte[] getContentBytes() throws Exception
    {
        return getDecodedData();
    }

    // Splits a length-prefixed run of encoded strings into the table and decodes each one.
    private static int unpack(String[] table, int count, String packed, int firstLength, int key)
    {
        int length = firstLength;
        int start = 0;

        while (true) {
            char[] charArray = packed.substring(start, start + length).toCharArray();

            for (int i = 0; i < charArray.length; i++) {
                int mask;

                switch (i % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 120;
                        break;
                }

                charArray[i] = (char) (charArray[i] ^ (key ^ mask));
            }

            table[count++] = new String(charArray).intern();
            start += length;

            if (start >= packed.length()) {
                return count;
            }

            length = packed.charAt(start);
            start++;
        }
    }
}
