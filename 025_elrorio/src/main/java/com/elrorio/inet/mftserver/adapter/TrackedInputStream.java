package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

class TrackedInputStream extends InputStream
{

    private final InputStream stream;
    private final HttpExchange resource;
    final RestApiClient client;

    private TrackedInputStream(RestApiClient client, InputStream stream, HttpExchange resource)
    {
        this.client = client;
        Parameters.assertNotNull(stream);
        this.stream = stream;
        Parameters.assertNotNull(resource);
        this.resource = resource;
    }

    public int read() throws IOException
    {
        return stream.read();
    }

    public int read(byte b[], int off, int len) throws IOException
    {
        return stream.read(b, off, len);
    }

    public long skip(long n) throws IOException
    {
        return stream.skip(n);
    }

    public int available() throws IOException
    {
        return stream.available();
    }

    public void close() throws IOException
    {
        resource.close();
    }

}
