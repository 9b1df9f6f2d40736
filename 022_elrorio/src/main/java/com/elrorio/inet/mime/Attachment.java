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
 * This class is used as a composite class for file system files and in-memory files.
 * Based on the file name, it determines the content type and the appropriate header elements.
 * Or You can set additional header elements to the contents.
 * It can be used with any text or binary files.
 */
public class Attachment extends MimeMessage
{
    private static final String[] STRINGS;

    private String contentType;
    private String charset;

    // Decodes the string table: two encoded blocks, each a sequence of length-prefixed parts
    static
    {
        String[] strings = new String[18];
        int count = 0;
        String data = "";
        int length = data.length();
        int partLength = 16;
        int position = -1;
        int key = 5;
        boolean secondBlock = false;
        while (true)
        {
            position++;
            strings[count++] = decode(data.substring(position, position + partLength), key);
            position += partLength;
            if (position < length)
            {
                partLength = data.charAt(position);
                continue;
            }
            if (secondBlock)
                break;
            secondBlock = true;
            data = "";
            length = data.length();
            partLength = 21;
            position = -1;
            key = 16;
        }
        STRINGS = strings;
    }

    private static String decode(String part, int key)
    {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Creates MIME attachment using a file.  The charset is required to specify
     * the character set for text files.
     * @param file who's contents are used to create a attachment.
     * @param charset the character set for text files.
     * @throws IOException thrown when the file is not readable.
     * @throws MimeException thrown when a mime compatible bodypart cannot be created.
     */
    public Attachment(File file, String charset) throws IOException, MimeException
    {
        this.contentType = file.getName();
        this.charset = charset;
        try (InputStream stream = Files.newInputStream(file.toPath()))
        {
            DataInputStream dis = new DataInputStream(stream);
            byte[] bytes = new byte[(int) file.length()];
            dis.readFully(bytes);
            dis.close();
            setBodyData(bytes);
        }
    }

    /**
     * Creates MIME attachment using a file and the default charset.
     * @param file who's contents are used to create a attachment.
     * @throws IOException thrown when the file is not readable.
     * @throws MimeException thrown when a mime compatible bodypart cannot be created.
     */
    public Attachment(File file) throws IOException, MimeException
    {
        this(file, STRINGS[12]);
    }

    /**
     * Creates MIME attachment using file data passed through in bytes.  The filename
     * specified is optional.  The charset is required to specify the character set for text files.
     * The filename provides information to the mailer as to the type of attachment
     * and what recipients may call the file.
     * @param filename the name of the attachment that the recipient sees.
     * @param fileData who's contents are used to create a attachment.
     * @param charset he character set for text files.
     * @throws MimeException thrown when a mime compatible bodypart cannot be created.
     */
    public Attachment(String filename, byte[] fileData, String charset) throws MimeException
    {
        contentType = new String(filename);
        this.charset = charset;
        setBodyData(fileData);
    }

    /**
     * Creates MIME attachment using file data passed through in bytes and the default
     *  charset.  The filename specified is optional. The filename provides information to
     *  the mailer as to the type of attachment and what recipients may call the file.
     * @param filename the name of the attachment that the recipient sees.
     * @param fileData who's contents are used to create a attachment.
     * @throws MimeException thrown when a mime compatible bodypart cannot be created.
     */
    public Attachment(String filename, byte[] fileData) throws MimeException
    {
        this(filename, fileData, STRINGS[5]);
    }

    /**Creates a MIME attachment using file data passed through in bytes.
     * @param fileData who's contents are used to create a attachment.
     * @throws MimeException thrown when a mime compatible bodypart cannot be created.
     */
    public Attachment(byte[] fileData) throws MimeException
    {
        setBodyData(fileData);
    }

    /**Creates a MIME attachment using a MimeMessage.
     * @param message who's contents are used to create a attachment.
     * @throws MimeException thrown when a mime compatible bodypart cannot be created.
     */
    public Attachment(MimeMessage message) throws MimeException
    {
        super(message.getMessage());
    }

    private void setBodyData(byte[] fileData) throws MimeException
    {
        MimetypesFileTypeMap typeMap = new MimetypesFileTypeMap();
        String mimeType = null;
        if (contentType != null)
            mimeType = typeMap.getContentType(contentType);
        if (mimeType == null)
            mimeType = STRINGS[16];
        setContentType(mimeType);

        MimeHeader header = new MimeHeader(STRINGS[2], STRINGS[11]);
        if (contentType != null)
            header.addAttribute(new MimeHeaderAttr(STRINGS[6], contentType, charset));
        addReplaceHeader(header);
        setBody(fileData);
    }

    @Override
    public String getContentType()
    {
        return super.getContentType();
    }

    @Override
    public void setContentType(String type) throws MimeException
    {
        try
        {
            MimeType mimeType = new MimeType(type);
            MimeHeader header;
            String baseType = mimeType.getBaseType();
            if (baseType != null && (baseType.equalsIgnoreCase(STRINGS[4])))
                header = new MimeHeader(STRINGS[10], STRINGS[13]);
            else
                header = new MimeHeader(STRINGS[10], STRINGS[17]);
            addReplaceHeader(header);
        }
        catch (MimeTypeParseException e)
        {
            addReplaceHeader(new MimeHeader(STRINGS[10], STRINGS[8]));
        }
        super.setContentType(type);
    }

    /**
     * Gets the content encoding.
     * @return returns the content encoding, or null if it is not set.
     */
    public String getContentEncoding()
    {
        MimeHeader header = getHeader(STRINGS[10]);
        if (header == null)
            return null;
        return header.getValue();
    }

    /**
     * Sets the content encoding.
     * @param enc the encoding.
     * @throws MimeException thrown when the encoding type cannot be set.
     */
    public void setContentEncoding(String enc) throws MimeException
    {
        addReplaceHeader(new MimeHeader(STRINGS[1], enc));
    }

    /**
     * Gets the filename of the attachment.
     */
    public String getFilename()
    {
        String result = null;
        try
        {
            MimeHeader h = getHeader(STRINGS[14]);
            MimeHeaderAttr attr = null;
            if (h != null)
                attr = h.getAttribute(STRINGS[7]);
            if (attr != null)
                result = attr.getValue();
            else
            {
                MimeHeader fallbackHeader = getHeader(STRINGS[9]);
                if (fallbackHeader != null)
                {
                    attr = fallbackHeader.getAttribute(STRINGS[15]);
                    if (attr != null)
                        result = attr.getValue();
                }
                if (result == null && h.value.equals(STRINGS[3]))
                {
                    h = getHeader(STRINGS[0]);
                    if (h != null)
                        result = h.getValue();
                }
            }
        } catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Returns the file data of the attachment in bytes.
     * @throws Exception thrown when the File data is not available.
     * @return the file data of the attachment in bytes.
     */
    public byte[] getFileData() throws Exception
    {
        return getBodyData();
    }
}
