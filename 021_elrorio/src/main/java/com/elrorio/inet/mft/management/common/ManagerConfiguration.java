package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

public class ManagerConfiguration	{

	private String host;
	private int port;
	private String password;
	private long connectionTimeout;
	private boolean debug;
	
	public ManagerConfiguration(String host, int port, String password, long connectionTimeout, boolean debug) {
		this.host = host;
		this.port = port;
		this.password = password;
		this.connectionTimeout = connectionTimeout;
		this.debug = debug;
	}

	public ManagerConfiguration() {			
		this(strings[2], 10880, "", 0, false);
	}

	public ManagerConfiguration(ManagerConfiguration configuration) {			
		this(configuration.host, configuration.port, configuration.password, configuration.connectionTimeout, configuration.debug);
	}

	public String getHost() {
		return host;
	}
	
	public void setHost(String host) {
		Assert.notNull(host);
		this.host = host;
	}
	
	public int getPort() {
		return port;
	}
	
	public void setPort(int port) {
		Assert.inRangeInclusive(port, 1L, 65535L, strings[1]);
		this.port = port;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		Assert.notNull(password);
		this.password = password;
	}
	
	public long getConnectionTimeout() {
		return connectionTimeout;
	}	
	
	public void setConnectionTimeout(long connectionTimeout) {
		Assert.greaterOrEqual(connectionTimeout, 0L, strings[0]);
		this.connectionTimeout = connectionTimeout;
	}
	
	public boolean getDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public boolean isSameBinding(ManagerConfiguration configuration) {
		return InetTools.sameBinding(host, port, configuration.host, configuration.port);
	}
	
	private static final String[] strings = new String[]{
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars(""))
	};
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length>1) return chars;
		chars[0] =(char)(chars[0]^(char)46);
		return chars;
	}
	
	
	private static String xorDecode(char[] chars) {
		for (int i=0,ch_len=chars.length; i<ch_len; i++) {
			switch(i%5) {
			    case 0:
			        chars[i] = (char)(((char)24)^chars[i]);
			        break;
			    case 1:
			        chars[i] = (char)(((char)77)^chars[i]);
			        break;
			    case 2:
			        chars[i] = (char)(((char)68)^chars[i]);
			        break;
			    case 3:
			        chars[i] = (char)(((char)71)^chars[i]);
			        break;
			    default:
			        chars[i] = (char)(((char)46)^chars[i]);
			}
		}
		return new String(chars).intern();
	}
}
