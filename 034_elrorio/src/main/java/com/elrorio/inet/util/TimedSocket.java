package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;

/**
 * This class provides a mechanism for creating a Socket which waits for a specific length of time. Sometime when using
 * the Socket constructor, the socket will wait for minutes before timing out. This class enables the developer to
 * create an InterruptedIOException after a user specified period of time. For example instead of waiting 5 minutes for
 * the socket to timeout, a 15 second timeout can be created. An example is shown below: Socket socket=null;
 * InetAddress
 * inet=InetAddress.getByName(hostname); try { socket=TimedSocket.getSocket(inet,port,15*1000); } catch
 * (InterruptedIOException
 * ie) { // timeout occurred } catch (Exception e) { // error occcured }
 */
public class TimedSocket {
    private final static String[] stringTable = new String[] {decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),};

    /**
     * Create a TimedSocket for host at port, and specify a timeout in milliseconds. An exception is thrown when the
     * timeout expires or other errors occur.
     * 
     * @param inet       the InetAddress
     * @param port       the port number to connect to
     * @param local      the local InetAddress
     * @param localport  the local port number
     * @param timeout    the timeout for the socket connection in milliseconds
     * @exception java.io.IOException other error occured
     */
    public static Socket getSocket(final InetAddress inet, final int port, final InetAddress local, final int localport,
        final int timeout) throws IOException {
        TimedSocket$SocketThread thread = null;

        Socket socket = null;

        if (versionWithThreads(System.getProperty(TimedSocket.stringTable[4])))
            socket = waitForANewSocket(timeout,
                                       new TimedSocket$SocketThread(inet, port, local, localport, timeout));
        else
            socket = createSpecialSocket(inet, port, timeout, 0, 0, local, localport);

        return socket;
    }

    private static boolean versionWithThreads(final String version) {
        boolean ok = false;

        if (version.startsWith(TimedSocket.stringTable[2]) || version.startsWith(TimedSocket.stringTable[0]) ||
            version.startsWith(TimedSocket.stringTable[1]) || version.startsWith(TimedSocket.stringTable[3]))
            ok = true;

        return ok;
    }

    /**
     * Create a TimedSocket for host at port, specify a timeout in milliseconds, and the buffer sizes. An exception is
     * thrown when the timeout expires or other errors occur.
     * 
     * @param inet       the InetAddress
     * @param port       the port number to connect to
     * @param local      the local InetAddress
     * @param localport  the local port number
     * @param timeout    the timeout for the socket connection in milliseconds
     * @param sbuffer    the send buffer in bytes
     * @param rbuffer    the receive buffer in bytes
     * @exception java.io.IOException other error occured
     */
    public static Socket getSocket(final InetAddress inet, final int port, final InetAddress local, final int localport,
        final int timeout, final int sbuffer, final int rbuffer) throws IOException {
        TimedSocket$SocketThread thread = null;

        Socket socket = null;

        if (versionWithThreads(System.getProperty(TimedSocket.stringTable[4])))
            socket = waitForANewSocket(
                                       timeout,
                                       new TimedSocket$SocketThread(inet, port, local, localport, timeout, sbuffer, rbuffer));
        else
            socket = createSpecialSocket(inet, port, timeout, sbuffer, rbuffer, local, localport);

        return socket;
    }

    /**
     * Create a TimedSocket for host at port, and specify a timeout in milliseconds. An exception is thrown when the
     * timeout expires or other errors occur.
     * 
     * @param inet     the InetAddress
     * @param port     the port number to connect to
     * @param timeout  the timeout for the socket connection in milliseconds
     * @exception java.io.IOException other error occured
     */
    public static Socket getSocket(final InetAddress inet, final int port, final int timeout) throws IOException {
        TimedSocket$SocketThread thread = null;

        Socket socket = null;

        if (versionWithThreads(System.getProperty(TimedSocket.stringTable[4])))
            socket = waitForANewSocket(timeout,
                                       new TimedSocket$SocketThread(inet, port, timeout));
        else
            socket = createSpecialSocket(inet, port, timeout, 0, 0, null, 0);

        return socket;
    }

    private static Socket waitForANewSocket(final int timeout, final TimedSocket$SocketThread thread) throws IOException {
        final int mytimeout = timeout;

        final TimedSocket$SleepThread sleep = new TimedSocket$SleepThread(false, mytimeout);

        TimedSocket$SocketThread.bindSleepThread(thread, sleep);

        thread.start();

        sleep.start();

        Object nullObj = null;

        while (!sleep.getStop())
            ;

        Socket socket = null;

        if (thread.isConnected()) {
            socket = thread.getSocket();
            nullObj = null;
        } else if (thread.isError()) {
            final IOException ioe = thread.getException();
            // Make sure the thread gets killed...
            thread.setRunning(false);
            nullObj = null;
            throw ioe;
        } else {
            // Make sure the thread gets killed...
            // Set to false so the while loop will bail...
            thread.setRunning(false);
            nullObj = null;
            throw new InterruptedIOException(TimedSocket.stringTable[12] + mytimeout +
                                             TimedSocket.stringTable[13]);
        }

        return socket;
    }

    /**
     * Create a TimedSocket for host at port, specify a timeout in milliseconds, and the buffer sizes. An exception is
     * thrown when the timeout expires or other errors occur.
     * 
     * @param inet     the InetAddress
     * @param port     the port number to connect to
     * @param timeout  the timeout for the socket connection in milliseconds
     * @param sbuffer  the send buffer in bytes
     * @param rbuffer  the receive buffer in bytes
     * @exception java.io.IOException other error occured
     */
    public static Socket getSocket(final InetAddress inet, final int port, final int timeout, final int sbuffer,
        final int rbuffer) throws IOException {
        TimedSocket$SocketThread thread = null;

        Socket socket = null;

        if (versionWithThreads(System.getProperty(TimedSocket.stringTable[4])))
            socket = waitForANewSocket(timeout,
                                       new TimedSocket$SocketThread(inet, port, timeout, sbuffer, rbuffer));
        else
            socket = createSpecialSocket(inet, port, timeout, sbuffer, rbuffer, null, 0);

        return socket;
    }

    /**
     * Create a TimedSocket using a proxy
     * 
     * @param hostname       the name of the host to connect to
     * @param port           the port number
     * @param timeout        the timeout for the socket connection in milliseconds
     * @param proxyHostname  the name of the proxy host
     * @param proxyPort      the port number of the proxy host
     * @param proxyUserName  the username for the proxy host
     * @param proxyPassword  the password for the username
     * @param proxyType      the proxy type to use
     */
    public static Socket getSocket(final String hostname, final int port, final int timeout, final String proxyHostname,
        final int proxyPort, final String proxyUserName, final String proxyPassword, final String proxyType)
        throws IOException {
        TimedSocket$SocketThread thread = null;

        Socket socket = null;

        if (versionWithThreads(System.getProperty(TimedSocket.stringTable[4]))) {
            try {
                final InetAddress inet = InetAddress.getByName(hostname);

                thread = new TimedSocket$SocketThread(inet, port, timeout, proxyHostname, proxyPort, proxyUserName,
                                                      proxyPassword, proxyType);
            } catch (final Exception e) {
                thread = new TimedSocket$SocketThread(hostname, port, timeout, proxyHostname, proxyPort, proxyUserName,
                                                      proxyPassword, proxyType);
            }

            socket = waitForANewSocket(timeout, thread);
        } else {
            final InetAddress inet = InetAddress.getByName(hostname);

            thread = new TimedSocket$SocketThread(inet, port, timeout, proxyHostname, proxyPort, proxyUserName,
                                                  proxyPassword, proxyType);

            try {
                socket = thread.getSocketUsingProxy();

                if (socket == null)
                    throw new Exception(TimedSocket.stringTable[5]);
            } catch (final Exception e) {
                throw new IOException(e.getMessage());
            }
        }

        return socket;
    }

    /**
     * Create a TimedSocket for host at port, and specify a timeout in milliseconds. An exception is thrown when the
     * timeout expires.
     * 
     * @param host     an IP address or domain name
     * @param port     the port number to connect to
     * @param timeout  the timeout for the socket connection in milliseconds
     * @exception java.io.IOException read or write operation fails
     */
    public static Socket getSocket(final String host, final int port, final int timeout) throws IOException {
        return getSocket(InetAddress.getByName(host), port, timeout);
    }

    /**
     * Create a TimedSocket for host at port, specify a timeout in milliseconds, and set the buffer sizes. An exception
     * is thrown when the timeout expires.
     * 
     * @param host     an IP address or domain name
     * @param port     the port number to connect to
     * @param timeout  the timeout for the socket connection in milliseconds
     * @param sbuffer  the send buffer in bytes
     * @param rbuffer  the receive buffer in bytes
     * @exception java.io.IOException read or write operation fails
     */
    public static Socket getSocket(final String host, final int port, final int timeout, final int sbuffer,
        final int rbuffer) throws IOException {
        return getSocket(InetAddress.getByName(host), port, timeout, sbuffer, rbuffer);
    }

    // Creates and connects the socket through reflection, optionally binding it to a local address first.
    private static Socket createSpecialSocket(final InetAddress inet, final int port, final int timeout,
        final int sbuffer, final int rbuffer, final InetAddress localaddress, final int localport) throws IOException {
        Object nullObj = null;

        try {
            final Class socketClass = Class.forName(TimedSocket.stringTable[7]);
            final Socket socket = (Socket) socketClass.newInstance();
            final Class inetadd = Class.forName(TimedSocket.stringTable[9]);
            Method method;
            final Class[] addressTypes = new Class[] {Class.forName(TimedSocket.stringTable[6]), Integer.TYPE};
            final Class socketAddressClass = Class.forName(TimedSocket.stringTable[8]);
            final Constructor constructor = socketAddressClass.getConstructor(addressTypes);
            Object socketaddress = null;
            Object[] items = new Object[2];

            if (localaddress != null) {
                items[0] = localaddress;
                items[1] = new Integer(localport);

                socketaddress = constructor.newInstance(items);

                final Object[] values = new Object[] {socketaddress};
                method = socketClass.getMethod(TimedSocket.stringTable[11],
                                               new Class[] {inetadd});
                method.invoke(socket, values);
            }

            items = new Object[2];
            items[0] = inet;
            items[1] = new Integer(port);

            socketaddress = constructor.newInstance(items);

            items = new Object[2];
            items[0] = socketaddress;
            items[1] = new Integer(timeout);

            method = socketClass.getMethod(TimedSocket.stringTable[10],
                                           new Class[] {inetadd, Integer.TYPE});
            method.invoke(socket, items);

            if (sbuffer > 0)
                socket.setSendBufferSize(sbuffer);
            if (rbuffer > 0)
                socket.setReceiveBufferSize(rbuffer);

            return socket;

        } catch (final Exception e) {
            throw new IOException(e.getMessage());
        }
    }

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
                temp[i] = (char) (temp[i] ^ 0x2);
                break;
            case (1):
                temp[i] = (char) (temp[i] ^ 0x45);
                break;
            case (2):
                temp[i] = (char) (temp[i] ^ 0x72);
                break;
            case (3):
                temp[i] = (char) (temp[i] ^ 0x9);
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
