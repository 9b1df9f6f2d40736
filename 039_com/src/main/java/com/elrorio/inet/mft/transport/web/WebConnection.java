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
        long creationTime = request.getSession(false) != null
            ? request.getSession(false).getCreationTime()
            : Clock.now();
        TransportAddress local = new TransportAddress(request.getLocalAddr(), request.getLocalPort());
        TransportAddress remote = new TransportAddress(request.getRemoteAddr(), request.getRemotePort());

        return new WebConnection(
            creationTime,
            local,
            remote,
            request.getHeader(strings[6]),
            request.getHeader(strings[1]),
            request.getHeader(strings[4])
        );
    }

    public WebConnection(long creationTime, TransportAddress localAddress, TransportAddress remoteAddress, String userAgent, String acceptCharset, String acceptLanguage) {
        this.creationTime = creationTime;
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        this.userAgent = userAgent;
        this.acceptCharset = acceptCharset;
        this.acceptLanguage = acceptLanguage;
        this.closed = new AtomicBoolean(false);
        this.attributes = new ConcurrentHashMap<Object, Object>();
        this.listeners = new CopyOnWriteArraySet<Listener>();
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
        return closed.get();
    }

    @Override
    public synchronized void close() {
        if (closed.getAndSet(true))
            return;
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
    public void setTimeout(long timeout) throws IOException {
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
        boolean flag = getFlag();
        for (Listener listener : listeners) {
            listener.onClose(this);
            if (!flag)
                break;
        }
    }

    @Override
    public String toString() {
        boolean flag = getFlag();

        StringBuilder sb = new StringBuilder();

        sb.append(strings[2]).
            append(localAddress).
            append('\'').
            append(strings[8]).
            append(remoteAddress).
            append('\'').
            append(strings[3]).
            append(userAgent).
            append('\'').
            append(strings[5]).
            append(acceptCharset).
            append('\'').
            append(strings[7]).
            append(acceptLanguage).
            append('\'').
            append(strings[0]).
            append(closed).
            append('}');

        String result = sb.toString();
        if (!flag) {
            Parameters.setFlags(new int[5]);
        }

        return result;
    }

    public static void setFlag(boolean flag) {
        WebConnection.flag = flag;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isFlagUnset() {
        try {
            return !getFlag();
        }finally{}
    }

    static interface Listener {

        public void onClose(WebConnection conn);

    }

    private static boolean flag;
    private static final String[] strings;

    // Decodes the string table: two encoded sources, each split into length-prefixed chunks.
    static
    {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        setFlag(true);
        int key = 22;
        boolean lastSource = false;
        while (true)
        {
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 13;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength)
            {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastSource)
                break;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0012';
            offset = -1;
            key = 104;
            lastSource = true;
        }
        strings = decoded;
    }
}
