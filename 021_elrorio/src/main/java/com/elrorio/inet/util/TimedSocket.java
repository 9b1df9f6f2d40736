package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.Socket;

public class TimedSocket {
    private static final String[] strings = {xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))};
    
    public static Socket getSocket(InetAddress inet, int port, InetAddress local, int localPort, int timeout) throws IOException {
        Socket connection = null;
        if (versionWithThreads(System.getProperty(strings[4]))) {
            TimedSocket$SocketThread socketThread = new TimedSocket$SocketThread(inet, port, local, localPort, timeout);
            connection = waitForANewSocket(timeout, socketThread);
        } else {
            connection = createSpecialSocket(inet, port, timeout, 0, 0, local, localPort);
        }
        return connection;
    }
    
    // Decides from the given version string whether the threaded connect is used
    private static boolean versionWithThreads(String version) {
        boolean retval = false;
        if (version.startsWith(strings[2]) || version.startsWith(strings[0]) || 
            version.startsWith(strings[3]) || version.startsWith(strings[1])) {
            retval = true;
        }
        return retval;
    }
    
    public static Socket getSocket(InetAddress inet, int port, InetAddress local, int localPort, int timeout, int sendBufSize, int recvBufSize) throws IOException {
        Socket connection = null;
        if (versionWithThreads(System.getProperty(strings[4]))) {
            TimedSocket$SocketThread socketThread = new TimedSocket$SocketThread(inet, port, local, localPort, timeout, sendBufSize, recvBufSize);
            connection = waitForANewSocket(timeout, socketThread);
        } else {
            connection = createSpecialSocket(inet, port, timeout, sendBufSize, recvBufSize, local, localPort);
        }
        return connection;
    }
    
    public static Socket getSocket(InetAddress inet, int port, int timeout) throws IOException {
        Socket connection = null;
        if (versionWithThreads(System.getProperty(strings[4]))) {
            TimedSocket$SocketThread socketThread = new TimedSocket$SocketThread(inet, port, timeout);
            connection = waitForANewSocket(timeout, socketThread);
        } else {
            connection = createSpecialSocket(inet, port, timeout, 0, 0, null, 0);
        }
        return connection;
    }
    
    private static Socket waitForANewSocket(int timeout, TimedSocket$SocketThread socketThread) throws IOException {
        TimedSocket$SleepThread sleepThread = new TimedSocket$SleepThread(false, timeout);
        socketThread.setSleepThread(sleepThread);
        socketThread.start();
        sleepThread.start();
        // Spin until the sleep thread has been stopped
        while (!sleepThread.getStop()) {
        }
        if (socketThread.isConnected()) {
            Socket tmp = socketThread.getSocket();
            return tmp;
        }
        if (socketThread.isError()) {
            IOException e = socketThread.getException();
            socketThread.setRunning(false);
            throw e;
        }
        socketThread.setRunning(false);
        throw new InterruptedIOException(strings[12] + timeout + strings[13]);
    }
    
    public static Socket getSocket(InetAddress inet, int port, int timeout, int sendBufSize, int recvBufSize)throws IOException {
        Socket connection = null;
        if (versionWithThreads(System.getProperty(strings[4]))) {
            TimedSocket$SocketThread socketThread = new TimedSocket$SocketThread(inet, port, timeout, sendBufSize, recvBufSize);
            connection = waitForANewSocket(timeout, socketThread);
        } else {
            connection = createSpecialSocket(inet, port, timeout, sendBufSize, recvBufSize, null, 0);
        }
        return connection;
    }
    
    public static Socket getSocket(String inet, int port, int timeout, String proxyHost, int proxyPort, String proxyUser, String proxyPass, String proxyType) throws IOException {
        Socket connection = null;
        if (versionWithThreads(System.getProperty(strings[4]))) {
            TimedSocket$SocketThread socketThread;
            try {
                InetAddress address = InetAddress.getByName(inet);
                socketThread = new TimedSocket$SocketThread(address, port, timeout, proxyHost, proxyPort, proxyUser, proxyPass, proxyType);
            } catch (Exception e) {
                socketThread = new TimedSocket$SocketThread(inet, port, timeout, proxyHost, proxyPort, proxyUser, proxyPass, proxyType);
            }
            connection = waitForANewSocket(timeout, socketThread);
        } else {
            InetAddress address = InetAddress.getByName(inet);
            TimedSocket$SocketThread socketThread = new TimedSocket$SocketThread(address, port, timeout, proxyHost, proxyPort, proxyUser, proxyPass, proxyType);
            try {
                connection = socketThread.getSocketUsingProxy();
                if (connection == null) {
                    throw new Exception(strings[5]);
                }
            } catch (Exception e) {
                throw new IOException(e.getMessage());
            }
        }
        return connection;
    }
    
    public static Socket getSocket(String inet, int port, int timeout) throws IOException {
        return getSocket(InetAddress.getByName(inet), port, timeout);
    }
    
    public static Socket getSocket(String inet, int port, int timeout, int sendBufSize, int recvBufSize) throws IOException {
        return getSocket(InetAddress.getByName(inet), port, timeout, sendBufSize, recvBufSize);
    }
    
    // Creates, binds and connects the socket through reflection
    private static Socket createSpecialSocket(InetAddress inet, int port, int timeout, int sendBufSize, int recvBufSize, InetAddress local, int localPort) throws IOException {
        Socket connection = null;
        try {
            Class c = Class.forName(strings[7]);
            connection = (Socket) c.newInstance();
            Class sc = Class.forName(strings[11]);
            Class[] constructorParams = new Class[]{Class.forName(strings[10]), int.class};
            Constructor constructor = Class.forName(strings[6]).getConstructor(constructorParams);
            if (local != null) {
                Object localEP = constructor.newInstance(new Object[]{local, new Integer(localPort)});
                c.getMethod(strings[9], new Class[]{sc}).invoke(connection, new Object[]{localEP});
            }
            Object endpoint = constructor.newInstance(new Object[]{inet, new Integer(port)});
            c.getMethod(strings[8], new Class[]{sc, int.class}).invoke(connection, new Object[]{endpoint, new Integer(timeout)});
            if (sendBufSize > 0) {
                connection.setSendBufferSize(sendBufSize);
            }
            if (recvBufSize > 0) {
                connection.setReceiveBufferSize(recvBufSize);
            }
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        return connection;
    }
    
    private static char[] xorToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length<2) {
            c[0] ^= 0x36;
        }
        return c;
    }

    // Decodes an encoded string constant
    private static String xorToString(char[] c) {
        for (int i=0,n=c.length; i<n; i++) {
            c[i] ^= i%5==0 ? 0x1 : i%5==1 ? 0x7a : i%5==2 ? 0x6a : i%5==3 ? 0x5a : 0x36;
        }
        return new String(c).intern();
    }
}
