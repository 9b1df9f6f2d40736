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
    private int timeout = 0;
    private InetAddress local = null;
    private int localPort = 0;
    private boolean running = false;
    private int sendBuffer = -1;
    private int receiveBuffer = -1;
    private boolean useProxy = false;
    private String proxyHostname;
    private int proxyPort = 1080;
    private String proxyUsername;
    private String proxyPassword;
    private String proxyType = strings[0];
    private String host = null;
    private TimedSocket$SleepThread sleepThread = null;
    private static final String[] strings = {xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))};
    
    public TimedSocket$SocketThread(InetAddress inet, int port, int timeout) {
        this.inet = inet;
        this.port = port;
        this.timeout = timeout;
    }
    
    public TimedSocket$SocketThread(String host, int port, int timeout) {
        this.host = host;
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
    
    public TimedSocket$SocketThread(String inet, int port, int timeout, String proxyHostname, int proxyPort, String proxyUsername, String proxyPassword, String proxyType) {
        this(inet, port, timeout);
        useProxy = true;
        this.proxyHostname = proxyHostname;
        this.proxyUsername = proxyUsername;
        this.proxyPort = proxyPort;
        this.proxyPassword = proxyPassword;
        this.proxyType = proxyType;
    }
    
    @Override
    public void run() {
        Socket s = null;
        running = true;
        while (running) {
            try {
                if (local == null) {
                    if (!useProxy) {
                        s = new Socket(inet, port);
                    } else {
                        s = getSocketUsingProxy();
                    }
                    if (s == null) {
                        continue;
                    }
                    setBufferSizes(s);
                    running = false;
                } else {
                    s = new Socket(inet, port, local, localPort);
                    setBufferSizes(s);
                    running = false;
                }
            } catch (ConnectException e) {
                continue;
            } catch (IOException e) {
                exception = e;
                running = false;
            } catch (Exception e) {
                e.printStackTrace();
                exception = new IOException(e.getMessage());
                running = false;
            }
            break;
        }
        connection = s;
        sleepThread.setStop(true);
    }
    
    public Socket getSocketUsingProxy() throws Exception {
        Socket s = null;
        Proxy proxy = null;
        if (proxyType == null) {
            proxyType = strings[0];
        }
        if (proxyType.equals(strings[2])) {
            proxy = new ProxyHTTP(proxyHostname, proxyPort);
            ((ProxyHTTP) proxy).setUserPasswd(proxyUsername, proxyPassword);
        } else {
            if (!proxyType.equals(strings[0])) {
                throw new Exception(strings[1]);
            }
            proxy = new ProxySOCKS5(proxyHostname, proxyPort);
            ((ProxySOCKS5) proxy).setUserPasswd(proxyUsername, proxyPassword);
        }
        String realTarget;
        if (inet == null) {
            realTarget = host;
        } else {
            realTarget = inet.getHostAddress();
        }
        try {
            proxy.connect(null, realTarget, port, timeout);
            s = proxy.getSocket();
        } catch (Exception e) {
            s = null;
        }
        return s;
    }
    
    public boolean isConnected() {
        if (connection == null) {
            return false;
        }
        return true;
    }
    
    public boolean isRunning() {
        return running;
    }
    
    public void setRunning(boolean running) {
        this.running = running;
    }
    
    public boolean isError() {
        return exception != null;
    }
    
    public Socket getSocket() {
        return connection;
    }
    
    public IOException getException() {
        return exception;
    }
    
    private void setBufferSizes(Socket s) throws SocketException {
        if (sendBuffer > 0) {
            s.setSendBufferSize(sendBuffer);
        }
        if (receiveBuffer > 0) {
            s.setReceiveBufferSize(receiveBuffer);
        }
    }
    
    void setSleepThread(TimedSocket$SleepThread sleepThread) {
        this.sleepThread = sleepThread;
    }
    
    private static char[] xorToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length<2) {
            c[0] ^= 0x79;
        }
        return c;
    }

    // Decodes an encoded string constant
    private static String xorToString(char[] c) {
        for (int i=0,n=c.length; i<n; i++) {
            c[i] ^= i%5==0 ? 0x57 : i%5==1 ? 0x38 : i%5==2 ? 0x79 : i%5==3 ? 0x4c : 0x79;
        }
        return new String(c).intern();
    }
}
