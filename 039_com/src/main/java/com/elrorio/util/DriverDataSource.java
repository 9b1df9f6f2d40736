package com.elrorio.util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

public class DriverDataSource implements ConnectionSource {

	private final String url;

	private final String user;

	private final String password;

	private PrintWriter logWriter;

	private int loginTimeout;

	private static final String unwrapMessage;

	static {
		// decodes the obfuscated message text
		char[] chars = "".toCharArray();
		int[] masks = {104, 71, 94, 32, 1, 101, 53};
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (8 ^ masks[i % 7]));
		}
		unwrapMessage = new String(chars).intern();
	}

	public DriverDataSource(String url, String user, String password) {
		Parameters.assertNotNull(url);
		this.url = url;
		Parameters.assertNotNull(user);
		this.user = user;
		Parameters.assertNotNull(password);
		this.password = password;
	}

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return getConnection(user, password);
    }

    @Override
    public Connection getConnection(String user, String password) throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }

    @Override
    public void close(){}

    @Override
    public <T> T unwrap(java.lang.Class<T> iface) throws java.sql.SQLException {
        throw new SQLException(unwrapMessage);
    }

    @Override
    public boolean isWrapperFor(java.lang.Class<?> iface) throws java.sql.SQLException {
        return false;
    }

    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return logWriter;
    }

    @Override
    public void setLogWriter(PrintWriter logWriter) throws SQLException {
        this.logWriter = logWriter;
    }

    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        this.loginTimeout = seconds;
    }

    @Override
    public int getLoginTimeout() throws SQLException {
        return loginTimeout;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }


}
