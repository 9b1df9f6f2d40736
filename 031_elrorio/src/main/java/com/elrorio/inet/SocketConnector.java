package com.elrorio.inet;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

class SocketConnector extends Thread {
    private volatile Socket socket = null;
    private InetAddress address = null;
    private int port = 0;
    private IOException error = null;
    private long timeout = 0L;
    private InetAddress localAddress = null;
    private int localPort = 0;
    private boolean running = false;
    private int sendBufferSize = -1;
    private int receiveBufferSize = -1;
    private boolean useProxy = false;
    private String proxyHost;
    private int proxyPort = 1080;
    private String proxyUser;
    private String proxyPassword;
    private String proxyType = strings[0];
    private String hostName = null;
    private DelayThread callback = null;
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    SocketConnector(InetAddress address, int port, long timeout) {
        this.address = address;
        this.port = port;
        this.timeout = timeout;
    }

    SocketConnector(String hostName, int port, long timeout) {
        this.hostName = hostName;
        this.port = port;
        this.timeout = timeout;
    }

    SocketConnector(InetAddress address, int port, long timeout, int sendBufferSize, int receiveBufferSize) {
        this.address = address;
        this.port = port;
        this.timeout = timeout;
        this.sendBufferSize = sendBufferSize;
        this.receiveBufferSize = receiveBufferSize;
    }

    SocketConnector(InetAddress address, int port, InetAddress localAddress, int localPort, long timeout) {
        this.address = address;
        this.port = port;
        this.localAddress = localAddress;
        this.localPort = localPort;
        this.timeout = timeout;
    }

    SocketConnector(InetAddress address, int port, InetAddress localAddress, int localPort, long timeout, int sendBufferSize, int receiveBufferSize) {
        this.address = address;
        this.port = port;
        this.localAddress = localAddress;
        this.localPort = localPort;
        this.timeout = timeout;
        this.sendBufferSize = sendBufferSize;
        this.receiveBufferSize = receiveBufferSize;
    }

    SocketConnector(InetAddress address, int port, long timeout, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyType) {
        this(address, port, timeout);
        this.useProxy = true;
        this.proxyHost = proxyHost;
        this.proxyUser = proxyUser;
        this.proxyPort = proxyPort;
        this.proxyPassword = proxyPassword;
        this.proxyType = proxyType;
    }

    SocketConnector(String hostName, int port, long timeout, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyType) {
        this(hostName, port, timeout);
        this.useProxy = true;
        this.proxyHost = proxyHost;
        this.proxyUser = proxyUser;
        this.proxyPort = proxyPort;
        this.proxyPassword = proxyPassword;
        this.proxyType = proxyType;
    }

    public void run() {
        Socket connected = null;
        this.running = true;

        while(this.running) {
            try {
                if (this.localAddress == null) {
                    if (!this.useProxy) {
                        connected = new Socket(this.address, this.port);
                        if (0 != 0) {
                            connected = this.createSocket();
                        }
                    } else {
                        connected = this.createSocket();
                    }

                    if (connected == null) {
                        continue;
                    }

                    this.applyBufferSizes(connected);
                    this.running = false;
                    if (0 == 0) {
                        break;
                    }
                }

                connected = new Socket(this.address, this.port, this.localAddress, this.localPort);
                this.applyBufferSizes(connected);
                this.running = false;
            } catch (ConnectException e) {
                continue;
            } catch (IOException e) {
                this.error = e;
                this.running = false;
                if (0 == 0) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.error = new IOException(e.getMessage());
                this.running = false;
                break;
            }

            if (0 == 0) {
                break;
            }
        }

        this.socket = connected;
        this.callback.setExpired(true);
    }

    public Socket createSocket() throws Exception {
        if (this.proxyType == null) {
            this.proxyType = strings[0];
        }

        Transport2 transport;
        if (this.proxyType.equals(strings[2])) {
            ProxyConnection proxyConnection = new ProxyConnection(this.proxyHost, this.proxyPort);
            proxyConnection.setCredentials(this.proxyUser, this.proxyPassword);
            transport = proxyConnection;
        } else {
            if (!this.proxyType.equals(strings[0])) {
                throw new Exception(strings[1]);
            }

            SocksProxyConnector socksConnector = new SocksProxyConnector(this.proxyHost, this.proxyPort);
            socksConnector.setCredentials(this.proxyUser, this.proxyPassword);
            transport = socksConnector;
        }

        String target;
        if (this.address == null) {
            target = this.hostName;
        } else {
            target = this.address.getHostAddress();
        }

        Socket result;
        try {
            transport.connect(null, target, this.port, this.timeout);
            result = transport.getSocket();
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    public boolean isConnected() {
        return this.socket != null;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean hasError() {
        return this.error != null;
    }

    public Socket getSocket() {
        return this.socket;
    }

    public IOException getError() {
        return this.error;
    }

    private void applyBufferSizes(Socket target) throws SocketException {
        if (this.sendBufferSize > 0) {
            target.setSendBufferSize(this.sendBufferSize);
        }

        if (this.receiveBufferSize > 0) {
            target.setReceiveBufferSize(this.receiveBufferSize);
        }

    }

    private void setCallback(DelayThread callback) {
        this.callback = callback;
    }

    static void bindCallback(SocketConnector connector, DelayThread callback) {
        connector.setCallback(callback);
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 116);
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int i = 0;

        for(int length = chars.length; i < length; ++i) {
            char current = chars[i];
            byte mask;
            switch(i%5) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 110;
                    break;
                default:
                    mask = 116;
            }

            chars[i] = (char)(current ^ mask);
        }

        return (new String(chars)).intern();
    }
}
