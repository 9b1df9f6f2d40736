package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class LineCodec
{

    protected static final String SPACE = " ";

    protected static final char LINE_FEED = '\n';

    protected static final String charset;
    public static int readOnce;

    static
    {
        charset = decode(toChars(""));
    }

    public abstract byte getTypeCode();

    public abstract Class getType();

    public abstract EmptyMarker2 read(InputStream in) throws IOException;

    public abstract void write(EmptyMarker2 ins, OutputStream out) throws IOException;

    protected String readLine(InputStream in) throws IOException
    {
        int b = -1, check = readOnce;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        while ((b = in.read()) > -1 && b != LINE_FEED)
        {
            buf.write(b);
            if (check != 0)
            {
                break;
            }
        }
        return new String(buf.toByteArray(), charset);
    }

    protected void assertType(EmptyMarker2 command)
    {
        Assert.areEqual(command.getClass(), getType(), strings);
    }

    private static final String strings = decode(toChars(""));

    private static char[] toChars(String str)
    {
        char[] chars = str.toCharArray();

        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 12);

        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ ((i % 5) == 3 ? 67 : (i % 5) == 1 ? 51 : (i % 5) == 4 ? 12 : (i % 5) == 2 ? 6 : 77));

        return new String(chars).intern();
    }

}
