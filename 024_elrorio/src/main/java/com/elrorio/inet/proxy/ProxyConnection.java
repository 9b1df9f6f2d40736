package com.elrorio.inet.proxy;

import com.elrorio.inet.ftp2.FtpClient;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.net.SocketConnection;
import com.elrorio.inet.ssl.SslSocketBuilder;
import com.elrorio.inet.ssl.SslSocketConnection;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

import javax.net.ssl.SSLContext;

public class ProxyConnection extends FtpClient
{
    private SocketConnection connection = null;
    private SSLContext sslContext = null;
    private String authUser = null;
    private String authPassword = null;
    private String authRealm = null;
    private String tunnelUser = null;
    private String tunnelPassword = null;
    private String tunnelRealm = null;
    private int mode2 = MODE_SOCKS;
    private static final int DEFAULT_SOCKS_PORT = 1080;
    private static final String defaultProxyDomain;
    private String proxyHost2 = null;
    private int proxyPort2 = DEFAULT_SOCKS_PORT;
    private String proxyUser2 = null;
    private String proxyPassword2 = null;
    private String proxyDomain = defaultProxyDomain;
    public static final int MODE_SOCKS = 0;
    public static final int MODE_TUNNEL = 1;
    public static final int DEFAULT_PORT = 993;
    public static int runCount;
    private static final String messages[];

    public ProxyConnection(String host, String user, String password)
    {
        super(host, user, password);
        setPort(DEFAULT_PORT);
    }

    public ProxyConnection(String host, int port, String user, String password)
    {
        super(host, user, password);
        int safety = runCount;
        setPort(port);
        if(AbstractEvent.counter != 0)
            runCount = ++safety;
    }

    public void setProxyLogin(String user, String password)
    {
        authUser = user;
        authPassword = password;
    }

    public void setProxyAuth(String user, String password, String realm)
    {
        authUser = user;
        authPassword = password;
        authRealm = realm;
    }

    public void setMode2(int i)
    {
        mode2 = i;
    }

    public int getMode2()
    {
        return mode2;
    }

    public void setSslContext(SSLContext sslContext)
    {
        this.sslContext = sslContext;
    }

    public void extractReply(String user, String password)
    {
        tunnelUser = user;
        tunnelPassword = password;
    }

    public void setTunnelAuth(String user, String password, String realm)
    {
        tunnelUser = user;
        tunnelPassword = password;
        tunnelRealm = realm;
    }

    @Override
    public void setProxyCredentials(String user, String password)
    {
        proxyUser2 = user;
        proxyPassword2 = password;
    }

    @Override
    public void setProxy(String host, int port)
    {
        proxyHost2 = host;
        proxyPort2 = port;
    }

    @Override
    public void setProxyType(String type)
    {
        proxyDomain = type;
    }

    @Override
    public void resetProxy()
    {
        setProxyCredentials(null, null);
        setProxy(null, DEFAULT_SOCKS_PORT);
        setProxyType(defaultProxyDomain);
    }

    @Override
    public void connect()
        throws FtpException
    {
        int safety = runCount;
        try
        {
            opened:
            {
                if(mode2 == 0)
                {
                    connection = new SslSocketConnection(host, port, timeout, sslContext);
                    if(proxyHost2 != null)
                    {
                        connection.setProxy(proxyHost2, proxyPort2);
                        connection.setProxyCredentials(proxyUser2, proxyPassword2);
                        connection.setProxyType(proxyDomain);
                    }
                    if(tunnelUser != null && tunnelPassword != null)
                        ((SslSocketConnection)connection).setTunnelAuth(tunnelUser, tunnelPassword, tunnelRealm);
                    if(authUser != null && authPassword != null)
                        ((SslSocketConnection)connection).setProxyAuth(authUser, authPassword, authRealm);
                    connection.setSoTimeout(soTimeout);
                    ((SslSocketConnection)connection).connect();
                    if(safety == 0)
                        break opened;
                    AbstractEvent.counter++;
                }
                connection = new SocketConnection(host, port, timeout);
                if(proxyHost2 != null)
                {
                    connection.setProxy(proxyHost2, proxyPort2);
                    connection.setProxyCredentials(proxyUser2, proxyPassword2);
                    connection.setProxyType(proxyDomain);
                }
                connection.setSoTimeout(soTimeout);
                connection.connect();
            }
            inputStream = new BufferedInputStream(connection.getInputStream());
            outputStream = new BufferedOutputStream(connection.getOutputStream());
            fireReplyReceived(host);
            log(readLine(inputStream));
            if(mode2 == 1)
            {
                sendCommand(messages[0]);
                SslSocketBuilder httpTunneler = new SslSocketBuilder(connection.getSocket(), sslContext);
                if(tunnelUser != null && tunnelPassword != null)
                    httpTunneler.setTunnelAuth(tunnelUser, tunnelPassword, tunnelRealm);
                if(authUser != null && authPassword != null)
                    httpTunneler.setProxyAuth(authUser, authPassword, authRealm);
                connection.setSocket(httpTunneler.build());
                inputStream = new BufferedInputStream(connection.getInputStream());
                outputStream = new BufferedOutputStream(connection.getOutputStream());
            }
            if(mode == 1)
            {
                authenticate();
                if(safety != 0)
                    login();
            } else
            {
                login();
            }
            sendCommand(messages[2]);
            currentDirectory = messages[1];
        }
        catch(Exception e)
        {
            throw new FtpException(e.getMessage(), e);
        }
    }

    @Override
    public void disconnect()
        throws FtpException
    {
        try
        {
            synchronized(this)
            {
                sendCommand(messages[5]);
                sendCommand(messages[3]);
                connection.close();
            }
        }
        catch(NullPointerException e)
        {
            throw new FtpException(messages[4]);
        }
        catch(Exception e)
        {
            throw new FtpException(e.getMessage(), e);
        }
        finally
        {
            outputStream = null;
            inputStream = null;
            fireDisconnected(host);
        }
    }

    // Decodes an encoded string literal.
    private static char[] decodeChars(String s)
    {
        char[] cs = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 0x63;
        return cs;
    }

    private static String decodeString(char[] cs)
    {
        for(int i = 0; i < cs.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 62;
                break;
            case 1:
                key = 99;
                break;
            case 2:
                key = 1;
                break;
            case 3:
                key = 113;
                break;
            default:
                key = 99;
                break;
            }
            cs[i] = (char)(cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    static 
    {
        String as[] = new String[6];
        defaultProxyDomain = decodeString(decodeChars(""));
        as[0] = decodeString(decodeChars(""));
        as[1] = decodeString(decodeChars(""));
        as[2] = decodeString(decodeChars(""));
        as[3] = decodeString(decodeChars(""));
        as[4] = decodeString(decodeChars(""));
        as[5] = decodeString(decodeChars(""));
        messages = as;
    }

}
