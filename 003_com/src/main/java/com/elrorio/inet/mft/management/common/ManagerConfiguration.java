package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

public class ManagerConfiguration {

    private String host;

	private int port;

	private String password;

    private long connectionTimeout;

	private String connectionName;

    private boolean debug;

    private boolean promptForPassword;

    private boolean promptForConnection;

    private static final String[] defaults = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

	public ManagerConfiguration(String host, int port, String password, long connectionTimeout, boolean debug) {
		setHost(host);
		setPort(port);
		setPassword(password);
        setConnectionTimeout(connectionTimeout);
		setDebug(debug);
		setConnectionName(defaults[1]);
	}

	public ManagerConfiguration() {
		this(defaults[0], 10880, "", 0, false);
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
		Assert.isValidPort(port);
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

    public void setConnectionTimeout(long timeout) {
        Assert.greaterOrEqual(timeout, 0L, defaults[2]);
        connectionTimeout = timeout;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isPromptForPassword() {
        return promptForPassword;
    }

    public void setPromptForPassword(boolean promptForPassword) {
        this.promptForPassword = promptForPassword;
    }

    public boolean isPromptForConnection() {
        return promptForConnection;
    }

    public void setPromptForConnection(boolean promptForConnection) {
        this.promptForConnection = promptForConnection;
    }

    public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public boolean isSameBinding(ManagerConfiguration other) {
		return InetTools.sameBinding(getHost(), getPort(), other.getHost(), other.getPort());
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(defaults[6]);
		builder.append(defaults[5]).append(connectionName);
		builder.append(defaults[3]).append(promptForPassword);
		builder.append(defaults[4]).append(promptForConnection);
		builder.append('}');
		return builder.toString();
	}


    // Flips the first character of a one-character string.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 86);
        return chars;
    }

    // Masks each character with a key that repeats every five positions.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len$ = chars.length; i < len$; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 27;
                    break;
                default:
                    mask = 86;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
