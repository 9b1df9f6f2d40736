package com.elrorio.inet.util;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.Socket;

public class SocketConnector
{

    private SocketConnector()
    {
    }

    private static boolean isProxyProperty(String value)
    {
        return (value.startsWith(strings[12]) || value.startsWith(strings[13]) || value.startsWith(strings[10]) || value.startsWith(strings[11]));
    }

    public static Socket connect(InetAddress host, int port, long timeout) throws IOException
    {
        String proxySet = System.getProperty(strings[0]);

        if (isProxyProperty(proxySet))
        {
            SocketAttempt attempt = new SocketAttempt(host, port, timeout);
            return connectWithTimeout(timeout, attempt);
        }
        else
        {
            return createSocket(host, port, timeout, 0, 0, null, 0);
        }
    }

    public static Socket connectWithBuffers(InetAddress host, int port, long timeout, int sendBuf, int recvBuf) throws IOException
    {
        String proxySet = System.getProperty(strings[0]);

        if (isProxyProperty(proxySet))
        {
            SocketAttempt attempt = new SocketAttempt(host, port, timeout, sendBuf, recvBuf);
            return connectWithTimeout(timeout, attempt);
        }
        else
        {
            return createSocket(host, port, timeout, sendBuf, recvBuf, null, 0);
        }
    }

    public static Socket connect(InetAddress host, int port, InetAddress bindHost, int bindPort, long timeout) throws IOException
    {
        String proxySet = System.getProperty(strings[0]);

        if (isProxyProperty(proxySet))
        {
            SocketAttempt attempt = new SocketAttempt(host, port, bindHost, bindPort, timeout);
            return connectWithTimeout(timeout, attempt);
        }
        else
        {
            return createSocket(host, port, timeout, 0, 0, bindHost, bindPort);
        }
    }

    public static Socket connect(InetAddress host, int port, InetAddress bindHost, int bindPort, long timeout, int sendBuf, int recvBuf) throws IOException
    {
        String proxySet = System.getProperty(strings[0]);

        if (isProxyProperty(proxySet))
        {
            SocketAttempt attempt = new SocketAttempt(host, port, bindHost, bindPort, timeout, sendBuf, recvBuf);
            return connectWithTimeout(timeout, attempt);
        }
        else
        {
            return createSocket(host, port, timeout, sendBuf, recvBuf, bindHost, bindPort);
        }
    }

    private static Socket connectWithTimeout(long timeout, SocketAttempt attempt) throws IOException
    {
        ConnectWatchdog watchdog = new ConnectWatchdog(false, timeout);
        SocketAttempt.setWatchdog(attempt, watchdog);
        attempt.start();
        watchdog.start();
        // wait until the watchdog reports that the attempt is over
        while (!watchdog.isExpired())
        {
        }
        if (attempt.isConnected())
        {
            Socket socket = attempt.getSocket();
            return socket;
        }
        if (attempt.hasFailed())
        {
            IOException ioex = attempt.getException();
            attempt.setRunning(false);
            throw ioex;
        }
        attempt.setRunning(false);
        throw new InterruptedIOException(strings[9] + timeout + strings[8]);
    }

    public static Socket connectViaProxy(String host, int port, long timeout, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyRealm) throws IOException
    {
        String proxySet = System.getProperty(strings[0]);
                            
        if (isProxyProperty(proxySet))
        {
            SocketAttempt attempt;

            try
            {
                attempt = new SocketAttempt(InetAddress.getByName(host), port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyRealm);
            }
            catch (Exception ex)
            {
                attempt = new SocketAttempt(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyRealm);
            }
            return connectWithTimeout(timeout, attempt);
        }
        else
        {
            SocketAttempt attempt = new SocketAttempt(InetAddress.getByName(host), port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyRealm);
            Socket socket;
            try
            {
                socket = attempt.getSocketOrNull();

                if (socket == null)
                {
                    throw new Exception(strings[7]);
                }
                return socket;
            }
            catch (Exception ex)
            {
                throw new IOException(ex.getMessage());
            }
        }
    }

    public static Socket connect(String host, int port, long timeout) throws IOException
    {
        return connect(InetAddress.getByName(host), port, timeout);
    }

    public static Socket connectWithBuffers(String host, int port, long timeout, int sendBuf, int recvBuf) throws IOException
    {
        return connectWithBuffers(InetAddress.getByName(host), port, timeout, sendBuf, recvBuf);
    }

