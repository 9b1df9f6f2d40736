package com.elrorio.inet.gateway.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceStore;
import com.elrorio.util.RecordExistsException;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.ResourceUtils;
import com.elrorio.util.StaleRecordException;
import com.elrorio.util.StoreException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcProxyServiceStore extends JdbcStore implements ProxyServiceStore {

	private static final ObjectMapper mapper;
	private static final String[] queries;

	public JdbcProxyServiceStore(DataSource dataSource) {
		super(dataSource, q(14), q(12));
	}

	@Override
	public void createTable() throws StoreException {
		Connection connection = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			st = connection.createStatement();
			rs = st.executeQuery(q(10));
		} catch (Exception e) {
			throw StoreException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(rs, st, connection);
		}
	}

	@Override
	public List<ProxyServiceData> findAll() throws StoreException {
		Connection connection = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			st = connection.createStatement();
			rs = st.executeQuery(q(9));
			List<ProxyServiceData> list = new LinkedList<>();
			while (rs.next()) {
				list.add(mapRow(rs));
			}
			return list;
		} catch (Throwable e) {
			throw StoreException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(rs, st, connection);
		}
	}

	@Override
	public ProxyServiceData findById(String id) throws StoreException {
		Connection connection = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			st = connection.prepareStatement(q(2));
			st.setString(1, id);
			rs = st.executeQuery();
			if (rs.next()) {
				return mapRow(rs);
			} else {
				throw new RecordNotFoundException();
			}
		} catch (Throwable e) {
			throw StoreException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(rs, st, connection);
		}
	}

	@Override
	public void insert(ProxyServiceData data) throws StoreException {
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = getConnection();
			if (exists(data.getId(), connection)) {
				throw new RecordExistsException(String.format(q(13), data.getId()));
			}
			bumpVersion(data);
			st = connection.prepareStatement(q(7));
			st.setString(1, data.getId());
			st.setString(2, Integer.toString(data.getVersion()));
			st.setBytes(3, mapper.writeValueAsBytes(data));
			st.executeUpdate();
		} catch (Throwable e) {
			throw StoreException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(st, connection);
		}
	}

	@Override
	public void update(ProxyServiceData data) throws StoreException {
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = getConnection();
			int current = bumpVersion(data);
			st = connection.prepareStatement(q(5));
			st.setString(1, Integer.toString(data.getVersion()));
			st.setBytes(2, mapper.writeValueAsBytes(data));
			st.setString(3, data.getId());
			st.setString(4, Integer.toString(current));
			int updated = st.executeUpdate();
			// No row matched the id together with the previous version
			if (updated == 0) {
				throw new StaleRecordException();
			}
		} catch (Throwable e) {
			throw StoreException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(st, connection);
		}
	}

	@Override
	public void delete(String id) throws StoreException {
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = getConnection();
			st = connection.prepareStatement(q(11));
			st.setString(1, id);
			st.executeUpdate();
		} catch (Throwable e) {
			throw StoreException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(st, connection);
		}
	}

	public void copyAllTo(JdbcProxyServiceStore other) throws StoreException {
		Connection connection = null;
		Connection otherConnection = null;
		Statement sourceSt = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			otherConnection = other.getConnection();
			otherConnection.setAutoCommit(false);
			sourceSt = connection.createStatement();
			rs = sourceSt.executeQuery(q(1));
			while (rs.next()) {
				PreparedStatement st = otherConnection.prepareStatement(q(0));
				try {
					st.setString(1, rs.getString(q(8)));
					st.setString(2, rs.getString(q(3)));
					st.setBytes(3, rs.getBytes(q(4)));
					st.executeUpdate();
				} finally {
					ResourceUtils.closeQuietly(st);
				}
			}
			otherConnection.commit();
		} catch (Throwable e) {
			throw StoreException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(rs, sourceSt, connection);
			ResourceUtils.closeQuietly(otherConnection);
		}
	}

	private boolean exists(String id, Connection connection) throws Exception {
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			st = connection.prepareStatement(q(6));
			st.setString(1, id);
			rs = st.executeQuery();
			return rs.next();
		} catch (Throwable e) {
			throw StoreException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(rs, st);
		}
	}

	// Increments the stored version and returns the one it had before
	private int bumpVersion(ProxyServiceData data) {
		int current = data.getVersion();
		data.setVersion(current + 1);
		return current;
	}

	private ProxyServiceData mapRow(ResultSet rs) throws Exception {
		byte[] content = rs.getBytes(q(15));
		return mapper.readValue(content, ProxyServiceData.class);
	}

	private static String q(int index) {
		return queries[index];
	}

	// Splits a packed literal into its length-prefixed parts and decodes each one
	private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
		int pos = 0;
		int size = firstLength;
		while (true) {
			char[] chars = packed.substring(pos, pos + size).toCharArray();
			out[count++] = decode(chars, key);
			pos += size;
			if (pos >= packed.length()) {
				return count;
			}
			size = packed.charAt(pos);
			pos++;
		}
	}

	// Reverses the per-position XOR masking of one packed part
	private static String decode(char[] chars, int key) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 22;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 90;
					break;
				case 4:
					mask = 43;
					break;
				case 5:
					mask = 45;
					break;
				default:
					mask = 30;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	static {
		String[] strings = new String[16];
		int count = unpack("", '6', 99, strings, 0);
		unpack("", '\u0005', 55, strings, count);
		queries = strings;
		mapper = new ObjectMapper()
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
}
