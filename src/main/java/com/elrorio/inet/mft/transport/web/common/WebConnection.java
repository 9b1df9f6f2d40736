/*
 * Adapts one servlet request to the Connection interface. Addresses, ports and scheme are copied
 * from the request when the connection is built, and the streams passed by the caller are handed
 * back unchanged. Timeouts always throw IOException, close does nothing and isClosed always
 * reports false.
 */
package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.util.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;

public class WebConnection
        implements Connection
{

    private final String localAddress;
    private final int localPort;
    private final String remoteAddress;
    private final int remotePort;
    private final String scheme;

    private final InputStream in;
    private final OutputStream out;


    /**
     * The request is read only here, so the getters never touch it again. Either stream may be
     * null, and then the matching getter throws IOException.
     */
    public WebConnection(HttpServletRequest request, InputStream in, OutputStream out)
    {
        this.localAddress = request.getLocalAddr();
        this.localPort = request.getLocalPort();
        this.remoteAddress = request.getRemoteAddr();
        this.remotePort = request.getRemotePort();
        this.scheme = request.getScheme();
        this.in = in;
        this.out = out;
    }


    public String getRemoteAddress()
    {
        return remoteAddress;
    }

    public int getRemotePort()
    {
        return remotePort;
    }

    public String getLocalAddress()
    {
        return localAddress;
    }

    public int getLocalPort()
    {
        return localPort;
    }


    public long getTimeout()
            throws IOException
    {
        throw new IOException("unsupported operation");
    }

    public void setTimeout(long timeout)
            throws IOException
    {
        throw new IOException("unsupported operation");
    }


    public InputStream getInputStream()
            throws IOException
    {
        if (in != null) {
            return in;
        }
        throw new IOException("unsupported operation");
    }


    public OutputStream getOutputStream()
            throws IOException
    {
        if (out != null) {
            return out;
        }
        throw new IOException("unsupported operation");
    }


    public boolean isProtected()
    {
        // Protection is judged by the scheme alone and ignores case, so "HTTPS" counts and a null
        // scheme gives false.
        return "https".equalsIgnoreCase(scheme);
    }


    public void close()
    {
        // no-op
    }


    public boolean isClosed()
    {
        return false;
    }

}
