package com.elrorio.inet.mft.transport.web;

import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.http.HttpServletRequest;

public class WebConnection implements Connection, com.elrorio.inet.util.connection.Connection {

    private final long creationTime;
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final String userAgent;
    private final String acceptCharset;
    private final String acceptLanguage;
    private final AtomicBoolean closed;
    private Map<Object, Object> attributes;
    private Set<Listener> listeners;

    public static WebConnection connectionFor(HttpServletRequest request) {
        long creationTime;
        try {
            creationTime = (request.getSession(false) == null ? SystemClock.currentTime() : request.getSession(false).getCreationTime());
        } catch (UnsupportedOperationException e) {
            throw passThrough(e);
        }
        String[] strings = WebConnection.decodedStrings;
        return new WebConnection(creationTime, new TransportAddress(request.getLocalAddr(), request.getLocalPort()),
                                 new TransportAddress(request.getRemoteAddr(), request.getRemotePort()), request.getHeader(strings[4]),
                                 request.getHeader(strings[2]), request.getHeader(strings[6]));
    }

    public WebConnection(long creationTime, TransportAddress localAddress, TransportAddress remoteAddress,
                         String userAgent, String acceptCharset, String acceptLanguage) {
        this.creationTime = creationTime;
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        this.userAgent = userAgent;
        this.acceptCharset = acceptCharset;
        String tag = getContextTag();
        this.acceptLanguage = acceptLanguage;
        closed = new AtomicBoolean(false);
        try {
            attributes = new ConcurrentHashMap<Object, Object>();
            listeners = new CopyOnWriteArraySet<Listener>();
            if (Parameters.getTags() != null) {
                setContextTag("");
            }
        } catch (UnsupportedOperationException e) {
            throw passThrough(e);
        }
    }

    public long creationTime() {
        return creationTime;
    }

    public TransportAddress localAddress() {
        return localAddress;
    }

    public TransportAddress remoteAddress() {
        return remoteAddress;
    }

    public Map<Object, Object> attributes() {
        return attributes;
    }

    public boolean closed() {
        return closed.get();
    }

    public synchronized void close() {
        try {
            if (closed.getAndSet(true)) {
                return;
            }
            fireConnectionClosed();
        } catch (UnsupportedOperationException e) {
            throw passThrough(e);
        }
    }

    public String getRemoteAddress() {
        return remoteAddress().getHost();
    }

    public int getRemotePort() {
        return remoteAddress().getPort();
    }

    public String getLocalAddress() {
        return localAddress().getHost();
    }

    public int getLocalPort() {
        return localAddress().getPort();
    }

    public long getTimeout() throws IOException {
        throw new UnsupportedOperationException();
    }

    public void setTimeout(long timeout) throws IOException {
        throw new UnsupportedOperationException();
    }

    public InputStream getInputStream() throws IOException {
        throw new UnsupportedOperationException();
    }

    public OutputStream getOutputStream() throws IOException {
        throw new UnsupportedOperationException();
    }

    public boolean isClosed() {
        return closed();
    }

    public void addListener(Listener listener) {
        Parameters.assertNotNull(listener);
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        Parameters.assertNotNull(listener);
        listeners.remove(listener);
    }

    private void fireConnectionClosed() {
        String tag = getContextTag();
        for (Listener listener : listeners) {
            listener.onClose(this);
            if (tag != null) {
                break;
            }
        }
    }

    @Override
    public String toString() {
        String tag = getContextTag();
        StringBuilder builder = new StringBuilder();
        String[] strings = WebConnection.decodedStrings;
        String result = builder.append(strings[7]).append(localAddress)
                .append('\'').append(strings[5]).append(remoteAddress)
                .append('\'').append(strings[0]).append(userAgent)
                .append('\'').append(strings[3]).append(acceptCharset)
                .append('\'').append(strings[8]).append(acceptLanguage)
                .append('\'').append(strings[1]).append(closed)
                .append('}')
                .toString();
        if (tag != null) {
            Parameters.setTags(new String[3]);
        }
        return result;
    }

    private static UnsupportedOperationException passThrough(UnsupportedOperationException e) {
        return e;
    }

    public static void setContextTag(String tag) {
        contextTag = tag;
    }

    public static String getContextTag() {
        return contextTag;
    }

    private static String contextTag;
    private static final String[] decodedStrings;

    static {
        // Decodes the length-prefixed string table; the second block uses its own key
        String[] strings = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        setContextTag(null);
        int partLength = 13;
        int position = -1;
        int key = 86;
        boolean lastBlock = false;
        int[] mask = {17, 51, 57, 92, 86, 8, 17};
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ mask[index % 7];
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                data = "";
                dataLength = data.length();
                partLength = 29;
                position = -1;
                key = 115;
                lastBlock = true;
            }
        }
        decodedStrings = strings;
    }

    interface Listener {

        void onClose(WebConnection webConnection);
    }

}
