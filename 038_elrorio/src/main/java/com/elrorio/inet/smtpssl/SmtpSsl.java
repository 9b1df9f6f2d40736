package com.elrorio.inet.smtpssl;

import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.keystore.KeyStoreUtil;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.SSLContext;

public class SmtpSsl
  extends Smtp
{
  public static final int IMPLICIT_SSL = 0;
  public static final int STARTTLS = 1;
  public static final int DEFAULT_PORT = 465;
  private SSLContext context = null;
  private String clientFilename = null;
  private String clientPassword = null;
  private String clientStoretype = null;
  private String serverFilename = null;
  private String serverPassword = null;
  private String serverStoretype = null;
  private int mode = 0;
  private static final String[] strings;
  
  // Decodes the packed string table.
  static
  {
    String[] decoded = new String[9];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\u0005';
    setDefaultProxyType("");
    int key = 13;
    boolean lastPart = false;
    int index = -1;
    while (true)
    {
      index++;
      char[] chars = packed.substring(index, index + segmentLength).toCharArray();
      int pos = 0;
      do
      {
        int mask;
        switch (pos % 7)
        {
        case 0: 
          mask = 115;
          break;
        case 1: 
          mask = 92;
          break;
        case 2: 
          mask = 83;
          break;
        case 3: 
          mask = 57;
          break;
        case 4: 
          mask = 2;
          break;
        case 5: 
          mask = 50;
          break;
        default: 
          mask = 105;
          break;
        }
        chars[pos] = ((char)(chars[pos] ^ (key ^ mask)));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += segmentLength) < packedLength)
      {
        segmentLength = packed.charAt(index);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      segmentLength = '\u0005';
      index = -1;
      key = 70;
      lastPart = true;
    }
    strings = decoded;
  }
  
  public SmtpSsl(String hostname)
  {
    this(hostname, 465);
  }
  
  public SmtpSsl(String hostname, int port)
  {
    super(hostname);
    String defaultProxyType = getDefaultProxyType();
    setPort(port);
    if (defaultProxyType == null)
    {
      int counter = Parameters.getCounter();
      counter++;
      Parameters.setCounter(counter);
    }
  }
  
  public void setClientCertificates(String filename, String storePassword)
  {
    clientFilename = filename;
    clientPassword = storePassword;
  }
  
  public void setClientCertificates(String filename, String storePassword, String storeType)
  {
    clientFilename = filename;
    clientPassword = storePassword;
    clientStoretype = storeType;
  }
  
  public void setConnectionType(int connectionType)
  {
    mode = connectionType;
  }
  
  public int getConnectionType()
  {
    return mode;
  }
  
  public void setSSLContext(SSLContext context)
  {
    this.context = context;
  }
  
  public void setServerCertificates(String filename, String storePassword)
  {
    serverFilename = filename;
    serverPassword = storePassword;
  }
  
  public void setServerCertificates(String filename, String storePassword, String storeType)
  {
    serverFilename = filename;
    serverPassword = storePassword;
    serverStoretype = storeType;
  }
  
  @Override
  public void setProxyAuthentication(final String proxyUsername, final String proxyPassword)
  {
    this.proxyUsername = proxyUsername;
    this.proxyPassword = proxyPassword;
  }
  
  @Override
  public void setProxyHost(String proxyHostname, int proxyPort)
  {
    this.proxyHostname = proxyHostname;
    this.proxyPort = proxyPort;
  }
  
  @Override
  public void setProxyType(String proxyType)
  {
    this.proxyType = proxyType;
  }
  
  @Override
  public void clearProxySettings()
  {
    setProxyAuthentication(null, null);
    setProxyHost(null, 1080);
    setProxyType(strings[3]);
  }
  
  @Override
  public Smtp connect()
    throws SmtpException
  {
    String defaultProxyType = getDefaultProxyType();
    try
    {
      connection = ((SyncRawConnection)rawConnector().connect());
      ConnectionProtector protector = connectionProtector();
      if (mode == 0) {
        protector.protect(connection);
      }
      try
      {
        in = new BufferedReader(new InputStreamReader(new SyncRawConnection.ConnectionInputStream(connection), strings[6]));
        out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
        fireSmtpConnected(hostname);
        readResponse();
      }
      catch (UnknownHostException e)
      {
        throw wrapException(e);
      }
      String localHost;
      if ((heloAddress != null) && (heloAddress.trim().length() > 0) && (defaultProxyType != null)) {
        localHost = heloAddress;
      } else {
        try
        {
          localHost = InetAddress.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException e)
        {
          localHost = strings[1];
        }
      }
      try
      {
        writeCommand(out, strings[8] + localHost);
        readResponse();
      }
      catch (Exception e)
      {
        writeCommand(out, strings[7] + localHost);
        readResponse();
      }
      try
      {
        if (mode == 1)
        {
          issueCommand(strings[5]);
          protector.protect(connection);
          in = new BufferedReader(new InputStreamReader(new SyncRawConnection.ConnectionInputStream(connection), strings[2]));
          
          out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
          
          writeCommand(out, strings[0] + localHost);
          
          readResponse();
        }
      }
      catch (UnknownHostException e)
      {
        throw wrapException(e);
      }
    }
    catch (Exception e)
    {
      if (connection != null)
      {
        try
        {
          connection.close();
        }
        catch (Exception ignored)
        {
        }
      }
      throw new SmtpException(e.getMessage(), e);
    }
    if (Parameters.getState() == 0) {
      setDefaultProxyType("");
    }
    return this;
  }
  
  @Override
  public void disconnect()
    throws SmtpException
  {
    synchronized (this)
    {
      try
      {
        if (out != null)
        {
          try
          {
            writeCommand(out, strings[4]);
            readResponse();
          }
          finally
          {
            out = null;
            in = null;
            connection.close();
            connection = null;
          }
        }
      }
      catch (Exception e)
      {
        throw new SmtpException(e.getMessage(), e);
      }
    }
    fireSmtpDisconnected(hostname);
  }
  
  private ConnectionProtector connectionProtector()
    throws Exception
  {
    SSLContext context = sslContext();
    return new SslSocketConnectionProtector(context.getSocketFactory(), null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);
  }
  
  private SSLContext sslContext()
    throws Exception
  {
    try
    {
      if (context != null) {
        return context;
      }
    }
    catch (Exception e)
    {
      throw wrapException(e);
    }
    KeyStore clientStore;
    try
    {
      clientStore = (StringUtils.isNotEmpty(clientFilename)) ? KeyStoreUtil.load(new File(clientFilename), clientPassword, clientStoretype, null) : null;
    }
    catch (Exception e)
    {
      throw wrapException(e);
    }
    KeyStore serverStore;
    try
    {
      serverStore = (StringUtils.isNotEmpty(serverFilename)) ? KeyStoreUtil.load(new File(serverFilename), serverPassword, serverStoretype, null) : null;
    }
    catch (Exception e)
    {
      throw wrapException(e);
    }
    try
    {
      if ((clientStore != null) && (serverStore != null)) {
        return SslContextFactory.contextFor(clientStore, clientPassword, serverStore);
      }
    }
    catch (Exception e)
    {
      throw wrapException(e);
    }
    try
    {
      if (clientStore != null) {
        return SslContextFactory.contextFor(clientStore, clientPassword);
      }
    }
    catch (Exception e)
    {
      throw wrapException(e);
    }
    if (serverStore != null) {
      return SslContextFactory.contextFor(KeyStoreUtil.certificates(serverStore).toArray(new Certificate[0]));
    }
    return SslContextFactory.defaultContext();
  }
  
  private static String DEFAULT_PROXY_TYPE;
  
  public static void setDefaultProxyType(String defaultProxyType)
  {
    DEFAULT_PROXY_TYPE = defaultProxyType;
  }
  
  public static String getDefaultProxyType()
  {
    return DEFAULT_PROXY_TYPE;
  }
  
  private static Exception wrapException(Exception shouldBeWrapped)
  {
    return shouldBeWrapped;
  }
}
