/*
 * Holds the settings a manager connection uses: host, port, password, connection timeout and a
 * debug flag. The five-argument and copy constructors assign fields directly, while the setters
 * check their values through Assert, so values passed to a constructor skip those checks.
 * isSameBinding compares only host and port, through InetTools.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

public class ManagerConfiguration
{

    /**
     * Assigns without the checks the setters apply, so a port of 0 or a negative timeout is
     * accepted here.
     */
    public ManagerConfiguration(String host, int port, String password, long connectionTimeout, boolean debug)
    {
        this.host = host;
        this.port = port;
        this.password = password;
        this.connectionTimeout = connectionTimeout;
        this.debug = debug;
    }

    /**
     * Defaults are port 10880, an empty password, timeout 0 and debug off; the host comes from the
     * class's string table.
     */
    public ManagerConfiguration()
    {
        this(strings[1], 10880, "", 0, false);
    }

    public ManagerConfiguration(ManagerConfiguration other)
    {
        // Copies all five fields through the unchecked constructor.
        this(other.host, other.port, other.password, other.connectionTimeout, other.debug);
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
        // Both ends are allowed: 1 and 65535 pass, while 0 and 65536 fail.
        Assert.inRangeInclusive(port, 1L, 65535L, strings[0]);
        this.port = port;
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

    public long getConnectionTimeout()
    {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long newTimeout)
    {
        // Zero is accepted, only negative values fail.
        Assert.greaterOrEqual(newTimeout, 0L, strings[2]);
        connectionTimeout = newTimeout;
    }

    public boolean getDebug()
    {
        return debug;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    /**
     * Password, timeout and debug flag play no part, so two configurations that differ only in
     * password count as the same binding.
     */
    public boolean isSameBinding(ManagerConfiguration other)
    {
        return InetTools.sameBinding(host, port, other.host, other.port);
    }

    private String host;
    private int port;
    private String password;
    private long connectionTimeout;
    private boolean debug;
    private static final String strings[] = {
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String s)
    {
    	char[] tmp = s.toCharArray();
    	if( tmp.length<2 )
            tmp[0] ^= 105;
		return tmp;
    }

    /**
     * Rewrites the given array in place, XORing each character with one of five fixed values
     * picked by its index modulo 5, then interns the result.
     */
    private static String decodeString(char[] tmp)
    {
    	char[] cs = tmp;
		for(int i=0, len=tmp.length; i<len; i++ )
			switch( i%5 ) 
			{
				case 0:
					tmp[i] = (char) (cs[i]^84);
					break;
				case 1:
					tmp[i] = (char) (cs[i]^93);
					break;
				case 2:
					tmp[i] = (char) (cs[i]^16);
					break;
				case 3:
					tmp[i] = (char) (cs[i]^50);
					break;
				default:
					tmp[i] = (char) (cs[i]^105);
					break;
			}
    	return new String( tmp ).intern();
    }
}
