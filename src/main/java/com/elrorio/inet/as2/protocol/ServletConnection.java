package com.elrorio.inet.as2.protocol;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletConnection implements Transport, Connection {
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final long createdAt;
    private final Map<Object, Object> attributes;
    private volatile boolean closed;
    private static int[] flags;
    private static final String formatString;

    public ServletConnection(HttpServletRequest request, HttpServletResponse response) {
        Parameters.assertNotNull(request);
        this.request = request;
        Parameters.assertNotNull(response);
        this.response = response;
        createdAt = Clock.now();
        attributes = new ConcurrentHashMap<Object, Object>();
    }

    @Override
    public void setHeader(String s, String s1) {
        response.setHeader(s, s1);
    }

    @Override
    public void setBufferSize(int i) {
    }

    @Override
    public void setLimit(long l) {
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return response.getOutputStream();
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        int[] parameters = getFlags();
        Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
        Enumeration headerNamesList = request.getHeaderNames();
        while (headerNamesList.hasMoreElements()) {
            String name = (String) headerNamesList.nextElement();
            List<String> value = new LinkedList<String>();
            Enumeration e = request.getHeaders(name);
            if (!e.hasMoreElements()) {
                headers.put(name, value);
                if (parameters != null) {
                    break;
                }
                continue;
            }
            while (e.hasMoreElements()) {
                value.add((String) e.nextElement());
                if (parameters != null) {
                    return headers;
                }
            }

            headers.put(name, value);
            if (parameters != null) {
                break;
            }
        }

        return headers;
    }

    @Override
    public String getHeader(String name) {
        return request.getHeader(name);
    }

    @Override
    public Integer getContentLength() {
        int contentLength = request.getContentLength();
        return contentLength > -1 ? contentLength : null;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return request.getInputStream();
    }

    @Override
    public int available() throws IOException {
        return 0;
    }

    @Override
    public String readLine() throws IOException {
        return null;
    }

    @Override
    public void close() {
        closed = true;

        try {
            StreamUtils.closeQuietly(getInputStream());
        } catch (IOException ignore) {
        }

        try {
            StreamUtils.closeQuietly(getOutputStream());
        } catch (IOException ignore) {
        }
    }

    @Override
    public long creationTime() {
        return createdAt;
    }

    @Override
    public TransportAddress localAddress() {
        return new TransportAddress(request.getLocalAddr(), request.getLocalPort());
    }

    @Override
    public TransportAddress remoteAddress() {
        return new TransportAddress(request.getRemoteHost(), request.getRemotePort());
    }

    @Override
    public Map<Object, Object> attributes() {
        return attributes;
    }

    @Override
    public boolean closed() {
        return closed;
    }

    // decodes the format string used by toString
    static {
        setFlags(null);
        String s = "".intern();
        char[] c = s.toCharArray();
        for (int i = 0; ; ) {
            c[i] ^= '\\' ^ (char) (i % 7 == 0 ? 81 : i % 7 == 1 ? 20 : i % 7 == 2 ? 10 : i % 7 == 3 ? 74 : i % 7 ==
                    4 ? 107 : i % 7 == 5 ? 44 : 18);
            if (++i >= c.length) {
                break;
            }
        }

        formatString = new String(c).intern();
    }

    @Override
    public String toString() {
        int[] parameters = getFlags();
        String s = String.format(formatString, request.getLocalAddr(), request.getLocalPort(),
                request.getRemoteHost(), request.getRemotePort());
        if (parameters != null) {
            Parameters.setFlags(new int[5]);
        }

        return s;
    }

    public static void setFlags(int[] aFags) {
        ServletConnection.flags = aFags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