    private static Socket createSocket(InetAddress host, int port, long timeout, int sendBuf, int recvBuf, InetAddress bindHost, int bindPort) throws IOException
    {
        try
        {
            Class socketClass = Class.forName(strings[6]);
            Socket socket = (Socket)socketClass.newInstance();
            Class endpointClass = Class.forName(strings[5]);
            Class socketImplClass = Class.forName(strings[1]);
            Class[] types = new Class[] {endpointClass, Integer.TYPE};
            Constructor constructor = socketImplClass.getConstructor(new Class[] {Class.forName(strings[3]), Integer.TYPE});
            if (bindHost != null)
            {
                Object bindEndpoint = constructor.newInstance(new Object[] {bindHost, new Integer(bindPort)});
                socketClass.getMethod(strings[4], new Class[] {endpointClass}).invoke(socket, new Object[] {bindEndpoint});
            }
            Object endpoint = constructor.newInstance(new Object[] {host, new Integer(port)});
            socketClass.getMethod(strings[2], types).invoke(socket, new Object[] {endpoint, new Integer((int)timeout)});
            if (sendBuf > 0)
            {
                socket.setSendBufferSize(sendBuf);
            }
            if (recvBuf > 0)
            {
                socket.setReceiveBufferSize(recvBuf);
            }
            return socket;
        }
        catch (InvocationTargetException ex)
        {
            throw StreamUtils.toIOException(ex.getTargetException());
        }
        catch (Exception ex)
        {
            throw StreamUtils.toIOException(ex);
        }
    }

    private static final String[] strings;

    // decodes the XOR-masked string table
    static { 
        String result[] = new String[14];
        String target[] = result;
        int index = 0;
        String s = "";
        byte state = -1;
        do
        {
            byte current = state;
            String encoded = s;
            char chars[] = encoded.toCharArray();
            int length = chars.length;
            for(int pos = 0; length > pos; pos++)
            {
                char c = chars[pos];
                int keyIndex = pos % 5;
                int key;
                switch(keyIndex)
                {
                default:
                    key = 94;
                    break;

                case 0: // '\0'
                    key = 50;
                    break;

                case 1: // '\001'
                    key = 78;
                    break;

                case 2: // '\002'
                    key = 25;
                    break;

                case 3: // '\003'
                    key = 49;
                    break;
                }
                chars[pos] = (char)(c ^ key);
            }

            String decoded = (new String(chars)).intern();
            switch(current)
            {
            case 0: // '\0'
                target[index] = decoded;
                target = result;
                index = 2;
                s = "";
                state = 1;
                continue;

            case 1: // '\001'
                target[index] = decoded;
                target = result;
                index = 3;
                s = "";
                state = 2;
                continue;

            case 2: // '\002'
                target[index] = decoded;
                target = result;
                index = 4;
                s = "";
                state = 3;
                continue;

            case 3: // '\003'
                target[index] = decoded;
                target = result;
                index = 5;
                s = "";
                state = 4;
                continue;

            case 4: // '\004'
                target[index] = decoded;
                target = result;
                index = 6;
                s = "";
                state = 5;
                continue;

            case 5: // '\005'
                target[index] = decoded;
                target = result;
                index = 7;
                s = "";
                state = 6;
                continue;

            case 6: // '\006'
                target[index] = decoded;
                target = result;
                index = 8;
                s = "";
                state = 7;
                continue;

            case 7: // '\007'
                target[index] = decoded;
                target = result;
                index = 9;
                s = "";
                state = 8;
                continue;

            case 8: // '\b'
                target[index] = decoded;
                target = result;
                index = 10;
                s = "";
                state = 9;
                continue;

            case 9: // '\t'
                target[index] = decoded;
                target = result;
                index = 11;
                s = "";
                state = 10;
                continue;

            case 10: // '\n'
                target[index] = decoded;
                target = result;
                index = 12;
                s = "";
                state = 11;
                continue;

            case 11: // '\013'
                target[index] = decoded;
                target = result;
                index = 13;
                s = "";
                state = 12;
                continue;

            case 12: // '\f'
                target[index] = decoded;
                break;

            default:
                target[index] = decoded;
                target = result;
                index = 1;
                s = "";
                state = 0;
                continue;
            }
            break;
        } while(true);
        strings = result; 
    }
}
