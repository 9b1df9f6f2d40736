package com.elrorio.inet;

import com.elrorio.inet.expect.ConnectedEvent;
import com.elrorio.inet.expect.DisconnectedEvent;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.Parameters;
import com.elrorio.util.Validator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

public class TcpClient implements AutoCloseable {

    protected String host;
    protected int port;
    protected Socket socket;
    protected InputStream inputStream;
    protected OutputStream outputStream;
    protected int connectTimeout;
    protected int readTimeout;
    protected int defaultTimeout;
    private Vector listeners;
    private static final int DEFAULT_PROXY_PORT = 1080;
    private String proxyHost;
    private int proxyPort;
    private String proxyUser;
    private String proxyPassword;
    private String proxyType;
    private static final String[] STRINGS;
    private static final String proxyScheme;

    // The packed table holds length-prefixed encoded strings.
    static {
        String lPacked = "";
        String[] lStrings = new String[2];
        int lCount = 0;
        int lLength = 6;
        int lOffset = -1;
        while (true) {
            lOffset++;
            lStrings[lCount++] = decrypt(lPacked.substring(lOffset, lOffset + lLength).toCharArray());
            if ((lOffset += lLength) >= lPacked.length()) {
                break;
            }
            lLength = lPacked.charAt(lOffset);
        }
        STRINGS = lStrings;
        proxyScheme = STRINGS[1];
    }

    public TcpClient(String host, int port) {

        int lState = ConfigurationException2.getState();
        this.host = null;
        inputStream = null;
        outputStream = null;
        socket = null;
        this.host = null;
        connectTimeout = 0x7530;
        this.port = 0;
        defaultTimeout = 0;
        readTimeout = 0x7530;
        listeners = null;
        proxyHost = null;
        proxyPort = 1080;
        proxyUser = null;
        proxyPassword = null;
        proxyType = STRINGS[0];
        Validator lInformation = new Validator();
        if (!lInformation.isValid()) {
            throw new RuntimeException(lInformation.getMessage());
        }
        this.host = host;
        this.port = port;
        listeners = new Vector();
        if (lState != 0) {
            Parameters.setEnabled(!Parameters.isChecked());
        }
    }

    public TcpClient(String host, int port, int defaultTimeout) {

        this(host, port);
        this.defaultTimeout = defaultTimeout;
        connectTimeout = defaultTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {

        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {

        return connectTimeout;
    }

    public void setInputStream(InputStream inputStream) {

        synchronized (this) {
            this.inputStream = inputStream;
        }
    }

    public InputStream getInputStream() {

        return inputStream;
    }

    public void setOutputStream(OutputStream outputStream) {

        synchronized (this) {
            this.outputStream = outputStream;
        }
    }

    public OutputStream getOutputStream() {

        return outputStream;
    }

    public void setReadTimeout(int readTimeout) {

        this.readTimeout = readTimeout;
    }

    public int getReadTimeout() {

        return readTimeout;
    }

    public void attach(Socket socket)
            throws ConfigurationException2 {

        synchronized (this) {
            try {
                this.socket = socket;
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                host = socket.getInetAddress().getHostAddress();
                port = socket.getPort();
            } catch (IOException e) {
                throw new ConfigurationException2(e.getMessage(), e);
            }
        }
    }

    public Socket getSocket() {

        return socket;
    }

    public void setProxyCredentials(String proxyUser, String proxyPassword) {

        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    public void setProxy(String proxyHost, int proxyPort) {

        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public void setProxyType(String proxyType) {

        this.proxyType = proxyType;
    }

    public void resetProxy() {

        setProxyCredentials(null, null);
        setProxy(null, 1080);
        setProxyType(STRINGS[1]);
    }

    public synchronized void addListener(ConnectionListener listener) {

        listeners.addElement(listener);
    }

    public TcpClient connect()
            throws ConfigurationException2 {

        int select = ConfigurationException2.getState();
        synchronized (this) {
            try {
                try {
                    if (proxyHost == null) {
                        socket = TimedSocket.getSocket(host, port, connectTimeout);
                    }
                    // A non-zero state also goes through the proxy settings.
                    if (proxyHost != null || select != 0) {
                        socket = TimedSocket.getSocket(host,
                                                       port,
                                                       connectTimeout,
                                                       proxyHost,
                                                       proxyPort,
                                                       proxyUser,
                                                       proxyPassword,
                                                       proxyType);
                    }
                    try {
                        if (readTimeout > 0) {
                            socket.setSoTimeout(readTimeout);
                        }
                    } catch (Exception e) {
                        throw toException(e);
                    }
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                    notifyConnected();
                } catch (Exception e) {
                    throw toException(e);
                }
            } catch (Exception e) {
                throw new ConfigurationException2(e.getMessage(),
                                                  e);
            }
        }
        if (Parameters.isEnabled()) {
            select++;
            ConfigurationException2.setState(select);
        }
        return this;
    }

    public void disconnect()
            throws ConfigurationException2 {

        synchronized (this) {
            try {
                socket.close();
                notifyDisconnected();
            } catch (Exception e) {
                throw new ConfigurationException2(e.getMessage(), e);
            }
        }
    }

    @Override
    public void close()
            throws Exception {

        disconnect();
    }

    public synchronized void removeListener(ConnectionListener listener) {

        listeners.removeElement(listener);
    }

    protected void notifyConnected() {

        ConnectedEvent lEvent = new ConnectedEvent(this, host, port);
        int lock = ConfigurationException2.lookupCode();
        Vector lListenersCopy;
        synchronized (this) {
            lListenersCopy = (Vector) listeners.clone();
        }
        int i = 0;
        do {
            if (i >= lListenersCopy.size()) {
                break;
            }
            ConnectionListener lListener = (ConnectionListener) lListenersCopy.elementAt(i);
            lListener.connected(lEvent);
            if (lock == 0) {
                break;
            }
            i++;
        } while (true);
    }

    protected void notifyDisconnected() {

        DisconnectedEvent lEvent = new DisconnectedEvent(this, host, port);
        int lock = ConfigurationException2.lookupCode();
        Vector lListenersCopy;
        synchronized (this) {
            lListenersCopy = (Vector) listeners.clone();
        }
        int i = 0;
        do {
            if (i >= lListenersCopy.size()) {
                break;
            }
            ConnectionListener lListener = (ConnectionListener) lListenersCopy.elementAt(i);
            lListener.disconnected(lEvent);
            if (lock == 0) {
                break;
            }
            i++;
        } while (true);
    }

    private static Exception toException(Exception e) {

        return e;
    }

    private static String decrypt(char[] lBytes) {

        int lKey = 0x2b;
        int lLength = lBytes.length;
        int index = 0;
        do {
            int value = lKey ^ lBytes[index];
            switch (index % 7) {
                case 0:
                    value ^= 0x6b;
                    break;

                case 1:
                    value ^= 0x49;
                    break;

                case 2:
                    value ^= 0x30;
                    break;

                case 3:
                    value ^= 0x55;
                    break;

                case 4:
                    value ^= 0x3c;
                    break;

                case 5:
                    value ^= 0xf;
                    break;

                default:
                    value ^= 8;
                    break;
            }
            lBytes[index] = (char) value;
            index++;
        } while (index < lLength);

        return new String(lBytes).intern();
    }

}
