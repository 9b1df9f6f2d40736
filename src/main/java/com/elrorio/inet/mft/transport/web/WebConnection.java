package com.elrorio.inet.mft.transport.web;

import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtil;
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

public class WebConnection implements Connection, com.elrorio.inet.util.connection.Connection
{
    private final long creationTime;
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final String userAgent;
    private final String acceptCharset;
    private final String acceptLanguage;
    private final AtomicBoolean closed;
    private Map<Object, Object> attributes;
    private Set<WebConnection.Listener> listeners;
    private static boolean checkEnabled;
    private static final String[] strings;

    public static WebConnection connectionFor(HttpServletRequest request) {
        long creationTime;
        try {
            if (request.getSession(false) != null) {
                creationTime = request.getSession(false).getCreationTime();
            } else {
                creationTime = TimeUtil.now();
            }
        } catch (UnsupportedOperationException e) {
            throw e;
        }

        TransportAddress localAddress = new TransportAddress(request.getLocalAddr(), request.getLocalPort());
        TransportAddress remoteAddress = new TransportAddress(request.getRemoteAddr(), request.getRemotePort());
        String[] strings = WebConnection.strings;
        return new WebConnection(creationTime, localAddress, remoteAddress, request.getHeader(strings[8]), request.getHeader(strings[2]), request.getHeader(strings[0]));
    }

    public WebConnection(long creationTime, TransportAddress localAddress, TransportAddress remoteAddress, String userAgent, String acceptCharset, String acceptLanguage) {
        this.creationTime = creationTime;
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        boolean enabled = isCheckEnabled();
        this.userAgent = userAgent;
        this.acceptCharset = acceptCharset;
        this.acceptLanguage = acceptLanguage;
        this.closed = new AtomicBoolean(false);
        this.attributes = new ConcurrentHashMap<>();

        boolean previous = checkEnabled;
        try {
            this.listeners = new CopyOnWriteArraySet<>();
            if (Parameters.isCheckDisabled()) {
                return;
            }
        } catch (UnsupportedOperationException e) {
            throw e;
        }

        setCheckEnabled(!previous);
    }

    @Override
    public long creationTime() {
        return this.creationTime;
    }

    @Override
    public TransportAddress localAddress() {
        return this.localAddress;
    }

    @Override
    public TransportAddress remoteAddress() {
        return this.remoteAddress;
    }

    @Override
    public Map<Object, Object> attributes() {
        return this.attributes;
    }

    @Override
    public boolean closed() {
        return this.closed.get();
    }

    @Override
    public synchronized void close() {
        try {
            if (this.closed.getAndSet(true)) {
                return;
            }
        } catch (UnsupportedOperationException e) {
            throw e;
        }

        this.fireConnectionClosed();
    }

    @Override
    public String getRemoteAddress() {
        return this.remoteAddress().getHost();
    }

    @Override
    public int getRemotePort() {
        return this.remoteAddress().getPort();
    }

    @Override
    public String getLocalAddress() {
        return this.localAddress().getHost();
    }

    @Override
    public int getLocalPort() {
        return this.localAddress().getPort();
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
        return this.closed();
    }

    public void addListener(WebConnection.Listener listener) {
        Parameters.assertNotNull(listener);
        this.listeners.add(listener);
    }

    public void removeListener(WebConnection.Listener listener) {
        Parameters.assertNotNull(listener);
        this.listeners.remove(listener);
    }

    private void fireConnectionClosed() {
        boolean checkDisabled = isCheckDisabled();
        for (WebConnection.Listener listener : this.listeners) {
            listener.onClose(this);
            if (checkDisabled) {
                break;
            }
        }
    }

    @Override
    public String toString() {
        boolean checkDisabled = isCheckDisabled();
        StringBuilder builder = new StringBuilder();
        String[] strings = WebConnection.strings;
        String result = builder.append(strings[4]).append(this.localAddress).append('\'').append(strings[5]).append(this.remoteAddress).append('\'').append(strings[6]).append(this.userAgent).append('\'').append(strings[3]).append(this.acceptCharset).append('\'').append(strings[7]).append(this.acceptLanguage).append('\'').append(strings[1]).append(this.closed).append('}').toString();
        if (checkDisabled) {
            boolean enabled;
            try {
                enabled = !Parameters.isCheckDisabled();
            } catch (UnsupportedOperationException e) {
                throw e;
            }

            Parameters.setCheckEnabled(enabled);
        }

        return result;
    }

    public static void setCheckEnabled(boolean enabled) {
        checkEnabled = enabled;
    }

    public static boolean isCheckEnabled() {
        return checkEnabled;
    }

    public static boolean isCheckDisabled() {
        boolean enabled = isCheckEnabled();

        try {
            if (!enabled) {
                return true;
            }
        } catch (UnsupportedOperationException e) {
            throw e;
        }

        return false;
    }

    // Decodes the string table.
    static {
        String[] values = new String[9];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char partLength = '\u000f';
        int offset = -1;
        setCheckEnabled(true);
        outer: while (true) {
            int seed = 30;
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                int modeCopy = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int mask = seed;
                int scanning;
                if (charCount <= 1) {
                    scanning = 0;
                } else {
                    scanning = 1;
                }
                while (true) {
                    if (scanning != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int maskCopy = mask;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String decodedPart = new String(buffer).intern();
                            int limitValue = limit;
                            switch (mode) {
                                case 0:
                                    values[index++] = decodedPart;
                                    if ((offset += partLength) < length) {
                                        partLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = values;
                                    break outer;
                                default:
                                    values[index++] = decodedPart;
                                    if ((offset += partLength) < length) {
                                        partLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    length = "".length();
                                    partLength = '\u0012';
                                    offset = -1;
                                    break;
                            }
                            seed = 120;
                            offset++;
                            part = encoded.substring(offset, offset + partLength);
                            stage = 0;
                            break;
                        }
                        scanning = 0;
                        continue;
                    }
                    int maskValue = mask;
                    char[] target = buffer;
                    int cursor = position;
                    while (true) {
                        char[] targetChars = target;
                        int slot = cursor;
                        int xorKey = maskValue;
                        char original = target[cursor];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 5;
                                break;
                            case 1:
                                salt = 38;
                                break;
                            case 2:
                                salt = 72;
                                break;
                            case 3:
                                salt = 47;
                                break;
                            case 4:
                                salt = 53;
                                break;
                            case 5:
                                salt = 124;
                                break;
                            default:
                                salt = 59;
                                break;
                        }
                        targetChars[slot] = (char) (original ^ (xorKey ^ salt));
                        position++;
                        if (mask != 0) {
                            scanning = 1;
                            break;
                        }
                        maskValue = mask;
                        target = buffer;
                        cursor = mask;
                    }
                }
            }
        }
    }

    interface Listener
    {
        void onClose(WebConnection conn);
    }
}
