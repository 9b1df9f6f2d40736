package com.elrorio.inet;

import java.io.InputStream;
import java.io.OutputStream;

public interface Connection {

    public abstract void connectTo(CyclicCounter counter, int retries) throws NetworkException;

    public abstract void setTimeouts(int delay, int readTimeout) throws NetworkException;

    public abstract void connect(String hostName, int port, int readTimeout, int delay, boolean anyLocalAddress, boolean debugMode) throws NetworkException;

    public abstract void connectViaProxy(String host, int port, int readTimeout, boolean anyLocalAddress, boolean closeOnTimeout, int proxyType, String proxyHost, int proxyPort, String proxyPassword, String user, String password) throws NetworkException;

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract InputStream getInputStream() throws NetworkException;

    public abstract OutputStream getOutputStream() throws NetworkException;

    public abstract String getRemoteHost();

    public abstract void setKeepAlive(boolean state);

    public abstract void setBufferSize(int bufferSize);

    public abstract void setSoTimeout(int timeout);
}
