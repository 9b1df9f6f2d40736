package com.elrorio.inet.mft.transport.web;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.http.HttpServletRequest;

public class WebConnection implements Connection, com.elrorio.inet.util.connection.Connection {

    private static final String[] STRINGS;
    private static Parameters[] parameters;

    private final long creationTime;
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final String userAgent;
    private final String acceptCharset;
    private final String acceptLanguage;
    private final AtomicBoolean closed;
    private Map<Object, Object> attributes;
    private Set<Listener> listeners;

    static {
        String[] decoded = new String[9];
        setParameters(new Parameters[3]);
        int count = decodeInto(decoded, 0, "", 17, 9);
        decodeInto(decoded, count, "", 13, 2);
        STRINGS = decoded;
    }

    // Decodes the length-prefixed chunks of an encoded string into the target array and returns the next free index
    private static int decodeInto(String[] target, int index, String encoded, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 8;
            case 1:
                return 99;
            case 2:
                return 96;
            case 3:
                return 104;
            case 4:
                return 49;
            case 5:
                return 74;
            default:
                return 67;
        }
    }

public static WebConnection connectionFor(HttpServletRequest request) {
        long creationTime;


        if (request.getSession(false) != null) {
            creationTime = request.getSession(false).getCreationTime();
        }
        else {
            creationTime = Clock.now();
        }

        TransportAddress localAddress = new TransportAddress(request.getLocalAddr(), request.getLocalPort());
        TransportAddress remoteAddress = new TransportAddress(request.getRemoteAddr(), request.getRemotePort());
        String userAgent = request.getHeader(STRINGS[3]);
        String acceptCharset = request.getHeader(STRINGS[5]);
        String acceptLanguage = request.getHeader(STRINGS[6]);
        return new WebConnection(creationTime, localAddress, remoteAddress, userAgent, acceptCharset, acceptLanguage);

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
        if (Parameters.stateFlag() == 0) {
            setParameters(new Parameters[4]);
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

    public Map<Object,Object> attributes() {
        return attributes;
    }

    public boolean closed() {
        return closed.get();
    }

    public synchronized void close() {
        if (!closed.getAndSet(true)) {
            fireConnectionClosed();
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

    public long getTimeout()
            throws IOException {
        throw new UnsupportedOperationException();
    }

    public void setTimeout(long timeout)
            throws IOException {
        throw new UnsupportedOperationException();
    }

    public InputStream getInputStream()
            throws IOException {
        throw new UnsupportedOperationException();
    }

    public OutputStream getOutputStream()
            throws IOException {
        throw new UnsupportedOperationException();
    }

    public boolean isClosed() {
        return closed();
    }

    public void addListener(WebConnection.Listener listener) {
        Parameters.assertNotNull(listener);
        listeners.add(listener);
    }

    public void removeListener(WebConnection.Listener listener) {
        Parameters.assertNotNull(listener);
        listeners.remove(listener);
    }

    private void fireConnectionClosed() {
        Parameters[] parameters = getParameters();
        Iterator<Listener> iterator = listeners.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            WebConnection.Listener listener = iterator.next();
            listener.onClose(this);
        } while (parameters != null);
    }

    public String toString() {
        Parameters[] parameters = getParameters();
        String obj = new StringBuilder().append(STRINGS[4]).append(localAddress).append('\'').append(STRINGS[8]).append(remoteAddress).append('\'').append(STRINGS[7]).append(userAgent).append('\'').append(STRINGS[0]).append(acceptCharset).append('\'').append(STRINGS[1]).append(acceptLanguage).append('\'').append(STRINGS[2]).append(closed).append('}').toString();
        if (parameters == null) {
            Parameters.setState(Parameters.stateFlag() + 1);
        }
        return obj;
    }

    public static void setParameters(Parameters[] parameters) {
        WebConnection.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    interface Listener {

        void onClose(WebConnection connection);

    }

}
