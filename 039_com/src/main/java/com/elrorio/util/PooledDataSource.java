package com.elrorio.util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;

public class PooledDataSource implements ConnectionSource {

	private final String url;
	private final String user;
	private final String password;
	private final int maxIdle;
	private final Time timeout;

	private final GenericObjectPool pool;
	private final PoolableConnectionFactory connectionFactory;
	private final PoolingDataSource dataSource;

	public PooledDataSource(String url, String user, String password, int maxIdle, Time timeout) {
		this.url = url;
		this.user = user;
		this.password = password;
		this.maxIdle = maxIdle;
		
		Parameters.assertNotNull(timeout);
		
		this.timeout = timeout;

		this.pool = new GenericObjectPool(null);
		pool.setMaxIdle(maxIdle);
		pool.setWhenExhaustedAction((byte) 2);
		pool.setTestOnBorrow(true);
		pool.setTestOnReturn(true);
		pool.setTestWhileIdle(true);
		pool.setMinEvictableIdleTimeMillis(timeout.toMillis());
		pool.setTimeBetweenEvictionRunsMillis(10_000);

		
		this.connectionFactory = new PoolableConnectionFactory(
				new DriverManagerConnectionFactory(url, user, password),
				pool, null, null, false, true);
		
		this.dataSource = new PoolingDataSource(pool);
	}

	@Override
	public Logger getParentLogger() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Connection getConnection() throws SQLException {
		try {
			return dataSource.getConnection();
		} catch (SQLException e) {
			return dataSource.getConnection();
		}
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		try {
			return dataSource.getConnection(username, password);
		} catch (SQLException e) {
			return dataSource.getConnection(username, password);
		}
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		return dataSource.getLoginTimeout();
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		dataSource.setLoginTimeout(seconds);
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return dataSource.getLogWriter();
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		dataSource.setLogWriter(out);
	}

	@Override
	public Object unwrap(Class iface) throws SQLException {
		throw new SQLException(STRINGS[0]);
	}

	@Override
	public boolean isWrapperFor(Class iface) throws SQLException {
		return false;
	}

	@Override
	public void close() {
        try {
            pool.clear();
            pool.close();
        } catch (Exception e) {
            Logger.getLogger(STRINGS[2]).log(Level.WARNING, STRINGS[1], e);
        }
    }

	@Override
	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public Time getTimeout() {
		return timeout;
	}

	private final static String[] STRINGS = unpack("", '\u0016');

	// Strings are stored masked, each chunk followed by the length of the next one.
	private static String[] unpack(String packed, char firstLength) {
		String[] strings = new String[3];
		int count = 0;
		int length = packed.length();
		char chunkLength = firstLength;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (79 ^ mask(i)));
			}
			strings[count++] = new String(chars).intern();
			if ((offset += chunkLength) < length) {
				chunkLength = packed.charAt(offset);
			} else {
				return strings;
			}
		}
	}

	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 88;
		case 1:
			return 3;
		case 2:
			return 88;
		case 3:
			return 29;
		case 4:
			return 80;
		case 5:
			return 103;
		default:
			return 52;
		}
	}
}
