package com.elrorio.inet.util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Used to wrap the Socket creation in a thread, so that it may be
 * asynchronously interrupted.
 * @see TimedSocket#getSocket
 * @see Socket
 */
class TimedSocket$SocketThread extends Thread
{
    private volatile Socket socket = null;
    private InetAddress address = null;
    private int port = 0;
    private IOException exception = null;
    private int timeout = 0;
    private InetAddress localAddress = null;
    private int localPort = 0;

    private boolean running = false;

    public TimedSocket$SocketThread(InetAddress address, int port, int timeout)
    {
        this.address = address;
        this.port = port;
        this.timeout = timeout;
    }

    public TimedSocket$SocketThread(InetAddress address, int port, InetAddress localAddress,
            int localPort, int timeout)
    {
        this.address = address;
        this.port = port;
        this.localAddress = localAddress;
        this.localPort = localPort;
        this.timeout = timeout;
    }

    public void run()
    {
        Socket newSocket = null;
        running = true;
        // refused connections are retried until the thread is stopped
        while (running)
        {
            try
            {
                if (localAddress == null)
                {
                    newSocket = new Socket(address, port);
                }
                else
                {
                    newSocket = new Socket(address, port, localAddress, localPort);
                }
                running = false;
            }
            catch (ConnectException e4)
            {
            }
            catch (IOException e6)
            {
                exception = e6;
                running = false;
            }
        }
        this.socket = newSocket;
    }

    public boolean isConnected()
    {
        return (socket == null) ? false : true;
    }

    public boolean isRunning()
    {
        return running;
    }

    public void setRunning(boolean status)
    {
        this.running = status;
    }

    public boolean isError()
    {
        return (exception == null) ? false : true;
    }

    public Socket getSocket()
    {
        return socket;
    }

    public IOException getException()
    {
        return exception;
    }
}
