package com.elrorio.inet.util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

class TimedSocket$SocketThread extends Thread {

    private volatile Socket connection = null;
    private InetAddress inet, local = null;
    private int port = 0, localPort = 0, timeout = 0, sendBuffer = -1, receiveBuffer = -1;
    private String host = null, proxyHostname = null, proxyUsername = null, proxyPassword = null, proxyType = strings[2];

    // default proxy port
    private int proxyPort = 1080;
    private boolean useProxy = false, running = false;
    private IOException exception = null;
    private TimedSocket$SleepThread sleepThread = null;

    public TimedSocket$SocketThread(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    public TimedSocket$SocketThread(InetAddress inet, int port, int timeout) {
        this.inet = inet;
        this.port = port;
        this.timeout = timeout;
    }

    public TimedSocket$SocketThread(InetAddress inet, int port, int timeout, int sendBuffer, int receiveBuffer) {
        this.inet = inet;
        this.port = port;
        this.timeout = timeout;
        this.sendBuffer = sendBuffer;
        this.receiveBuffer = receiveBuffer;
    }

    public TimedSocket$SocketThread(InetAddress inet, int port, InetAddress local, int localPort, int timeout) {
        this.inet = inet;
        this.port = port;
        this.local = local;
        this.localPort = localPort;
        this.timeout = timeout;
    }

    public TimedSocket$SocketThread(InetAddress inet, int port, InetAddress local, int localPort, int timeout, int sendBuffer, int receiveBuffer) {
        this.inet = inet;
        this.port = port;
        this.local = local;
        this.localPort = localPort;
        this.timeout = timeout;
        this.sendBuffer = sendBuffer;
        this.receiveBuffer = receiveBuffer;
    }

    public TimedSocket$SocketThread(InetAddress inet, int port, int timeout, String proxyHostname, int proxyPort, String proxyUsername, String proxyPassword, String proxyType) {
        this(inet, port, timeout);

        useProxy = true;
        this.proxyHostname = proxyHostname;
        this.proxyUsername = proxyUsername;
        this.proxyPort = proxyPort;
        this.proxyPassword = proxyPassword;
        this.proxyType = proxyType;
    }

    public TimedSocket$SocketThread(String host, int port, int timeout, String proxyHostname, int proxyPort, String proxyUsername, String proxyPassword, String proxyType) {
        this(host, port, timeout);

        useProxy = true;
        this.proxyHostname = proxyHostname;
        this.proxyUsername = proxyUsername;
        this.proxyPort = proxyPort;
        this.proxyPassword = proxyPassword;
        this.proxyType = proxyType;
    }

    @Override
    public void run() {
        Socket socket = null;
        running = true;

        while (running) {
            try {
                if (local == null) {
                    if (!useProxy) {
                        socket = new Socket(inet, port);
                    } else {
                        socket = getSocketUsingProxy();
                    }

                    if (socket == null) {
                        continue;
                    } else {
                        setBufferSizes(socket);
                    }
                } else {
                    socket = new Socket(inet, port, local, localPort);
                    setBufferSizes(socket);
                }
            } catch (ConnectException e) {
                continue;
            } catch (IOException e) {
                exception = e;
                running = false;
                break;
            } catch (Exception e) {
                e.printStackTrace();
                exception = new IOException(e.getMessage());
                running = false;
                break;
            }

            running = false;
        }

        connection = socket;
        sleepThread.setStop(true);
    }

    public Socket getSocketUsingProxy() throws Exception {
        Proxy proxy = null;
        Socket socket = null;

        if (proxyType == null) {
            proxyType = strings[2];
        }

        if (proxyType.equals(strings[0])) {
            proxy = new ProxyHTTP(proxyHostname, proxyPort);
            ((ProxyHTTP) proxy).setUserPasswd(proxyUsername, proxyPassword);
        } else if (proxyType.equals(strings[2])) {
            proxy = new ProxySOCKS5(proxyHostname, proxyPort);
            ((ProxySOCKS5) proxy).setUserPasswd(proxyUsername, proxyPassword);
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
            socket = proxy.getSocket();
        } catch (Exception ex) {
            socket = null;
        }

        return socket;
    }

    public boolean isConnected() {
        if (connection == null)
            return false;
        else
            return true;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isError() {
        return exception == null ? false : true;
    }

    public Socket getSocket() {
        return connection;
    }

    public IOException getException() {
        return exception;
    }

    private void setBufferSizes(Socket socket) throws SocketException {
        if (sendBuffer > 0) {
            socket.setSendBufferSize(sendBuffer);
        }

        if (receiveBuffer > 0) {
            socket.setReceiveBufferSize(receiveBuffer);
        }
    }

    void setSleepThread(TimedSocket$SleepThread sleepThread) {
        this.sleepThread = sleepThread;
    }

    private static final String[] strings = { decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")) };

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 15;
        }
        return chars;
    }

    private static String decrypt(char[] str) {
        char[] chars = str;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] ^= (i % 5 == 0 ? 21 : i % 5 == 1 ? 116 : i % 5 == 2 ? 58 : i % 5 == 3 ? 85 : 15);
        }
        return new String(chars).intern();
    }
}
