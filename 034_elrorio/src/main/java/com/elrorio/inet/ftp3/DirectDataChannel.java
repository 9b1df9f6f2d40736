package com.elrorio.inet.ftp3;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.util.ConnectionParameters;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

class DirectDataChannel implements DataChannel
{
    private ConnectionParameters parameters;
    private final boolean encrypted;
    private String host;

    final FtpConnection control;
    private FtpConnection owner;

    private boolean deferCommand = false;


    public DirectDataChannel(FtpConnection control, FtpConnection owner, String localhost, String remotehost,
                             int port, int timeout, boolean encrypted, boolean deferCommand)
    {
        this.control = control;
        this.owner = owner;

        parameters = new ConnectionParameters(localhost, port, timeout);
        this.encrypted = encrypted;
        this.host = remotehost;

        this.deferCommand = deferCommand;
    }

    public DirectDataChannel(FtpConnection control, FtpConnection owner, String localhost, String remotehost,
                             int port, int timeout, boolean encrypted, boolean deferCommand,
                             String proxyhost, int proxyport, String proxyname, String proxypassword, String proxytype)
    {
        this.control = control;
        this.owner = owner;

        parameters = new ConnectionParameters(localhost, port, timeout,
                proxyhost, proxyport, proxyname, proxypassword, proxytype);
        this.encrypted = encrypted;
        this.host = remotehost;

        this.deferCommand = deferCommand;
    }

    public Socket openDataConnection(String command) throws FtpException
    {
        Socket socket;

        try
        {
            if (!deferCommand)
            {
                control.writeCommand(command);
            }

            socket = createSocket();

            if (encrypted)
            {
                socket = FtpConnection.createSslSocket(control, socket, true);

                ((SSLSocket)socket).startHandshake();
            }

            FtpConnection.configureTimeout(control, socket);

            if (deferCommand)
            {
                control.writeCommand(command);
            }
        }
        catch (Exception ex)
        {
            throw new FtpException(ex.getMessage(), ex);
        }
        finally
        {
            control.readReply();
        }

        return socket;
    }

    private Socket createSocket() throws FtpException
    {
        try
        {
            parameters.setSendBuffer(FtpConnection.getSendBuffer(control));
            parameters.setReceiveBuffer(FtpConnection.getReceiveBuffer(control));

            return parameters.createSocket();
        }
        catch (IOException ex)
        {
            //try to reconnect to host
            if (!parameters.getHost().equals(host))
            {
                FtpConnection.getLogger(control).fine(messages[0] + parameters.getHost() +
                        messages[1] + host);

                //remember fallback host
                owner.fallbackHost = host;

                try
                {
                    parameters = new ConnectionParameters(host,
                            parameters.getPort(), parameters.getConnectionTimeout());

                    parameters.setSendBuffer(FtpConnection.getSendBuffer(control));
                    parameters.setReceiveBuffer(FtpConnection.getReceiveBuffer(control));

                    return parameters.createSocket();
                }
                catch (Exception e)
                {
                    throw new FtpException(e.getMessage(), ex);
                }
            }
            else
            {
                throw new FtpException(messages[0] + parameters.getHost(), ex);
            }
        }
    }

    public void close(){}

    public void setDeferCommand(boolean deferCommand)
    {
        this.deferCommand = deferCommand;
    }

    public boolean isDeferCommand()
    {
        return this.deferCommand;
    }

    private static final String[] messages = { unmask(toMaskedChars("")), unmask(toMaskedChars("")) };



    private static char[] toMaskedChars(String value)
    {
        char[] chars = value.toCharArray();

        if (chars.length < 2)
        {
            chars[0] ^= 60;
        }

        return chars;
    }

    private static String unmask(char[] chars)
    {
        int length = chars.length;

        for (int index = 0; index < length; index++)
        {
            int key;

            switch (index % 5)
            {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 60;
                    break;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        return new String(chars).intern();
    }
}
