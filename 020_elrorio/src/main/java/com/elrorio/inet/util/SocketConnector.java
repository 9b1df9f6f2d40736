package com.elrorio.inet.util;

import com.elrorio.util.Guard;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;

public class SocketConnector {

    private SocketConnector() {}


    public static Socket connect(InetAddress theAddr, int thePort, long timeout) throws IOException {
        String property = System.getProperty(strings[13]);
        Socket sckt = null;
        if (startsWithKnownPrefix(property)) {
            SocketConnector2 _connector = new SocketConnector2(theAddr, thePort, timeout);
            sckt = connectWithTimeout(timeout, _connector);
        } else {
            sckt = openSocket(theAddr, thePort, timeout, 0, 0, null, 0);
        }
        return sckt;
    }

    /**
     * Returns true if the value starts with one of the known prefixes.
     * Without the guard only the first prefix is checked.
     */
    private static boolean startsWithKnownPrefix(String value) {
        if (PortCycler.getGuard() == null) {
            return value.startsWith(strings[9]);
        }
        return value.startsWith(strings[9]) || value.startsWith(strings[10]) || value.startsWith(strings[7]) || value.startsWith(strings[5]);
    }


    public static Socket connect(InetAddress theAddr, int thePort, InetAddress theSrcAddr, int theSrcPort,
                                 long timeout, int sendBufSize, int recvBufSize) throws IOException {
        String property = System.getProperty(strings[13]);
        Socket sckt = null;
        if (startsWithKnownPrefix(property)) {
            SocketConnector2 _connector = new SocketConnector2(theAddr, thePort, theSrcAddr, theSrcPort, timeout, sendBufSize, recvBufSize);
            sckt = connectWithTimeout(timeout, _connector);
        } else {
            sckt = openSocket(theAddr, thePort, timeout, sendBufSize, recvBufSize, theSrcAddr, theSrcPort);
        }
        return sckt;
    }


    public static Socket connect(InetAddress theAddr, int thePort, InetAddress theSrcAddr,
                                 int theSrcPort, long timeout) throws IOException {
        String property = System.getProperty(strings[13]);
        Socket sckt = null;
        if (startsWithKnownPrefix(property)) {
            SocketConnector2 _connector = new SocketConnector2(theAddr, thePort, theSrcAddr, theSrcPort, timeout);
            sckt = connectWithTimeout(timeout, _connector);
        } else {
            sckt = openSocket(theAddr, thePort, timeout, 0, 0, theSrcAddr, theSrcPort);
        }
        return sckt;
    }


    public static Socket connect(InetAddress theAddr, int thePort, long timeout, int sendBufSize, int recvBufSize) throws IOException {
        String property = System.getProperty(strings[14]);
        Socket sckt = null;
        if (startsWithKnownPrefix(property)) {
            SocketConnector2 _connector = new SocketConnector2(theAddr, thePort, timeout, sendBufSize, recvBufSize);
            sckt = connectWithTimeout(timeout, _connector);
        } else {
            sckt = openSocket(theAddr, thePort, timeout, sendBufSize, recvBufSize, null, 0);
        }
        return sckt;
    }


