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
    private final String scheme;
    private final InputStream in;
    private final OutputStream out;

    private final static String[] messages = {
            decode(prepare("")),
            decode(prepare(""))
    };

    public WebConnection(HttpServletRequest request, InputStream in, OutputStream out) {
        super();
        int counter = WebMsg.sharedCounter;
        this.localAddress = request.getLocalAddr();
        this.localPort = request.getLocalPort();

        this.remoteAddress = request.getRemoteAddr();
        this.remotePort = request.getRemotePort();

        this.scheme = request.getScheme();

        this.in = in;
        this.out = out;
        if (AbstractEvent.sharedCounter != 0) {
            counter++;
            WebMsg.sharedCounter = counter;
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
        throw new IOException(messages[0]);
    }

    public void setTimeout(long timeout) throws IOException {
        throw new IOException(messages[0]);
    }

    public InputStream getInputStream() throws IOException {
        if (in != null) {
            return in;
        } else {
            throw new IOException(messages[0]);
        }
    }

    public OutputStream getOutputStream() throws IOException {
        if (out != null) {
            return out;
        } else {
            throw new IOException(messages[0]);
        }
    }

    public boolean isProtected() {
        return messages[1].equalsIgnoreCase(scheme);
    }

    public void close() {
    }

    public boolean isClosed() {
        return false;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '&';
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] ^= new char[]{'f', '-', '6', '.', '&'}[i % 5];
        }
        return new String(chars).intern();
    }
}
