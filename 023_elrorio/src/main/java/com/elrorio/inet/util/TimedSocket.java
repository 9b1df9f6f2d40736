package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;

/**
 * TimedSocket is a utility class that lets you choice to wait a certain period of time for a connection to complete
 * instead of using the typical socket creation process (OS specific). This class can be used when the "connection
 * refused" attempt happens too quickly.
 *
 */
public class TimedSocket {

    private static final String[] strings = {
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode(""))
    };

    public static Socket getSocket(InetAddress inetaddress, int port, InetAddress inetaddress1, int localPort, int timeout)
        throws IOException {
        Socket socket = null;

        String version = System.getProperty(strings[6]);
        if (versionWithThreads(version)) {
            TimedSocket$SocketThread thread = new TimedSocket$SocketThread(inetaddress, port, inetaddress1, localPort, timeout);
            socket = waitForANewSocket(timeout, thread);
            thread = null;
        } else {
            socket = createSpecialSocket(inetaddress, port, timeout, 0, 0, inetaddress1, localPort);
        }
        return socket;
    }

    private static boolean versionWithThreads(String version) {
        boolean threads = false;
        if ((version.startsWith(strings[8])) || (version.startsWith(strings[9])) || (version.startsWith(strings[10]))
            || (version.startsWith(strings[11]))) {
            threads = true;
        }
        return threads;
    }

    public static Socket getSocket(InetAddress inetaddress, int port, InetAddress inetaddress1, int localPort, int timeout, int sendBufferSize,
        int receiveBufferSize)
        throws IOException {
        Socket socket = null;

        String version = System.getProperty(strings[6]);
        if (versionWithThreads(version)) {
            TimedSocket$SocketThread thread = new TimedSocket$SocketThread(inetaddress, port, inetaddress1, localPort, timeout, sendBufferSize,
                receiveBufferSize);
            socket = waitForANewSocket(timeout, thread);
            thread = null;
        } else {
            socket = createSpecialSocket(inetaddress, port, timeout, sendBufferSize, receiveBufferSize, inetaddress1, localPort);
        }
        return socket;
    }

    public static Socket getSocket(InetAddress inetaddress, int port, int timeout)
        throws IOException {
        Socket socket = null;

        String version = System.getProperty(strings[6]);
        if (versionWithThreads(version)) {
            TimedSocket$SocketThread thread = new TimedSocket$SocketThread(inetaddress, port, timeout);
            socket = waitForANewSocket(timeout, thread);
            thread = null;
        } else {
            socket = createSpecialSocket(inetaddress, port, timeout, 0, 0, null, 0);
        }
        return socket;
    }

    private static Socket waitForANewSocket(int timeout, TimedSocket$SocketThread thread)
        throws IOException {
        Socket socket = null;
        final int timeoutCopy = timeout;
        TimedSocket$SleepThread sleep = new TimedSocket$SleepThread(false, timeoutCopy);

        thread.setSleepThread(sleep);
        thread.start();

        sleep.start();

        while (!sleep.getStop())
        {
        }

        if (thread.isConnected()) {
            socket = thread.getSocket();
            thread = null;
        } else if (thread.isError()) {
            IOException error = thread.getException();
            thread.setRunning(false);
            thread = null;
            throw error;
        } else {
            thread.setRunning(false);
            thread = null;
            throw new InterruptedIOException(strings[13] + timeoutCopy + strings[12]);
        }
        return socket;
    }

    public static Socket getSocket(InetAddress inetaddress, int port, int timeout, int sendBufferSize, int receiveBufferSize)
        throws IOException {
        Socket socket = null;

        String version = System.getProperty(strings[6]);
        if (versionWithThreads(version)) {
            TimedSocket$SocketThread thread = new TimedSocket$SocketThread(inetaddress, port, timeout, sendBufferSize, receiveBufferSize);
            socket = waitForANewSocket(timeout, thread);
            thread = null;
        } else {
            socket = createSpecialSocket(inetaddress, port, timeout, sendBufferSize, receiveBufferSize, null, 0);
        }
        return socket;
    }

    public static Socket getSocket(String inetaddress, int port, int timeout, String proxyHost, int proxyPort, String username, String password,
        String authentication)
        throws IOException {
        Socket socket = null;

        String version = System.getProperty(strings[6]);
        if (versionWithThreads(version)) {
            TimedSocket$SocketThread thread = null;
            try {
                InetAddress inet = InetAddress.getByName(inetaddress);
                thread = new TimedSocket$SocketThread(inet, port, timeout, proxyHost, proxyPort, username, password, authentication);
            } catch (Exception exception) {
                thread = new TimedSocket$SocketThread(inetaddress, port, timeout, proxyHost, proxyPort, username, password, authentication);
            }
            socket = waitForANewSocket(timeout, thread);
            thread = null;
        } else {
            InetAddress inet = InetAddress.getByName(inetaddress);
            TimedSocket$SocketThread thread = new TimedSocket$SocketThread(inet, port, timeout, proxyHost, proxyPort, username, password,
                authentication);
            try {
                socket = thread.getSocketUsingProxy();
                if (socket == null) {
                    throw new Exception(strings[7]);
                }
            } catch (Exception exception) {
                throw new IOException(exception.getMessage());
            }
        }
        return socket;
    }

    public static Socket getSocket(String host, int port, int timeout) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        return getSocket(address, port, timeout);
    }

    public static Socket getSocket(String host, int port, int timeout, int sendBufferSize, int receiveBufferSize) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        return getSocket(address, port, timeout, sendBufferSize, receiveBufferSize);
    }

    private static Socket createSpecialSocket(InetAddress inetaddress, int port, int timeout, int sendBufferSize, int receiveBufferSize, InetAddress local,
        int localPort)
        throws IOException {
        Socket socket = null;
        try {
            Class socketClass = Class.forName(strings[5]);
            socket = (Socket) socketClass.newInstance();

            Class parameterClass = Class.forName(strings[3]);

            Class[] parameterTypes = new Class[2];
            parameterTypes[0] = parameterClass;
            parameterTypes[1] = Integer.TYPE;

            Class addressClass = Class.forName(strings[2]);
            Class[] constructorParameterTypes = new Class[2];
            constructorParameterTypes[0] = Class.forName(strings[0]);
            constructorParameterTypes[1] = Integer.TYPE;
            Constructor constructor = addressClass.getConstructor(constructorParameterTypes);

            Object[] constructorParams = new Object[2];
            if (local != null) {
                constructorParams[0] = local;
                constructorParams[1] = new Integer(localPort);
                Object localAddress = constructor.newInstance(constructorParams);

                Object[] parameters = new Object[1];
                parameters[0] = localAddress;

                Class[] localParameterTypes = new Class[1];
                localParameterTypes[0] = parameterClass;

                Method localMethod = socketClass.getMethod(strings[1], localParameterTypes);
                localMethod.invoke(socket, parameters);
            }

            constructorParams[0] = inetaddress;
            constructorParams[1] = new Integer(port);

            Object remoteAddress = constructor.newInstance(constructorParams);

            Object parameters[] = new Object[2];
            parameters[0] = remoteAddress;
            parameters[1] = new Integer(timeout);

            Method remoteMethod = socketClass.getMethod(strings[4], parameterTypes);
            remoteMethod.invoke(socket, parameters);

            if (sendBufferSize > 0) {
                socket.setSendBufferSize(sendBufferSize);
            }

            if (receiveBufferSize > 0) {
                socket.setReceiveBufferSize(receiveBufferSize);
            }
        } catch (Exception exception) {
            throw new IOException(exception.getMessage());
        }

        return socket;
    }

    private static char[] encode(String value) {
        char[] next = value.toCharArray();
        if (next.length < 2) {
            next[0] = (char) (0x56 ^ next[0]);
        }
        return next;
    }

    private static String decode(char[] next) {
        for (int i = 0, len = next.length; i < len; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 0x59;
                    break;

                case 1:
                    key = 0x06;
                    break;

                case 2:
                    key = 0x01;
                    break;

                case 3:
                    key = 0x36;
                    break;

                case 4:
                default:
                    key = 0x56;
                    break;
            }
            next[i] = (char) (key ^ next[i]);
        }
        return new String(next).intern();
    }
}
