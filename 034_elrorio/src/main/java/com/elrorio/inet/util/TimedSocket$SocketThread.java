package com.elrorio.inet.util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Utility thread supporting TimedSocket.
 */
class TimedSocket$SocketThread extends Thread {

    private volatile Socket connection;
    private TimedSocket$SleepThread sleepThread;
    private IOException exception;
    private InetAddress inet;
    private int port;
    private int timeout;
    private InetAddress local;
    private int localPort;
    private boolean running;
    private int sendBuffer = -1;
    private int receiveBuffer = -1;

    private boolean useProxy = false;
    private String proxyHostname;
    private String proxyUsername;
    private int proxyPort = 1080; // By Default use SOCKS5

    private String proxyPassword;
    private String proxyType = TimedSocket$SocketThread.stringTable[0];

    private String host = null;

    public TimedSocket$SocketThread(final InetAddress inet, final int port, final int timeout) {
        super();
        this.connection = null;
        this.sleepThread = null;
        this.exception = null;
        this.running = false;
        this.inet = null;
        this.timeout = 0;
        this.port = 0;
        this.localPort = 0;
        this.local = null;
        this.sleepThread = null;
        this.inet = inet;
        this.port = port;
        this.timeout = timeout;
    }

    public TimedSocket$SocketThread(final String hostnameOrIP, final int port, final int timeout) {
        this.host = hostnameOrIP;
        this.port = port;
        this.timeout = timeout;
    }

    public TimedSocket$SocketThread(final InetAddress inet, final int port, final int timeout, final int sbuffer, final int rbuffer) {
        super();
        this.connection = null;
        this.sleepThread = null;
        this.exception = null;
        this.running = false;
        this.inet = null;
        this.timeout = 0;
        this.port = 0;
        this.localPort = 0;
        this.local = null;
        this.sleepThread = null;
        this.inet = inet;
        this.port = port;
        this.timeout = timeout;
        this.sendBuffer = sbuffer;
        this.receiveBuffer = rbuffer;
    }

    public TimedSocket$SocketThread(final InetAddress inet, final int port, final InetAddress local, final int localport, final int timeout) {
        this.inet = inet;
        this.port = port;
        this.local = local;
        this.localPort = localport;
        this.timeout = timeout;
    }

    public TimedSocket$SocketThread(final InetAddress inet, final int port, final InetAddress local, final int localport, final int timeout,
        final int sbuffer,
        final int rbuffer) {
        this.inet = inet;
        this.port = port;
        this.local = local;
        this.localPort = localport;
        this.timeout = timeout;
        this.sendBuffer = sbuffer;
        this.receiveBuffer = rbuffer;
    }

    public TimedSocket$SocketThread(final InetAddress inet, final int port, final int timeout, final String proxyHostname, final int proxyPort,
        final String proxyUserName, final String proxyPassword, final String proxyType) {
        this(inet, port, timeout);
        useProxy = true;
        this.proxyHostname = proxyHostname;
        this.proxyUsername = proxyUserName;
        this.proxyPort = proxyPort;
        this.proxyPassword = proxyPassword;
        this.proxyType = proxyType;
    }

    public TimedSocket$SocketThread(final String hostnameOrIP, final int port, final int timeout, final String proxyHostname, final int proxyPort,
        final String proxyUserName, final String proxyPassword, final String proxyType) {
        this(hostnameOrIP, port, timeout);
        useProxy = true;
        this.proxyHostname = proxyHostname;
        this.proxyUsername = proxyUserName;
        this.proxyPort = proxyPort;
        this.proxyPassword = proxyPassword;
        this.proxyType = proxyType;
    }

    @Override
    public void run() {
        Socket socket = null;

        running = true;

        while (running)
            try {
                if (local == null) {
                    if (!useProxy)
                        socket = new Socket(inet, port);
                    else
                        socket = getSocketUsingProxy();

                    if (socket != null) {
                        setBufferSizes(socket);
                        running = false;
                        break;
                    }
                } else {
                    socket = new Socket(inet, port, local, localPort);
                    setBufferSizes(socket);
                    running = false;
                    break;
                }
            } catch (final ConnectException ce) {
            } catch (final IOException ioe) {
                exception = ioe;
                running = false;
                break;
            } catch (final Exception ioe) {
                ioe.printStackTrace();
                exception = new IOException(ioe.getMessage());
                running = false;
                break;
            }

        connection = socket;

        sleepThread.setStop(true);
    }

    public Socket getSocketUsingProxy() throws Exception {

        Proxy tproxy = null;

        if (proxyType == null)
            proxyType = TimedSocket$SocketThread.stringTable[0];

        if (proxyType.equals(TimedSocket$SocketThread.stringTable[2])) {
            tproxy = new ProxyHTTP(proxyHostname, proxyPort);

            ((ProxyHTTP) tproxy).setUserPasswd(proxyUsername, proxyPassword);
        } else if (proxyType.equals(TimedSocket$SocketThread.stringTable[0])) {
            tproxy = new ProxySOCKS5(proxyHostname, proxyPort);

            ((ProxySOCKS5) tproxy).setUserPasswd(proxyUsername, proxyPassword);
        } else
            throw new Exception(TimedSocket$SocketThread.stringTable[1]);

        String url = null;

        if (inet == null)
            url = host;
        else
            url = inet.getHostAddress();

        Socket socket = null;

        try {
            tproxy.connect(null, url, port, timeout);

            socket = tproxy.getSocket();

        } catch (final Exception ex) {
            socket = null;
        }

        return socket;
    }

    // member access methods

    public boolean isConnected() {
        return (connection == null) ? false : true;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(final boolean value) {
        running = value;
    }

    public boolean isError() {
        return (exception != null) ? true : false;
    }

    public Socket getSocket() {
        return connection;
    }

    public IOException getException() {
        return exception;
    }

    private void setBufferSizes(final Socket socket) throws SocketException {
        if (sendBuffer > 0)
            socket.setSendBufferSize(sendBuffer);
        if (receiveBuffer > 0)
            socket.setReceiveBufferSize(receiveBuffer);
    }

    private void setSleepThread(final TimedSocket$SleepThread thread) {
        sleepThread = thread;
    }

    // Lets TimedSocket attach the sleep thread that is signalled when this thread finishes.
    static void bindSleepThread(final TimedSocket$SocketThread thread, final TimedSocket$SleepThread sleep) {
        thread.setSleepThread(sleep);
    }

    private static final String[] stringTable = new String[] {decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),};

    private static char[] decodeToChars(final String source) {
        char[] temp = source.toCharArray();
        if (temp.length < 2)
            temp[0] = (char) (temp[0] ^ 0x14);
        return temp;
    }

    private static String decodeToString(final char[] source) {
        final int n = source.length;
        char[] temp = source;
        int i = 0;

        while (n > i) {
            switch (i % 5) {
            case (0):
                temp[i] = (char) (temp[i] ^ 0x47);
                break;
            case (1):
                temp[i] = (char) (temp[i] ^ 0x76);
                break;
            case (2):
                temp[i] = (char) (temp[i] ^ 0x38);
                break;
            case (3):
                temp[i] = (char) (temp[i] ^ 0x57);
                break;
            default:
                temp[i] = (char) (temp[i] ^ 0x14);
                break;
            }
            i++;
        }

        return (new String(temp)).intern();
    }

}
