package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;

/**
 * This class contains static methods for getting a Socket connection given a specified timeout value.
 */
public class TimedSocket {

    /**
	* Returns a Socket on the given host and port number.  If the socket cannot be created in the
	* specified timeout, then an InterruptedIOException is thrown.
	*
	* @param inet An InetAddress representing the remote host.
	* @param port The port number on the remote host to connect to.
	* @param local An InetAddress representing the local address to bind to.
	* @param localPort The port number on the local host to bind to.
	* @param timeout The amount of time to wait for a socket before timing out.
	* @throws IOException If any I/O errors occur.
	*/
    public static Socket getSocket(InetAddress inet, int port, InetAddress local, int localPort, int timeout) throws IOException {
        TimedSocket$SocketThread socketThread = null;
        Socket connection = null;

        if (versionWithThreads(System.getProperty(strings[0]))) {
            socketThread = new TimedSocket$SocketThread(inet, port, local, localPort, timeout);
            connection = waitForANewSocket(timeout, socketThread);

            socketThread = null;
        } else {
            connection = createSpecialSocket(inet, port, timeout, 0, 0, local, localPort);
        }

        return connection;
    }

    /**
	 * Helper method to determine whether the given Java version string
	 * corresponds to a java version with threading.
	 * 
	 * @return true if the java version may create new sockets on new threads.
	 */
    private static boolean versionWithThreads(String currentJavaVersion) {
        boolean result = false;
        if ((currentJavaVersion.startsWith(strings[5])) || (currentJavaVersion.startsWith(strings[6])) || (currentJavaVersion.startsWith(strings[4])) || (currentJavaVersion.startsWith(strings[7])))
            result = true;
        return result;
    }

    /**
	* Returns a Socket on the given host and port number.  If the socket cannot be created in the
	* specified timeout, then an InterruptedIOException is thrown.
	*
	* @param inet An InetAddress representing the remote host.
	* @param port The port number on the remote host to connect to.
	* @param local An InetAddress representing the local address to bind to.
	* @param localPort The port number on the local host to bind to.
	* @param timeout The amount of time to wait for a socket before timing out.
	* @param sendBuffer Send buffer size for the socket.
	* @param receiveBuffer Receive buffer size for the socket.
	* @throws IOException If any I/O errors occur.
	*/
    public static Socket getSocket(InetAddress inet, int port, InetAddress local, int localPort, int timeout, int sendBuffer, int receiveBuffer) throws IOException {
        TimedSocket$SocketThread socketThread = null;
        Socket connection = null;

        if (versionWithThreads(System.getProperty(strings[0]))) {
            socketThread = new TimedSocket$SocketThread(inet, port, local, localPort, timeout, sendBuffer, receiveBuffer);
            connection = waitForANewSocket(timeout, socketThread);

            socketThread = null;
        } else {
            connection = createSpecialSocket(inet, port, timeout, sendBuffer, receiveBuffer, local, localPort);
        }

        return connection;
    }

    /**
	* Returns a Socket on the given host and port number.  If the socket cannot be created in the
	* specified timeout, then an InterruptedIOException is thrown.
	*
	* @param inet An InetAddress representing the remote host.
	* @param port The port number on the remote host to connect to.
	* @param timeout The amount of time to wait for a socket before timing out.
	* @throws IOException If any I/O errors occur.
	*/
    public static Socket getSocket(InetAddress inet, int port, int timeout) throws IOException {
        TimedSocket$SocketThread socketThread = null;
        Socket connection = null;

        if (versionWithThreads(System.getProperty(strings[0]))) {
            socketThread = new TimedSocket$SocketThread(inet, port, timeout);
            connection = waitForANewSocket(timeout, socketThread);

            socketThread = null;
        } else {
            connection = createSpecialSocket(inet, port, timeout, 0, 0, null, 0);
        }

        return connection;
    }

    private static Socket waitForANewSocket(int timeout, TimedSocket$SocketThread socketThread) throws IOException {
        Socket connection = null;
        int tout = timeout;
        TimedSocket$SleepThread sleepThread = new TimedSocket$SleepThread(false, tout);

        socketThread.setSleepThread(sleepThread);

        socketThread.start();
        sleepThread.start();

        while (!sleepThread.getStop()) {
        }

        if (socketThread.isConnected()) {
            connection = socketThread.getSocket();
            socketThread = null;
        } else if (socketThread.isError()) {
            IOException e = socketThread.getException();
            socketThread.setRunning(false);
            socketThread = null;
            throw e;
        } else {
            socketThread.setRunning(false);
            socketThread = null;
            throw new InterruptedIOException(strings[3] + tout + strings[2]);
        }

        return connection;
    }

    /**
	* Returns a Socket on the given host and port number.  If the socket cannot be created in the
	* specified timeout, then an InterruptedIOException is thrown.
	*
	* @param inet An InetAddress representing the remote host.
	* @param port The port number on the remote host to connect to.
	* @param timeout The amount of time to wait for a socket before timing out.
	* @param sendBuffer Send buffer size for the socket.
	* @param receiveBuffer Receive buffer size for the socket.
	* @throws IOException If any I/O errors occur.
	*/
    public static Socket getSocket(InetAddress inet, int port, int timeout, int sendBuffer, int receiveBuffer) throws IOException {
        TimedSocket$SocketThread socketThread = null;
        Socket connection = null;

        if (versionWithThreads(System.getProperty(strings[0]))) {
            socketThread = new TimedSocket$SocketThread(inet, port, timeout, sendBuffer, receiveBuffer);
            connection = waitForANewSocket(timeout, socketThread);

            socketThread = null;
        } else {
            connection = createSpecialSocket(inet, port, timeout, sendBuffer, receiveBuffer, null, 0);
        }

        return connection;
    }

