package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;

public class EmailServiceConfiguration
{

    public EmailServiceConfiguration()
    {
    }

    public EmailServiceConfiguration(String host, int port, String ConnectionType, String username, String password, String encryptionKeyAlias, String signingKeyAlias, 
            String sender, String debugFile, boolean enableAdHocTransfer, boolean enabled)
    {
        setHost(host);
        setPort(port);
        setConnectionType(ConnectionType);
        setUsername(username);
        setPassword(password);
        setEncryptionKeyAlias(encryptionKeyAlias);
        setSigningKeyAlias(signingKeyAlias);
        setSender(sender);
        setDebugFile(debugFile);
        setEnableAdHocTransfer(enableAdHocTransfer);
        setEnabled(enabled);
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        Assert.notNull(host);
        this.host = host;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        Assert.inRangeInclusive(port, 1L, 65535L, portName);
        this.port = port;
    }

    public String getConnectionType()
    {
        return connectionType;
    }

    public void setConnectionType(String sslPolicy)
    {
        Assert.notNull(sslPolicy);
        connectionType = sslPolicy;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        Assert.notNull(password);
        this.password = password;
    }

    public String getEncryptionKeyAlias()
    {
        return encryptionKeyAlias;
    }

    public void setEncryptionKeyAlias(String encryptionKeyAlias)
    {
        Assert.notNull(encryptionKeyAlias);
        this.encryptionKeyAlias = encryptionKeyAlias;
    }

    public String getSigningKeyAlias()
    {
        return signingKeyAlias;
    }

    public void setSigningKeyAlias(String signingKeyAlias)
    {
        Assert.notNull(signingKeyAlias);
        this.signingKeyAlias = signingKeyAlias;
    }

    public String getSender()
    {
        return sender;
    }

    public void setSender(String sender)
    {
        Assert.notNull(sender);
        this.sender = sender;
    }

    public String getDebugFile()
    {
        return debugFile;
    }

    public void setDebugFile(String debugFile)
    {
        this.debugFile = debugFile;
    }

    public boolean isEnableAdHocTransfer()
    {
        return enableAdHocTransfer;
    }

    public void setEnableAdHocTransfer(boolean enableAdHocTransfer)
    {
        this.enableAdHocTransfer = enableAdHocTransfer;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    private String host;
    private int port;
    private String connectionType;
    private String username;
    private String password;
    private String encryptionKeyAlias;
    private String signingKeyAlias;
    private String sender;
    private String debugFile;
    private boolean enableAdHocTransfer;
    private boolean enabled;
    private static final String portName = decode(toXorChars(""));

 private static char[] toXorChars(String string) {
  char[] chars = string.toCharArray();
  if (chars.length < 2) {
   chars[0] = ((char) (((int) chars[0]) ^ 104));
  }
  return chars;
  }

  private static String decode(char[] chars) {
  int size = chars.length;
  for(int i = 0; i < size; ++i) {
   char c = chars[i];
   switch(i % 5) {
    case 0:
     c = ((char)(((int)c) ^ 87));
     break;
    case 1:
     c = ((char)(((int)c) ^ 37));
     break;
    case 2:
     c = ((char)(((int)c) ^ 57));
     break;
    case 3:
     c = ((char)(((int)c) ^ 113));
     break;
    default:
     c = ((char)(((int)c) ^ 104));
     break;
   }
   chars[i] = c;
  }
  return (new String(chars)).intern();
  }

}
