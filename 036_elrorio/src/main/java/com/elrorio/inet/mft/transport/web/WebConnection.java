package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.http.HttpServletRequest;

public class WebConnection
implements Connection {
    private final String localAddress;
    private final int localPort;
    private final String remoteAddress;
    private final int remotePort;
    private final String userAgent;
    private final String acceptCharset;
    private final String acceptLanguage;
    private boolean closed;
    private Set<Listener> listeners;
    private static final String[] stringTable;

    public WebConnection(HttpServletRequest request) {
        boolean flag = UserInterface.controlFlag;
        this.localAddress = request.getLocalAddr();
        this.localPort = request.getLocalPort();
        this.remoteAddress = request.getRemoteAddr();
        this.remotePort = request.getRemotePort();
        this.userAgent = request.getHeader(stringTable[3]);
        this.acceptCharset = request.getHeader(stringTable[1]);
        this.acceptLanguage = request.getHeader(stringTable[2]);
        this.listeners = new CopyOnWriteArraySet<Listener>();
        if (Preconditions.counter != 0) {
            UserInterface.controlFlag = !flag;
        }
    }

    @Override
    public String getRemoteAddress() {
        return this.remoteAddress;
    }

    @Override
    public int getRemotePort() {
        return this.remotePort;
    }

    @Override
    public String getLocalAddress() {
        return this.localAddress;
    }

    @Override
    public int getLocalPort() {
        return this.localPort;
    }

    @Override
    public long getTimeout() throws IOException {
        throw new IOException(stringTable[0]);
    }

    @Override
    public void setTimeout(long timeout) throws IOException {
        throw new IOException(stringTable[0]);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        throw new IOException(stringTable[0]);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException(stringTable[0]);
    }

    @Override
    public synchronized void close() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        this.fireConnectionClosed();
    }

    @Override
    public boolean isClosed() {
        return this.closed;
    }

    public void addListener(Listener listener) {
        Assert.notNull(listener);
        this.listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        Assert.notNull(listener);
        this.listeners.remove(listener);
    }

    private void fireConnectionClosed() {
        boolean flag = UserInterface.controlFlag;
        Iterator<Listener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onClose(this);
            if (flag) break;
        }
    }

    @Override
    public String toString() {
        boolean flag = UserInterface.controlFlag;
        String text = stringTable[11] + this.localAddress + '\'' + stringTable[6] + this.localPort + stringTable[8] + this.remoteAddress + '\'' + stringTable[10] + this.remotePort + stringTable[4] + this.userAgent + '\'' + stringTable[7] + this.acceptCharset + '\'' + stringTable[9] + this.acceptLanguage + '\'' + stringTable[5] + this.closed + '}';
        if (flag) {
            Preconditions.counter++;
        }
        return text;
    }

    static {
        // Decodes the obfuscated string table
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 44;
                        break;
                    case 3:
                        key = 28;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        stringTable = decoded;
    }

    interface Listener {
        void onClose(WebConnection connection);
    }

}
