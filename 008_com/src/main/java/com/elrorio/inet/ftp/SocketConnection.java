package com.elrorio.inet.ftp;

import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.inet.util.TimedSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class SocketConnection implements FtpConnection
{
    private Socket socket;
    private ServerSocket serverSocket;
    private boolean compression = false;
    private DeflaterOutputStream deflater = null;
    private InflaterInputStream inflater = null;
    private int sendBufferSize = -1, receiveBufferSize = -1;

    public void prepareIncoming(int port, int maxConnections, int connectionTimeout) throws FtpException
    {
        requireClosed();
        try
        {
            serverSocket = ServerSocketUtil.createServerSocket(port, maxConnections);
            serverSocket.setSoTimeout(connectionTimeout);
        }
        catch (Exception e)
        {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public ServerSocket getServerSocket()
    {
        return serverSocket;
    }

    public Socket getSocket()
    {
        return socket;
    }

    public void openIncoming(int socketTimeout, int keepAliveMins, boolean keepAlive) throws FtpException
    {
        requireServerSocket();
        requireClosed();
        try
        {
            socket = serverSocket.accept();
            socket.setSoTimeout(socketTimeout);
            socket.setKeepAlive(keepAlive);
            if (keepAliveMins > 0)
                socket.setSoLinger(true, keepAliveMins);
            else
                socket.setSoLinger(false, 0);
        }
        catch (IOException e)
        {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void openIncoming(int socketTimeout, int keepAliveMins) throws FtpException
    {
        requireServerSocket();
        requireClosed();
        try
        {
            socket = serverSocket.accept();
            socket.setSoTimeout(socketTimeout);
            if (keepAliveMins > 0)
            {
                socket.setSoLinger(true, keepAliveMins);
            }
            else
            {
                socket.setSoLinger(false, 0);
            }
        }
        catch (IOException e)
        {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void openOutgoing(String host, int port, int connectionTimeout, int socketTimeout, boolean keepAlive) throws FtpException
    {
        requireClosed();
        try
        {
            socket = TimedSocket.getSocket(host, port, connectionTimeout, sendBufferSize, receiveBufferSize);
            socket.setSoTimeout(connectionTimeout);
            socket.setKeepAlive(keepAlive);
            if (socketTimeout > 0)
                socket.setSoLinger(true, socketTimeout);
            else
                socket.setSoLinger(false, 0);
        }
        catch (Exception e)
        {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void openOutgoing(String host, int port, int connectionTimeout, int socketTimeout) throws FtpException
    {
        requireClosed();
        try
        {
            socket = TimedSocket.getSocket(host, port, connectionTimeout, sendBufferSize, receiveBufferSize);
            socket.setSoTimeout(connectionTimeout);
            if (socketTimeout > 0)
                socket.setSoLinger(true, socketTimeout);
            else
                socket.setSoLinger(false, 0);
        }
        catch (Exception e)
        {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void openOutgoing(String host, int port, int connectionTimeout, boolean keepAlive, int socketTimeout,
                             String proxyHost, int proxyPort, String proxyUserName,
                             String proxyPassword, String proxyType) throws FtpException
    {
        requireClosed();
        try
        {
            socket = TimedSocket.getSocket(host, port, connectionTimeout, proxyHost, proxyPort,
                proxyUserName, proxyPassword, proxyType);
            socket.setSoTimeout(connectionTimeout);
            socket.setKeepAlive(keepAlive);
            if (socketTimeout > 0)
                socket.setSoLinger(true, socketTimeout);
            else
                socket.setSoLinger(false, 0);
        }
        catch (Exception e)
        {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void openOutgoing(String host, int port, int connectionTimeout, int socketTimeout,
                             String proxyHost, int proxyPort, String proxyUserName,
                             String proxyPassword, String proxyType) throws FtpException
    {
        requireClosed();
        try
        {
            socket = TimedSocket.getSocket(host, port, connectionTimeout, proxyHost, proxyPort,
                proxyUserName, proxyPassword, proxyType);
            socket.setSoTimeout(connectionTimeout);
            if (socketTimeout > 0)
                socket.setSoLinger(true, socketTimeout);
            else
                socket.setSoLinger(false, 0);
        }
        catch (Exception e)
        {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void close()
    {
        closeCompressionStreams();
        closeServerSocket();
        closeSocket();
    }

    public boolean isOpen()
    {
        return socket != null;
    }

    public InputStream getInputStream() throws FtpException
    {
        requireOpen();
        try
        {
            if (!this.compression)
                return socket.getInputStream();
            this.inflater = new InflaterInputStream(socket.getInputStream());
            return this.inflater;
        }
        catch (IOException e)
        {
            throw new FtpException(e.getMessage());
        }
    }

    public OutputStream getOutputStream() throws FtpException
    {
        requireOpen();
        try
        {
            if (!this.compression)
                return socket.getOutputStream();
            deflater = new DeflaterOutputStream(socket.getOutputStream());
            return deflater;
        }
        catch (IOException e)
        {
            throw new FtpException(e.getMessage());
        }
    }

    public String getHost()
    {
        try
        {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e)
        {
            return "";
        }
    }

    public void setCompression(boolean b)
    {
        this.compression = b;
    }

    public void setSendBufferSize(int bytes)
    {
        this.sendBufferSize = bytes;
    }

    public void setReceiveBufferSize(int bytes)
    {
        this.receiveBufferSize = bytes;
    }

    private void closeServerSocket()
    {
        try
        {
            if (serverSocket != null)
            {
                serverSocket.close();
            }
        }
        catch (IOException e)
        {
            // Ignore and close as much as possible
        }
        finally
        {
            serverSocket = null;
        }
    }

    private void closeSocket()
    {
        try
        {
            if (socket != null)
            {
                socket.close();
            }
        }
        catch (IOException e)
        {
            // Ignore and close as much as possible
        }
        finally
        {
            socket = null;
        }
    }

    private void closeCompressionStreams()
    {
        if (this.compression && this.deflater != null)
        {
            try
            {
                this.deflater.finish();
                this.deflater.close();
            }
            catch (Exception e)
            {
            }
            this.deflater = null;
        }
        else
        {
            if (this.compression && this.inflater != null)
            {
                try
                {
                    this.inflater.close();
                }
                catch (Exception e)
                {
                }
                this.inflater = null;
            }
        }
    }

    private static final String[] stateMessages =
    {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    
    private void requireServerSocket()
    {
        if (serverSocket == null)
            throw new IllegalStateException(stateMessages[2]);
    }

    private void requireOpen()
    {
        if (!isOpen())
            throw new IllegalStateException(stateMessages[1]);
    }

    private void requireClosed()
    {
        if (isOpen())
            throw new IllegalStateException(stateMessages[0]);
    }

    private static final char[] toXorChars(String s)
    {
        int xf = 56 + 6;
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= xf;
        return chars;
    }

    private static final String decodeString(char[] exc)
    {
        int exclen = exc.length;
        for (int n=0; exclen > n; n++)
        {
            switch (n % 5)
            {
                case 0 :
                    exc[n] ^= 41;
                    break;
                case 1 :
                    exc[n] ^= 77;
                    break;
                case 2 :
                    exc[n] ^= 91;
                    break;
                case 3 :
                    exc[n] ^= 18;
                    break;
                default :
                    exc[n] ^= 62;
            }
        }
        return new String(exc).intern();
    }
}
