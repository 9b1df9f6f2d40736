package com.elrorio.inet.mime;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class MimeFileAttachment extends MimePart
{
    private String fileName;
    private String charset;

    public MimeFileAttachment(File sourceFile, String charset) throws IOException, MimeException
    {
        fileName = sourceFile.getName();
        this.charset = charset;

        DataInputStream dis = new DataInputStream(new FileInputStream(sourceFile));
        byte[] content = new byte[(int)sourceFile.length()];

        dis.readFully(content);
        dis.close();
        populate(content);
    }

    public MimeFileAttachment(File sourceFile) throws IOException, MimeException
    {
        this(sourceFile, strings[8]);
    }

    public MimeFileAttachment(String name, byte[] content, String charset) throws MimeException
    {
        fileName = new String(name);
        this.charset = charset;
        populate(content);
    }

    public MimeFileAttachment(String name, byte[] content) throws MimeException
    {
        this(name, content, strings[8]);
    }

    public MimeFileAttachment(byte[] _sourceBytes) throws MimeException
    {
        populate(_sourceBytes);
    }

    public MimeFileAttachment(MimePart part) throws MimeException
    {
        super(part.serialize());
    }

    private void populate(byte[] content) throws MimeException
    {
        MimetypesFileTypeMap ftm = new MimetypesFileTypeMap();
        String currContentType = null;

        if (fileName != null)
        {
            currContentType = ftm.getContentType(fileName);
        }

        if (currContentType == null)
        {
            currContentType = strings[0];
        }

        setContentType(currContentType);

        MimeHeader disposition = new MimeHeader(strings[2], strings[3]);

        if (fileName != null)
        {
            disposition.addParameter(new MimeParameter(strings[1], fileName, charset));
        }

        setHeader(disposition);
        setContent(content);
    }

    @Override
    public String getContentType()
    {
        return super.getContentType();
    }

    @Override
    public void setContentType(String _contentType) throws MimeException
    {
        MimeType mt = null;
        MimeHeader encoding = null;

        try
        {
            mt = new MimeType(_contentType);

            String baseType = mt.getBaseType();

            if ((baseType != null) && baseType.equalsIgnoreCase(strings[12]))
            {
                encoding = new MimeHeader(strings[9], strings[11]);
            }
            else
            {
                encoding = new MimeHeader(strings[9], strings[10]);
            }
        }
        catch (MimeTypeParseException ex)
        {
            encoding = new MimeHeader(strings[9], strings[10]);
        }

        setHeader(encoding);
        super.setContentType(_contentType);
    }

    public String getTransferEncoding()
    {
        MimeHeader h = getHeader(strings[9]);

        if (h == null)
        {
            return null;
        }

        return h.getQuotedValue();
    }

    public void setTransferEncoding(String transferEncoding) throws MimeException
    {
        MimeHeader h = new MimeHeader(strings[9], transferEncoding);

        setHeader(h);
    }

    public String getFileName()
    {
        String retVal = null;

        try
        {
            MimeHeader cd = getHeader(strings[2]);
            MimeParameter nameParam = null;

            if (cd != null)
            {
                nameParam = cd.getParameter(strings[1]);
            }

            if (nameParam != null)
            {
                retVal = nameParam.getQuotedValue();
            }
            else
            {
                MimeHeader ctHeader = getHeader(strings[5]);

                if (ctHeader != null)
                {
                    MimeParameter nameParam2 = ctHeader.getParameter(strings[6]);

                    if (nameParam2 != null)
                    {
                        retVal = nameParam2.getQuotedValue();
                    }
                }

                if ((retVal == null) && cd.value.equals(strings[4]))
                {
                    MimeHeader tmpHeader = getHeader(strings[7]);

                    if (tmpHeader != null)
                    {
                        retVal = tmpHeader.getQuotedValue();
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }

        return retVal;
    }

    public byte[] getDataBytes() throws Exception
    {
        return getContent();
    }
    private static final String[] strings;

    private static char[] scramble(String unscrambled)
    {
        char[] unscrambledChars = unscrambled.toCharArray();

        if (unscrambledChars.length < 2)
        {
            unscrambledChars[0] = (char)(unscrambledChars[0] ^ 0x66);
        }

        return unscrambledChars;
    }

    // XORs each character with a key cycling over five values
    private static String unscramble(char[] scrambledChars)
    {
        int length = scrambledChars.length;

        for (int i = 0; i < length; i++)
        {
            scrambledChars[i] =
                (char)(scrambledChars[i] ^
                       (char)(i % 5 == 0 ? (char)(0x0b) : (i % 5 == 1 ? (char)(0x1a) : (i % 5 == 2 ? (char)(0x40) : (i % 5 == 3 ? (char)(0x38) : (char)(0x66))))));
        }

        return new String(scrambledChars).intern();
    }

    static
    {
        strings = new String[]{
                  unscramble(scramble("")), unscramble(scramble("")),
                  unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
                  unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
                  unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
                  unscramble(scramble(""))
              };

    }
}