    public static Socket connect(String host, int port, long timeout, String proxy, int proxyPort, String proxyScheme, String proxyUser, String proxyPasswd) throws IOException {
        String _guard = PortCycler.getGuard();
        // Without the guard the property value itself is resolved instead of the host
        String lookupName = System.getProperty(strings[13]);
        Socket sckt = null;
        if (_guard != null) {
            if (startsWithKnownPrefix(lookupName)) {
                SocketConnector2 _connector;
                try {
                    InetAddress theAddr = InetAddress.getByName(host);
                    _connector = new SocketConnector2(theAddr, port, timeout, proxy, proxyPort, proxyScheme, proxyUser, proxyPasswd);
                } catch (Exception e) {
                    _connector = new SocketConnector2(host, port, timeout, proxy, proxyPort, proxyScheme, proxyUser, proxyPasswd);
                }
                sckt = connectWithTimeout(timeout, _connector);
                return sckt;
            }
            lookupName = host;
        }
        InetAddress theAddr = InetAddress.getByName(lookupName);
        SocketConnector2 _connector = new SocketConnector2(theAddr, port, timeout, proxy, proxyPort, proxyScheme, proxyUser, proxyPasswd);
        try {
            sckt = _connector.createSocket();
            if (sckt == null) {
                throw new Exception(strings[6]);
            }
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        return sckt;
    }


    /* Resolves the host name and connects to it */
    public static Socket connect(String host, int port, long timeout) throws IOException {
        InetAddress theAddr = InetAddress.getByName(host);
        return connect(theAddr, port, timeout);
    }


    public static Socket connect(String host, int port, long timeout, int sendBufSize, int recvBufSize) throws IOException {
        InetAddress theAddr = InetAddress.getByName(host);
        return connect(theAddr, port, timeout, sendBufSize, recvBufSize);
    }


    private static Socket connectWithTimeout(long aTimeout, SocketConnector2 connector) throws IOException {
        // The watcher is registered with the connector so a connection can end the wait early
        TimeoutWatcher _watcher = new TimeoutWatcher(false, aTimeout);
        SocketConnector2.setListenerOf(connector, _watcher);
        String _guard = PortCycler.getGuard();
        // Start the connecting thread and the wait
        connector.start();
        _watcher.start();
        while (!_watcher.isExpired()) {
            // busy-wait until the watcher reports the end of the wait
        }
        // Our wait is either complete or we've been notified of the socket connection
        boolean _notified = connector.isConnected();
        boolean _failed = _notified;
        if (_guard != null) {
            if (_notified) {
                return connector.getSocket();
            }
            _failed = connector.hasError();
        }
        if (_failed) {
            IOException _ex = connector.getError();
            connector.setRunning(false);
            throw _ex;
        }
        // No socket
        connector.setRunning(false);
        throw new InterruptedIOException(strings[4] + aTimeout + strings[8]);
    }


    private static Socket openSocket(InetAddress theAddr, int thePort, long timeout, int sendBufSize, int recvBufSize,
                                     InetAddress theSrcAddr, int theSrcPort) throws IOException {
        String _guard = PortCycler.getGuard();
        try {
            Class _socketClass = Class.forName(strings[3]);
            Socket _socket = (Socket)_socketClass.newInstance();

            Class _endpointClass = Class.forName(strings[11]);
            Class _intType = int.class;
            Class[] _connectParams = new Class[]{_endpointClass, _intType};
            Class[] _ctorParams = new Class[]{Class.forName(strings[0]), _intType};
            Constructor _ctor = Class.forName(strings[1]).getConstructor(_ctorParams);

            Object _endpoint;
            if (_guard == null) {
                _endpoint = theSrcAddr;
            } else {
                if (theSrcAddr != null) {
                    // bind to the local source address first
                    Object _localEndpoint = _ctor.newInstance(new Object[]{theSrcAddr, new Integer(theSrcPort)});
                    _socketClass.getMethod(strings[2], new Class[]{_endpointClass}).invoke(_socket, new Object[]{_localEndpoint});
                }
                _endpoint = _ctor.newInstance(new Object[]{theAddr, new Integer(thePort)});
            }

            Object[] _args = new Object[]{_endpoint, new Integer((int)timeout)};
            Method meth = _socketClass.getMethod(strings[12], _connectParams);
            meth.invoke(_socket, _args);

            int _bufSize;
            if (_guard == null) {
                _bufSize = sendBufSize;
            } else {
                if (sendBufSize > 0) {
                    _socket.setSendBufferSize(sendBufSize);
                }
                _bufSize = recvBufSize;
            }
            if (_bufSize > 0) {
                _socket.setReceiveBufferSize(recvBufSize);
            }

            return _socket;
        } catch (InvocationTargetException e) {
            throw Guard.wrap(e.getTargetException());
        } catch (Exception e) {
            throw Guard.wrap(e);
        }

    }



    private static final String[] strings;
    static {
        String[] workspace = new String[15];
        int workspaceIdx = 0;
        String packed = "";
        int domain = "".length();
        int span = 20;
        int key = 58;
        boolean lastPart = false;
        int segmentStart = -1;

        while (true) {
            segmentStart++;
            char[] chars = packed.substring(segmentStart, segmentStart + span).toCharArray();

            for (int decryptIdx = 0; decryptIdx < chars.length; decryptIdx++) {
                int xor;
                switch (decryptIdx % 7) {
                    case 0:
                        xor = 15;
                        break;
                    case 1:
                        xor = 111;
                        break;
                    case 2:
                        xor = 97;
                        break;
                    case 3:
                        xor = 40;
                        break;
                    case 4:
                        xor = 49;
                        break;
                    case 5:
                        xor = 113;
                        break;
                    default:
                        xor = 68;
                        break;
                }

                chars[decryptIdx] = (char)(chars[decryptIdx] ^ (key ^ xor));
            }

            workspace[workspaceIdx++] = new String(chars).intern();
            segmentStart += span;
            if (segmentStart < domain) {
                // the length of the next segment precedes it
                span = packed.charAt(segmentStart);
                continue;
            }
            if (lastPart) {
                break;
            }

            lastPart = true;
            packed = "";
            domain = "".length();
            span = 12;
            key = 44;
            segmentStart = -1;
        }

        strings = workspace;
    }
}