    /**
     * Returns a Socket on the given host and port number.  If the socket cannot be created in the
     * specified timeout, then an InterruptedIOException is thrown.
     *
     * <p> If the hostname is unable to be resolved, it is assumed the proxy server will resolve it.
     *
     * @param host A String representing the remote host to connect to.
     * @param port The port number on the remote host to connect to.
     * @param timeout The amount of time to wait for a socket before timing out.
     * @param proxyHostname A String representing the proxy host to connect through.
     * @param proxyPort The port number of the proxy host.
     * @param proxyUsername A String representing the proxy username to use.
     * @param proxyPassword A String representing the proxy password to use for a username.
     * @throws IOException If any I/O errors occur.
     */
    public static Socket getSocket(String host, int port, int timeout, String proxyHostname, int proxyPort, String proxyUsername, String proxyPassword, String proxyType) throws IOException {
        TimedSocket$SocketThread socketThread = null;
        Socket connection = null;

        if (versionWithThreads(System.getProperty(strings[0]))) {
            InetAddress inet;

            try {
                inet = InetAddress.getByName(host);
                socketThread = new TimedSocket$SocketThread(inet, port, timeout, proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType);
            } catch (Exception ex) {
                socketThread = new TimedSocket$SocketThread(host, port, timeout, proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType);
            }

            connection = waitForANewSocket(timeout, socketThread);

            socketThread = null;
        } else {
            InetAddress inet = InetAddress.getByName(host);
            socketThread = new TimedSocket$SocketThread(inet, port, timeout, proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType);

            try {
                connection = socketThread.getSocketUsingProxy();

                if (connection == null) {
                    throw new Exception(strings[1]);
                }
            } catch (Exception ex) {
                throw new IOException(ex.getMessage());
            }
        }

        return connection;
    }

    /**
	* Returns a Socket on the given host and port number.  If the socket cannot be created in the
	* specified timeout, then an InterruptedIOException is thrown.
	*
	* @param host A String representing the remote host.
	* @param port The port number on the remote host to connect to.
	* @param timeout The amount of time to wait for a socket before timing out.
	* @throws IOException If any I/O errors occur.
	*/
    public static Socket getSocket(String host, int port, int timeout) throws IOException {
        InetAddress inet = InetAddress.getByName(host);

        return getSocket(inet, port, timeout);
    }

    /**
	* Returns a Socket on the given host and port number.  If the socket cannot be created in the
	* specified timeout, then an InterruptedIOException is thrown.
	*
	* @param host A String representing the remote host.
	* @param port The port number on the remote host to connect to.
	* @param timeout The amount of time to wait for a socket before timing out.
	* @param sendBuffer Send buffer size for the socket.
	* @param receiveBuffer Receive buffer size for the socket.
	* @throws IOException If any I/O errors occur.
	*/
    public static Socket getSocket(String host, int port, int timeout, int sendBuffer, int receiveBuffer) throws IOException {
        InetAddress inet = InetAddress.getByName(host);

        return getSocket(inet, port, timeout, sendBuffer, receiveBuffer);
    }

    private static Socket createSpecialSocket(InetAddress inet, int port, int timeout, int sendBuffer, int receiveBuffer, InetAddress local, int localPort) throws IOException {
        try {
            Class socketClass = Class.forName(strings[13]);

            Socket socket = (Socket) socketClass.newInstance();
            Class iaClass = Class.forName(strings[12]);
            Class arg2 = int.class;
            Class[] ctorArgs = { iaClass, arg2 };

            arg2 = int.class;

            Class[] sockCtorArgs = { Class.forName(strings[8]), arg2 };

            Class sockAddrClass = Class.forName(strings[11]);
            Constructor sockCtor = sockAddrClass.getConstructor(sockCtorArgs);
            Object[] ctorObjs = new Object[2];

            if (local != null) {
                ctorObjs[0] = local;
                ctorObjs[1] = new Integer(localPort);
                Object sockAddrInst = sockCtor.newInstance(ctorObjs);
                Object[] bindVals = { sockAddrInst };
                Class[] bindArgs = { iaClass };
                Method bindMethod = socketClass.getMethod(strings[9], bindArgs);

                bindMethod.invoke(socket, bindVals);
            }

            ctorObjs[0] = inet;
            ctorObjs[1] = new Integer(port);
            Object sockAddrInst = sockCtor.newInstance(ctorObjs);
            Object[] connectVals = { sockAddrInst, new Integer(timeout) };
            Method connectMeth = socketClass.getMethod(strings[10], ctorArgs);

            connectMeth.invoke(socket, connectVals);

            if (sendBuffer > 0) {
                socket.setSendBufferSize(sendBuffer);
            }

            if (receiveBuffer > 0) {
                socket.setReceiveBufferSize(receiveBuffer);
            }

            return socket;
        } catch (Exception ex) {
            throw new IOException(ex.getMessage());
        }
    }

    private static final String[] strings = { decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")) };
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    private static String decrypt(char[] str) {
        char[] chars = str;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] ^= (i % 5 == 0 ? 94 : i % 5 == 1 ? 39 : i % 5 == 2 ? 124 : i % 5 == 3 ? 31 : 100);
        }
        return new String(chars).intern();
    }
}
