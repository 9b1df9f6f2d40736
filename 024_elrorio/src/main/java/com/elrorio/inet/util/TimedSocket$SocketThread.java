package com.elrorio.inet.util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

class TimedSocket$SocketThread extends Thread {

    private volatile Socket connection = null;
    private InetAddress inet = null;
    private int port = 0;
    private IOException exception = null;
    private long timeout = 0;
    private InetAddress local = null;
    private int localPort = 0;
    private boolean running = false;
    private int sendBufferSize = -1;
    private int receiveBufferSize = -1;

    private boolean useProxy = false;
    private String proxyHostname;
    private int proxyPort = 1080;
    private String proxyUsername;
    private String proxyPassword;
    private String proxyType = strings[0];

    private String host = null;
    private TimedSocket$SleepThread sleepThread = null;

    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public TimedSocket$SocketThread(InetAddress inet, int port, long timeout) {
        this.inet = inet;
        this.port = port;
        this.timeout = timeout;
    }

    public TimedSocket$SocketThread(String host, int port, long timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    public TimedSocket$SocketThread(InetAddress inet, int port, long timeout, int sendBufferSize,
            int receiveBufferSize) {
        this.inet = inet;
        this.port = port;
        this.timeout = timeout;
        this.sendBufferSize = sendBufferSize;
        this.receiveBufferSize = receiveBufferSize;
    }

    public TimedSocket$SocketThread(InetAddress addr, int port, InetAddress localHost, int localPort,
            long timeout) {
        this.inet = addr;
        this.port = port;
        this.local = localHost;
        this.localPort = localPort;
        this.timeout = timeout;
    }

    public TimedSocket$SocketThread(InetAddress addr, int port, InetAddress localHost, int localPort,
            long timeout, int sendBufferSize, int receiveBufferSize) {
        this.inet = addr;
        this.port = port;
        this.local = localHost;
        this.localPort = localPort;
        this.timeout = timeout;
        this.sendBufferSize = sendBufferSize;
        this.receiveBufferSize = receiveBufferSize;
    }

    public TimedSocket$SocketThread(InetAddress addr, int port, long timeout, String proxyHostname, int proxyPort, String proxyUsername, String proxyPassword, String proxyType) {
        this(addr, port, timeout);
        this.useProxy = true;
        this.proxyHostname = proxyHostname;
        this.proxyUsername = proxyUsername;
        this.proxyPort = proxyPort;
        this.proxyPassword = proxyPassword;
        this.proxyType = proxyType;
    }

    public TimedSocket$SocketThread(String host, int port, long timeout, String proxyHostname, int proxyPort, String proxyUsername, String proxyPassword, String proxyType) {
        this(host, port, timeout);
        this.useProxy = true;
        this.proxyHostname = proxyHostname;
        this.proxyUsername = proxyUsername;
        this.proxyPort = proxyPort;
        this.proxyPassword = proxyPassword;
        this.proxyType = proxyType;
    }

    public void run() {
        Socket _s = null;
        running = true;
        while (running) {
            try {
                if (local == null) {
                    if (!useProxy) {
                        _s = new Socket(inet, port);
                    } else {
                        _s = getSocketUsingProxy();
                    }
                    // no socket yet, try again
                    if (_s == null) {
                        continue;
                    }
                    setBufferSizes(_s);
                    running = false;
                } else {
                    _s = new Socket(inet, port, local, localPort);
                    setBufferSizes(_s);
                    running = false;
                }
                break;
            } catch (ConnectException ce) {
                // just continue, we could be on a dialup line
            } catch (IOException iox) {
                exception = iox;
                running = false;
                break;
            } catch (Exception ex) {
                ex.printStackTrace();
                exception = new IOException(ex.getMessage());
                running = false;
                break;
            }
        }
        connection = _s;
        sleepThread.setStop(true);
    }


    // opens the connection through an HTTP or SOCKS5 proxy; returns null if that fails
    public Socket getSocketUsingProxy() throws Exception {
        Proxy proxy = null;
        Socket sock = null;

        if (proxyType == null) {
            proxyType = strings[0];
        }

        if (proxyType.equals(strings[2])) {
            ProxyHTTP proxyHTTP = new ProxyHTTP(proxyHostname, proxyPort);
            proxyHTTP.setUserPasswd(proxyUsername, proxyPassword);
            proxy = proxyHTTP;
        } else if (proxyType.equals(strings[0])) {
            ProxySOCKS5 proxySOCKS5 = new ProxySOCKS5(proxyHostname, proxyPort);
            proxySOCKS5.setUserPasswd(proxyUsername, proxyPassword);
            proxy = proxySOCKS5;
        } else {
            throw new Exception(strings[1]);
        }

        String hostname = null;
        if (inet == null) {
            hostname = host;
        } else {
            hostname = inet.getHostAddress();
        }
        try {
            proxy.connect(null, hostname, port, timeout);
            sock = proxy.getSocket();
        } catch (Exception ex) {
            sock = null;
        }
        return sock;
    }


    public boolean isConnected() {
        if (connection == null) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isError() {
        if (exception != null) {
            return true;
        } else {
            return false;
        }
    }

    public Socket getSocket() {
        return connection;
    }

    public IOException getException() {
        return exception;
    }

    //Used to set send/receive buffers
    private void setBufferSizes(Socket socket) throws SocketException {
        if (sendBufferSize > 0) {
            socket.setSendBufferSize(sendBufferSize);
        }

        if (receiveBufferSize > 0) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }
    }

    void setSleepThread(TimedSocket$SleepThread sleepThread) {
        this.sleepThread = sleepThread;
    }

    // undoes the XOR encoding of the string constants
    private static char[] toChars(String s) {
        char[] r = s.toCharArray();
        if (r.length < 2) {
            r[0] ^= 103;
        }
        return r;
    }

    private static String decode(char[] s) {
        for (int n = s.length, i = 0; i < n; i++) {
            char c = s[i];
            switch (i % 5) {
            case 0:
                c = (char) (c ^ 'J');
                break;
            case 1:
                c = (char) (c ^ '*');
                break;
            case 2:
                c = (char) (c ^ '(');
                break;
            case 3:
                c = (char) (c ^ '{');
                break;
            default:
                c = (char) (c ^ 'g');
                break;
            }
            s[i] = c;
        }
        return new String(s).intern();
    }

}
