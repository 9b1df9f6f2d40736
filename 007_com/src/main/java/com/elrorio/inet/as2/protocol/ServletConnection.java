package com.elrorio.inet.as2.protocol;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtil;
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

public class ServletConnection implements MessageChannel, Connection {
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final long createdAt;
    private final Map<Object, Object> attributeMap;
    private volatile boolean closedFlag;
    private static String context;
    private static final String addressFormat;

    static {
        setContext(null);
        char[] chars = "".toCharArray();
        int index = 0;
        // decodes the obfuscated format string: each char is XORed with 21 and a rotating key
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 72;
                    break;
                case 4:
                    key = 34;
                    break;
                case 5:
                    key = 92;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (21 ^ key));
            index++;
        } while (index < chars.length);
        addressFormat = new String(chars).intern();
    }

    public ServletConnection(HttpServletRequest request, HttpServletResponse response) {
        Parameters.assertNotNull(request);
        this.request = request;
        Parameters.assertNotNull(response);
        this.response = response;
        createdAt = TimeUtil.now();
        attributeMap = new ConcurrentHashMap<>();
    }

    @Override
    public void setHeader(String name, String value) {
        response.setHeader(name, value);
    }

    @Override
    public void setBufferSize(int bufferSize) {
    }

    @Override
    public void setLimit(long limit) {
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return response.getOutputStream();
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        Map<String, List<String>> headers = new LinkedHashMap<>();
        String context = getContext();
        for (Enumeration<String> names = request.getHeaderNames(); names.hasMoreElements(); ) {
            String name = names.nextElement();
            List<String> values = new LinkedList<>();
            for (Enumeration<String> enumeration = request.getHeaders(name); enumeration.hasMoreElements(); ) {
                values.add(enumeration.nextElement());
                if (context != null) {
                    return headers;
                }
            }
            headers.put(name, values);
            if (context != null) {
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
    public Long getContentLength() {
        long length = request.getContentLengthLong();
        return length > -1 ? length : null;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return request.getInputStream();
    }

    @Override
    public int getPendingBytes() throws IOException {
        return 0;
    }

    @Override
    public String readStatusLine() throws IOException {
        return null;
    }

    @Override
    public void close() {
        closedFlag = true;
        try {
            IoUtils.closeQuietly(getInputStream());
        } catch (IOException ignore) {
        }
        try {
            IoUtils.closeQuietly(getOutputStream());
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
        return attributeMap;
    }

    @Override
    public boolean closed() {
        return closedFlag;
    }

    @Override
    public String toString() {
        String context = getContext();
        String s = String.format(addressFormat, request.getLocalAddr(), request.getLocalPort(), request.getRemoteHost(), request.getRemotePort());
        if (context != null) {
            Parameters.assertTrue(!Parameters.isFlagSet());
        }
        return s;
    }

    public static void setContext(String context) {
        ServletConnection.context = context;
    }

    public static String getContext() {
        return context;
    }
}
