package com.elrorio.inet.mft.transport.web;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.http.HttpServletRequest;

public class WebConnection implements Connection, com.elrorio.inet.util.connection.Connection {

    private final long creationTime;
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final String userAgent;
    private final String acceptCharset;
    private final String acceptLanguage;
    private boolean closed;
    private Map<Object, Object> attributes;
    private Set<Listener> listeners;

    public static WebConnection connectionFor(HttpServletRequest request) {
        long creationTime = (request.getSession(false) == null) ? Clock.now() : request.getSession(false).getCreationTime();
        TransportAddress localAddress = new TransportAddress(request.getLocalAddr(), request.getLocalPort());
        TransportAddress remoteAddress = new TransportAddress(request.getRemoteAddr(), request.getRemotePort());
        return new WebConnection(creationTime, localAddress, remoteAddress,
                request.getHeader(STRINGS[6]), request.getHeader(STRINGS[0]), request.getHeader(STRINGS[4]));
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
        this.acceptLanguage = acceptLanguage;
        attributes = new ConcurrentHashMap<Object, Object>();
        listeners = new CopyOnWriteArraySet<Listener>();
    }

    @Override
    public long creationTime() {
        return creationTime;
    }

    @Override
    public TransportAddress localAddress() {
        return localAddress;
    }

    @Override
    public TransportAddress remoteAddress() {
        return remoteAddress;
    }

    @Override
    public Map<Object, Object> attributes() {
        return attributes;
    }

    @Override
    public boolean closed() {
        return closed;
    }

    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        fireConnectionClosed();
    }

    @Override
    public String getRemoteAddress() {
        return remoteAddress().getHost();
    }

    @Override
    public int getRemotePort() {
        return remoteAddress().getPort();
    }

    @Override
    public String getLocalAddress() {
        return localAddress().getHost();
    }

    @Override
    public int getLocalPort() {
        return localAddress().getPort();
    }

    @Override
    public long getTimeout() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTimeout(long l) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isClosed() {
        return closed;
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
        for (Listener listener : listeners) {
            listener.onClose(this);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().
                append(STRINGS[7]).append(localAddress).append('\'').
                append(STRINGS[1]).append(remoteAddress).append('\'').
                append(STRINGS[2]).append(userAgent).append('\'').
                append(STRINGS[3]).append(acceptCharset).append('\'').
                append(STRINGS[5]).append(acceptLanguage).append('\'').
                append(STRINGS[8]).append(closed).
                append('}').toString();
    }

    interface Listener {

        void onClose(WebConnection webConnection);

    }

    private static final String[] STRINGS;

    // Decodes the obscured string table: two blocks of length-prefixed chunks, each block with its own key.
    static {
        String[] strings = new String[9];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u000e';
        int key = 36;
        boolean lastBlock = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u001d';
            key = 78;
            lastBlock = true;
            index = -1;
        }
        STRINGS = strings;
    }
}
