package com.elrorio.inet;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

class ConnectionSocketFactory2 implements SocketConnector2
{
    private SocketConfig socketConfig;
    private boolean verifyBeforeConnect;
    final FtpClient2 client;
    private final boolean useSsl;
    private String alternateHost;
    private FtpClient2 connection;
    private static final String[] strings = new String[]{ConnectionSocketFactory2.decodeString(ConnectionSocketFactory2.toXorChars("")), ConnectionSocketFactory2.decodeString(ConnectionSocketFactory2.toXorChars(""))};

    private ConnectionSocketFactory2(FtpClient2 client, FtpClient2 a2, String string, String string2, int n, int n2, boolean bl2, boolean bl3, boolean bl4)
    {
        this.client = client;
        this.verifyBeforeConnect = false;
        this.connection = a2;
        this.socketConfig = new SocketConfig(string, n, n2);
        this.socketConfig.setTcpNoDelay(bl2);
        this.useSsl = bl3;
        this.alternateHost = string2;
        this.verifyBeforeConnect = bl4;
    }

    private ConnectionSocketFactory2(FtpClient2 client, FtpClient2 a2, String string, String string2, int n, int n2, boolean bl2, boolean bl3, boolean bl4, String string3, int n22, String string4, String string5, String string6)
    {
        this.client = client;
        this.verifyBeforeConnect = false;
        this.connection = a2;
        this.socketConfig = new SocketConfig(string, n, n2, string3, n22, string4, string5, string6);
        this.socketConfig.setTcpNoDelay(bl2);
        this.useSsl = bl3;
        this.alternateHost = string2;
        this.verifyBeforeConnect = bl4;
    }

    @Override
    public Socket connect(String string)
            throws NetworkException
    {
        try
        {
            Socket socket = null;
            if (!this.verifyBeforeConnect)
            {
                this.client.sendCommand(string);
            }
            socket = this.createSocket();
            this.client.applyTimeout(socket);
            if (this.useSsl)
            {
                SSLSocket sslSocket = (SSLSocket) this.client.wrapWithSsl(socket, true);
                this.client.reuseSslSession(sslSocket);
                sslSocket.startHandshake();
                socket = sslSocket;
            }
            if (this.verifyBeforeConnect)
            {
                this.client.sendCommand(string);
            }
            return socket;
        }
        catch (Exception e)
        {
            throw new NetworkException(e.getMessage(), e);
        }
        finally
        {
            this.client.readReply();
        }
    }

    private Socket createSocket()
            throws NetworkException {
        try {
            this.socketConfig.setLocalPortStart(this.client.bufferSize);
            this.socketConfig.setLocalPortEnd(this.client.maxRetries);
            return this.socketConfig.openSocket();
        } catch (IOException e) {
            // retry once against the alternate host
            if (!this.socketConfig.getHost().equals(this.alternateHost)) {
                this.client.logger.fine(strings[1] + this.socketConfig.getHost() + strings[0] + this.alternateHost);
                this.connection.proxyHost = this.alternateHost;
                try {
                    this.socketConfig = new SocketConfig(this.alternateHost, this.socketConfig.getPort(), this.socketConfig.getConnectTimeout());
                    this.socketConfig.setLocalPortStart(this.client.bufferSize);
                    this.socketConfig.setLocalPortEnd(this.client.maxRetries);
                    return this.socketConfig.openSocket();
                } catch (Exception e2) {
                    throw new NetworkException(e2.getMessage(), e);
                }
            }
            throw new NetworkException(strings[1] + this.socketConfig.getHost(), e);
        }
    }

    @Override
    public void disconnect()
    {
    }

    public void setVerifyBeforeConnect(boolean bl)
    {
        this.verifyBeforeConnect = bl;
    }

    ConnectionSocketFactory2(FtpClient2 client, FtpClient2 a2, String string, String string2, int n, int n2, boolean bl2, boolean bl3, boolean bl4, ConnectionOptions connectionOptions)
    {
        this(client, a2, string, string2, n, n2, bl2, bl3, bl4);
    }

    ConnectionSocketFactory2(FtpClient2 client, FtpClient2 a2, String string, String string2, int n, int n2, boolean bl2, boolean bl3, boolean bl4, String string3, int n22, String string4, String string5, String string6, ConnectionOptions connectionOptions)
    {
        this(client, a2, string, string2, n, n2, bl2, bl3, bl4, string3, n22, string4, string5, string6);
    }

    private static char[] toXorChars(String key)
    {
        char[] chars = key.toCharArray();
        if (chars.length < 2)
        {
            char[] chars2 = chars;
            int n = 0;
            chars2[n] ^= ',';
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        int i;
        int length;
        char[] chars2 = chars;
        length = chars.length;
        for (i = 0; i < length; i++)
        {
            chars2[i] = (char) (chars2[i] ^ (i % 5 == 0 ? 40 : (i % 5 == 1 ? 29 : (i % 5 == 2 ? 90 : (i % 5 == 3 ? 65 : 44)))));
        }
        return new String(chars).intern();
    }
}
