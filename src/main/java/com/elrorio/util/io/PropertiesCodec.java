package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesCodec
implements DataCodec<Properties>
{

    public Properties read(InputStream in)
    throws IOException
    {
        Properties ps = new Properties();
        ps.load(in);
        return ps;
    }

    public void write(Properties value, OutputStream out)
    throws IOException
    {
        value.store(out, "");
    }
}
