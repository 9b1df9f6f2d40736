package com.elrorio.inet;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.Socket;

public class ProxiedSocketFactory
{
    public static Socket connect(InetAddress address, int port, InetAddress localAddress, int localPort, long timeout)
            throws IOException
    {
        Socket socket = null;

        String propertyValue = System.getProperty(strings[0]);
        if (startsWithAnyPrefix(propertyValue))
        {
            SocketConnectThread connector = new SocketConnectThread(address, port, localAddress, localPort, timeout);
            socket = runConnection(timeout, connector);
        }
        else
        {
            socket = connectReflective(address, port, timeout, 0, 0, localAddress, localPort);
        }
        return socket;
    }

    private static boolean startsWithAnyPrefix(String propertyValue)
    {
        boolean matches = false;
        if (propertyValue.startsWith(strings[13]) ||
                propertyValue.startsWith(strings[11]) ||
                propertyValue.startsWith(strings[10]) ||
                propertyValue.startsWith(strings[12]))
        {
            matches = true;
        }
        return matches;
    }

    public static Socket connect(InetAddress address, int port, InetAddress localAddress, int localPort, long timeout,
                                 int sndBufferSize, int rcvBufferSize) throws IOException
    {
        Socket socket = null;

        String propertyValue = System.getProperty(strings[0]);
        if (startsWithAnyPrefix(propertyValue))
        {
            SocketConnectThread connector = new SocketConnectThread(address, port, localAddress, localPort, timeout,
                sndBufferSize, rcvBufferSize);
            socket = runConnection(timeout, connector);
        }
        else
        {
            socket = connectReflective(address, port, timeout, sndBufferSize, rcvBufferSize, localAddress, localPort);
        }
        return socket;
    }

    public static Socket connect(InetAddress address, int port, long timeout)
            throws IOException
    {
        Socket socket = null;

        String propertyValue = System.getProperty(strings[0]);
        if (startsWithAnyPrefix(propertyValue))
        {
            SocketConnectThread connector = new SocketConnectThread(address, port, timeout);
            socket = runConnection(timeout, connector);
        }
        else
        {
            socket = connectReflective(address, port, timeout, 0, 0, null, 0);
        }
        return socket;
    }

    private static Socket runConnection(long timeout, SocketConnectThread connector)
            throws IOException, InterruptedIOException
    {
        ExpiringTimer timer = new ExpiringTimer(false, timeout);

        connector.setListener(timer);
        connector.start();
        timer.start();
        // busy-wait until the timer reports expiry
        while (!timer.isExpired())
        {
            ;
        }
        if (connector.isConnected())
        {
            Socket socket = connector.getSocket();
            connector = null;
            return socket;
        }
        else if (connector.hasError())
        {
            IOException exception = connector.getError();
            connector.setRunning(false);
            connector = null;
            throw exception;
        }
        else {
            connector.setRunning(false);
            connector = null;
            throw new InterruptedIOException(strings[2] + timeout + strings[1]);
        }
    }

    public static Socket connect(InetAddress address, int port, long timeout, int sndBufferSize, int rcvBufferSize)
            throws IOException
    {
        Socket socket = null;

        String propertyValue = System.getProperty(strings[0]);
        if (startsWithAnyPrefix(propertyValue))
        {
            SocketConnectThread connector = new SocketConnectThread(address, port, timeout, sndBufferSize, rcvBufferSize);
            socket = runConnection(timeout, connector);
        }
        else
        {
            socket = connectReflective(address, port, timeout, sndBufferSize, rcvBufferSize, null, 0);
        }
        return socket;
    }

    public static Socket connect(String hostname, int port, long timeout, String proxyType, int proxyPort,
                                 String proxyHostname, String proxyUsername, String proxyPassword)
            throws IOException
    {
        Socket socket = null;

        String propertyValue = System.getProperty(strings[0]);
        if (startsWithAnyPrefix(propertyValue))
        {
            SocketConnectThread connector = null;
            try
            {
                InetAddress address = InetAddress.getByName(hostname);
                connector = new SocketConnectThread(address, port, timeout, proxyType, proxyPort, proxyHostname,
                    proxyUsername, proxyPassword);
            }
            catch (Exception ignored)
            {
                connector = new SocketConnectThread(hostname, port, timeout, proxyType, proxyPort, proxyHostname,
                    proxyUsername, proxyPassword);
            }
            socket = runConnection(timeout, connector);
        }
        else
        {
            InetAddress address = InetAddress.getByName(hostname);
            SocketConnectThread connectThread = new SocketConnectThread(address, port, timeout, proxyType, proxyPort,
                proxyHostname, proxyUsername, proxyPassword);

            try
            {
                socket = connectThread.createSocket();
                if (socket == null)
                {
                    throw new Exception(strings[9]);
                }
            }
            catch (Exception e)
            {
                throw new IOException(e.getMessage());
            }

        }
        return socket;
    }

    public static Socket connect(String hostname, int port, long timeout)
            throws IOException
    {
        return connect(InetAddress.getByName(hostname), port, timeout);
    }

    public static Socket connect(String hostname, int port, long timeout, int sndBufferSize, int rcvBufferSize)
            throws IOException
    {
        return connect(InetAddress.getByName(hostname), port, timeout, sndBufferSize, rcvBufferSize);
    }

    private static Socket connectReflective(InetAddress address, int port, long timeout,
                                            int sndBufferSize, int rcvBufferSize,
                                            InetAddress localAddress, int localPort)
            throws IOException
    {
        Socket socket = null;
        try
        {
            Class socketClass = Class.forName(strings[5]);
            socket = (Socket)socketClass.newInstance();

            Object endpoint = null;
            Class endpointType = Class.forName(strings[3]);

            Class[] paramTypes = new Class[]{endpointType, int.class};

            Class hostType = Class.forName(strings[8]);
            Class endpointImplClass = Class.forName(strings[7]);
            Constructor endpointConstructor = endpointImplClass.getConstructor(
                new Class[]{hostType, int.class});

            if (localAddress != null)
            {
                endpoint = endpointConstructor.newInstance(new Object[]{localAddress, new Integer(localPort)});
                socketClass.getMethod(strings[6], new Class[]{endpointType}).invoke(socket, new Object[]{endpoint});
            }

            endpoint = endpointConstructor.newInstance(new Object[]{address, new Integer(port)});

            socketClass.getMethod(strings[4], paramTypes).invoke(socket, new Object[]{endpoint, new Integer((int)timeout)});
            if (sndBufferSize > 0)
            {
                socket.setSendBufferSize(sndBufferSize);
            }

            if (rcvBufferSize > 0)
            {
                socket.setReceiveBufferSize(rcvBufferSize);
            }
            return socket;
        }
        catch (InvocationTargetException e)
        {
            throw com.elrorio.StreamUtils.toIOException(e.getTargetException());
        }
        catch (Exception e)
        {
            throw com.elrorio.StreamUtils.toIOException(e);
        }
    }

    private ProxiedSocketFactory()
    {
    }

    private static final String strings[] = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String str)
    {
        char chars[] = str.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ '~');
        }

        return chars;
    }

    private static String decodeString(char chars[])
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? '\f' : (i % 5 == 1 ? 'U' : (i % 5 == 2 ? 'F' : (i % 5 == 3 ? '#' : '~')))));
        }
        return new String(chars).intern();
    }
}
