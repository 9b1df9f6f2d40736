package com.elrorio.inet.as2.protocol;

import com.elrorio.util.Clock2;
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
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HTTP connection backed by servlet request and servlet response.
 */
public class ServletHttpConnection implements ServerConnection, Connection {

    private static final String addressFormat;

    static {
        setState(0);
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (54 ^ mask(i)));
        }
        addressFormat = new String(chars).intern();
    }

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final long createdAt;
    private final Map<Object, Object> attributeMap;
    private final AtomicBoolean closedFlag;

    /**
     * @param request  servlet request to read from
     * @param response servlet response to write to
     */
    public ServletHttpConnection(HttpServletRequest request, HttpServletResponse response) {
        Parameters.assertNotNull(request);
        this.request = request;
        Parameters.assertNotNull(response);
        this.response = response;
        this.createdAt = Clock2.currentTime();
        this.attributeMap = new ConcurrentHashMap<Object, Object>();
        this.closedFlag = new AtomicBoolean(false);
    }

    @Override
    public void setHeader(String name, String value) {
        response.setHeader(name, value);
    }

    @Override
    public void setBufferSize(int bufferSize) {
        // not applicable to servlet connections
    }

    @Override
    public void setContentLimit(long contentLimit) {
        // not applicable to servlet connections
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return response.getOutputStream();
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        Map<String, List<String>> headerMap = new LinkedHashMap<String, List<String>>();

        int state = ServletHttpConnection.getState();
        for (Enumeration<String> names = request.getHeaderNames(); names.hasMoreElements(); ) {
            String name = names.nextElement();
            List<String> valueList = new LinkedList<String>();
            Enumeration<String> headers = request.getHeaders(name);
            while (true) {
                if (headers.hasMoreElements()) {
                    valueList.add(headers.nextElement());
                    if (state != 0) {
                        break;
                    }
                    continue;
                }
                headerMap.put(name, valueList);
                break;
            }
            if (state != 0) {
                return headerMap;
            }
        }
        return headerMap;
    }

    @Override
    public String getHeader(String name) {
        return request.getHeader(name);
    }

    @Override
    public Long getContentLength() {
        long length = request.getContentLengthLong();
        return length > -1 ? Long.valueOf(length) : null;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return request.getInputStream();
    }

    @Override
    public int readStatus() throws IOException {
        return 0;
    }

    @Override
    public String readRemainingData() throws IOException {
        return null;
    }

    @Override
    public void close() {
        if (!closedFlag.getAndSet(true)) {
            try {
                StreamUtils.closeQuietly(getInputStream());
            } catch (IOException ignored) {
            }
            try {
                StreamUtils.closeQuietly(getOutputStream());
            } catch (IOException ignored) {
            }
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
        return attributeMap;
    }

    @Override
    public boolean closed() {
        return closedFlag.get();
    }

    @Override
    public String toString() {
        int state = getState();
        String result = String.format(addressFormat, request.getLocalAddr(), request.getLocalPort(), request.getRemoteHost(), request.getRemotePort());
        if (state != 0) {
            Parameters.setFlags(new int[3]);
        }
        return result;
    }

    public static void setState(int state3) {
        ServletHttpConnection.state = state3;
    }

    public static int getState() {
        return state;
    }

    public static int getSentinel() {
        if (getState() == 0) {
            return 46;
        }
        return 0;
    }

    private static int state;

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 45;
            case 1:
                return 31;
            case 2:
                return 10;
            case 3:
                return 14;
            case 4:
                return 95;
            case 5:
                return 51;
            default:
                return 82;
        }
    }
}
