package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;

public class WebConnection
	implements Connection {

    private final String localAddress;
    private final int localPort;
    private final String remoteAddress;
    private final int remotePort;
    private final String scheme;
    private final InputStream in;
    private final OutputStream out;

    private static final String[] strings = new String[] {
        unscramble(scramble("")),
        unscramble(scramble(""))
    };

    public WebConnection(final HttpServletRequest request, final InputStream in, final OutputStream out) {
        boolean sysOut = WebMsg.alternateMode;

    	localAddress = request.getLocalAddr();
    	localPort = request.getLocalPort();
    	remoteAddress = request.getRemoteAddr();
    	remotePort = request.getRemotePort();
    	scheme = request.getScheme();
        this.in = in;
        this.out = out;
        if (AbstractEvent.mode != 0) {
            WebMsg.alternateMode = !sysOut;
        }
	}

    public String getRemoteAddress() {
    	return remoteAddress;
    }

    public int getRemotePort() {
    	return remotePort;
    }

    public String getLocalAddress() {
    	return localAddress;
    }

    public int getLocalPort() {
    	return localPort;
    }

    public long getTimeout() throws IOException {
        throw new IOException(strings[0]);
    }

	public void setTimeout(final long timeout) throws IOException {
        throw new IOException(strings[0]);
    }

    public InputStream getInputStream() throws IOException {
        if( in != null ) {
            return in;
        }
        throw new IOException(strings[0]);
    }

    public OutputStream getOutputStream() throws IOException {
        if( out != null ) {
            return out;
        }
        throw new IOException(strings[0]);
    }

    public boolean isProtected() {
    	return strings[1].equalsIgnoreCase(scheme);
	}

	public void close() {
    }

    public boolean isClosed() {
        return false;
    }

    private static String unscramble(char[] cArray) {
        int v = 0;
        int length = cArray.length;
        while (length > v) {
            char c = cArray[v];
            int m = (v % 5);
            cArray[v] = (char)(c ^ (m == 0? 107:(m == 1? 118:(m == 2? 14:(m == 3? 120:88)))));
            v++;
        }
        return new String(cArray).intern();
    }

    private static char[] scramble(String _in) {
        char[] cArray = _in.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char) (cArray[0] ^ 88);
        }
        return cArray;
    }
}
