package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WebConnection implements Connection {

    private HttpSession httpSession;
    private final String localAddress;
    private final int localPort;
    private final String remoteAddress;
    private final int remotePort;
    private final String scheme;

    private final InputStream in;
    private final OutputStream out;

    public WebConnection(HttpServletRequest request, InputStream in, OutputStream out) {
        boolean flag = WebMsg.verified;
        httpSession = request.getSession();

        localAddress = request.getLocalAddr();
        localPort = request.getLocalPort();

        remoteAddress = request.getRemoteAddr();
        remotePort = request.getRemotePort();

        scheme = request.getScheme();

        this.in = in;
        this.out= out;

        if (AbstractEvent.counter != 0)
            WebMsg.verified = !flag;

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

    public void setTimeout(long timeout) throws IOException {
        throw new IOException(strings[0]);
    }

    public InputStream getInputStream() throws IOException {
        if (in != null)
            return in;

        throw new IOException(strings[0]);
    }

    public OutputStream getOutputStream() throws IOException {
        if (out != null)
            return out;

        throw new IOException(strings[0]);
    }

    public boolean isProtected() {
        return strings[1].equalsIgnoreCase(scheme);
    }

    public void close() {
        if (httpSession != null) {
            HttpSession httpSession = this.httpSession;
            this.httpSession = null;
            if (httpSession.getAttribute(SessionContext.class.getName())
                    != null) {
                try {
                    httpSession.invalidate();
                } catch (IllegalStateException ignored) {}
            }
        }
    }

    public boolean isClosed() {
        return httpSession == null;
    }

    private static final String[] strings = new String[] {
            decodeString(
                    stringToChars("")), //$NON-NLS-1$
            decodeString(
                    stringToChars("")) //$NON-NLS-1$
    };

    // Decodes an obfuscated string literal.
    private static char[] stringToChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2)
            result[0] ^= 0x6d;
        return result;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, len = result.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 123;
                    break;
                }
                case 1: {
                    key = 85;
                    break;
                }
                case 2: {
                    key = 121;
                    break;
                }
                case 3: {
                    key = 124;
                    break;
                }
                default: {
                    key = 109;
                }
            }
            result[i] ^= ((char) key);
        }
        return new String(result).intern();
    }

}
