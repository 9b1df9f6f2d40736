package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;

public class WebConnection implements Connection {
    private final String localAddress;
    private final int localPort;
    private final String remoteAddress;
    private final int remotePort;
    private final InputStream in;
    private final OutputStream out;
    private final String scheme;

    private static final String[] values = new String[] { decode(toChars("")),
            decode(toChars("")) };

    public WebConnection(HttpServletRequest request, InputStream in, OutputStream out) {
        int counter = WebMsg.counter;
        this.localAddress = request.getLocalAddr();
        this.localPort = request.getLocalPort();
        this.remoteAddress = request.getRemoteAddr();
        this.remotePort = request.getRemotePort();
        this.scheme = request.getScheme();
        this.in = in;
        this.out = out;
        if (AbstractEvent.flag) {
            counter++;
            WebMsg.counter = counter;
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
        throw new IOException(values[0]);
	}

	public void setTimeout(long timeout) throws IOException {
        throw new IOException(values[0]);
	}

	public InputStream getInputStream() throws IOException {
        if (in != null) {
            return in;
        }
        throw new IOException(values[0]);
	}

	public OutputStream getOutputStream() throws IOException {
        if (out != null) {
            return out;
        }
        throw new IOException(values[0]);
	}

	public boolean isClosed() {
		return false;
	}

	public boolean isProtected() {
        return values[1].equalsIgnoreCase(scheme);
	}

	public void close() {
		// do nothing
	}

    private static char[] toChars(String x) {
        char chars[] = x.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '&');
        }
        return chars;
    }

    private static String decode(char[] s) {
        int k = 0;
        for (int cnt = s.length; k < cnt; k++) {
            s[k] = (char) (s[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '&' : 'x' : 'P' : '\'' : 'J'));
        }

        return (new String(s)).intern();
    }

}
