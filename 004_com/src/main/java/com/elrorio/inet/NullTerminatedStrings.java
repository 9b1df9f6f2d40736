package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class NullTerminatedStrings
{

    public static void writeCString(String value, Charset charset, OutputStream os)
        throws IOException
    {
        os.write(value.getBytes(charset));
        os.write(0);
    }

    public static String readCString(Charset charset, InputStream is)
        throws IOException
    {
        byte bytes[] = com.elrorio.StreamUtils.readUntil(is, NUL, false);
        return new String(bytes, charset);
    }

    private NullTerminatedStrings()
    {
    }

    private static final byte NUL[] = new byte[] {
        0
    };

}
