package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.key.PgpKeyStore;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.util.ByteFormatter;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.UtilityException;
import com.elrorio.util.UtilityFailureException;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class JdbcPgpKeyStore2 extends JdbcRepository implements PgpKeyStore {
	
	public JdbcPgpKeyStore2(DataSource dataSource) {
		super(dataSource, strings[6], strings[22]);
	}

	@Override
	public void testConnection() throws UtilityException {
		Connection conn = null; Statement st = null; ResultSet rs = null; 
		try {
			conn = openConnection();
			st = conn.createStatement();
			rs = st.executeQuery(strings[10]);
		} catch (Exception e) {
			throw UtilityException.wrap(e);
		} finally {
			JdbcResources.close(rs, st, conn);
		}
	}

	public void createTables() throws UtilityException {
		Connection conn = null;
		try {
			conn = openConnection();
			ensureTable(conn, strings[13], strings[11]);
			ensureTable(conn, strings[24], strings[2]);
		} catch (Exception e) {
			throw UtilityException.wrap(e);
		} finally {
			JdbcResources.close(conn);
		}
	}

	public void updateAllExpirations() throws UtilityException {
		List<PgpSecretKey> keys = listSecretKeys();
		for (PgpSecretKey key : keys) {
			updateExpiration(key);
		}
	}

	public void copyKeysFrom(JdbcPgpKeyStore2 source) throws UtilityException {
		Connection conn = null, cp = null;
		Statement st = null; ResultSet rs = null;
		try {
			conn = openConnection();
			cp = source.openConnection();
			cp.setAutoCommit(false);
			st = conn.createStatement();
			rs = st.executeQuery(strings[7]);
			while (rs.next()) {
				PreparedStatement st2 = cp.prepareStatement(strings[0]);
				try {
					st2.setString(1, rs.getString(strings[33]));
					st2.setString(2, rs.getString(strings[8]));
					st2.setInt(3, rs.getInt(strings[32]));
					st2.setObject(4, rs.getString(strings[27]), Types.BIGINT);
					st2.setString(5, rs.getString(strings[9]));
					st2.setString(6, rs.getString(strings[34]));
					st2.setBytes(7, rs.getBytes(strings[16]));
					st2.executeUpdate();
				} finally {
					JdbcResources.close(st2);
				}
			}
			cp.commit();
		} catch (Throwable e) {
			throw UtilityException.wrap(e);
		} finally {
			JdbcResources.close(rs, st, conn);
			JdbcResources.close(cp);
		}
	}

	@Override
	public List<PgpKeySummary> listSummaries() throws UtilityException {
		Connection conn = null; Statement st = null; ResultSet rs = null;
		try {
			conn = openConnection();
			st = conn.createStatement();
			rs = st.executeQuery(strings[26]);
			List<PgpKeySummary> l = new LinkedList<PgpKeySummary>();
			while (rs.next()) {
				PgpKeySummary summary = readSummary(rs);
				try {
					l.add(summary);
				} catch (Throwable e) {
					throw unwrapError(e);
				}
			}
			return l;
		} catch (Throwable e) {
			throw UtilityException.wrap(e);
		} finally {
			JdbcResources.close(rs, st, conn);
		}
	}

	@Override
	public PgpKeySummary findSummary(String name) throws UtilityException {
		Connection conn = null; PreparedStatement st = null; ResultSet rs = null; 
		try {
			conn = openConnection();
			st = conn.prepareStatement(strings[20]);
			st.setString(1, name);
			rs = st.executeQuery();
			try {
				if (!rs.next()) { throw new RecordNotFoundException(String.format(strings[17], name)); }
			} catch (Throwable e) {
				throw unwrapError(e);
			}
			return readSummary(rs);
		} catch (Throwable e) {
			throw UtilityException.wrap(e);
		} finally {
			JdbcResources.close(rs, st, conn);
		}
	}

	@Override
	public List<PgpSecretKey> listSecretKeys() throws UtilityException {
		Connection conn = null; Statement st = null; ResultSet rs = null;
		try {
			conn = openConnection();
			st = conn.createStatement();
			rs = st.executeQuery(strings[21]);
			List<PgpSecretKey> l = new LinkedList<PgpSecretKey>();
			while (rs.next()) {
				PgpSecretKey key = readSecretKey(rs);
				try {
					l.add(key);
				} catch (Throwable e) {
					throw unwrapError(e);
				}
			}
			return l;
		} catch (Throwable e) {
			throw UtilityException.wrap(e);
		} finally {
			JdbcResources.close(rs, st, conn);
		}
	}

	@Override
	public PgpSecretKey findSecretKey(String name) throws UtilityException {
		Connection conn = null; PreparedStatement st = null;
		ResultSet rs = null; 
		try {
			conn = openConnection();
			st = conn.prepareStatement(strings[28]);
			st.setString(1, name);
			rs = st.executeQuery();
			try {
				if (!rs.next()) { throw new RecordNotFoundException(String.format(strings[12], name)); }
			} catch (Throwable e) {
				throw unwrapError(e);
			}
			return readSecretKey(rs);
		} catch (Throwable e) {
			throw UtilityException.wrap(e);
		} finally {
			JdbcResources.close(rs, st, conn);
		}
	}

	@Override
	public PgpKeySummary addKey(PgpSecretKey key) throws UtilityException {
		Connection conn = null; PreparedStatement st = null;
		try {
			conn = openConnection();
			try {
				if (keyExists(key.name, conn)) {
					throw new UtilityFailureException(String.format(strings[14], key.name));
				}
			} catch (Throwable e) {
				throw unwrapError(e);
			}
			st = conn.prepareStatement(strings[23]);
			st.setString(1, key.name);
			st.setString(2, key.algorithm());
			st.setInt(3, key.length());
			st.setObject(4, key.expirationDate(), Types.BIGINT);
			st.setString(5, ByteFormatter.format(key.ring.getPublicKey().getFingerprint(), ""));
			st.setString(6, key.domain);
			st.setBytes(7, encodeRing(key.ring));
			st.executeUpdate();
			return new PgpKeySummary(
					key.name, key.algorithm(), key.length(),
					key.expirationDate(), true, true, true, true,
					ByteFormatter.format(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
		} catch (Throwable e) {
			throw UtilityException.wrap(e);
		} finally {
			JdbcResources.close(st, conn);
		}
	}

	@Override
	public PgpKeySummary updateKey(PgpSecretKey key) throws UtilityException {
		Connection conn = null; PreparedStatement st = null;
		try {
			conn = openConnection();
			st = conn.prepareStatement(strings[25]);
			st.setString(1, key.algorithm());
			st.setInt(2, key.length());
			st.setObject(3, key.expirationDate(), Types.BIGINT);
			st.setString(4, ByteFormatter.format(key.ring.getPublicKey().getFingerprint(), ""));
			st.setString(5, key.domain);
			st.setBytes(6, encodeRing(key.ring));
			st.setString(7, key.name);
			st.executeUpdate();
			return new PgpKeySummary(
					key.name, key.algorithm(), key.length(),
					key.expirationDate(), true, true, true, true,
					ByteFormatter.format(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
		} catch (Throwable e) {
			throw UtilityException.wrap(e);
		} finally {
			JdbcResources.close(st, conn);
		}
	}

	@Override
	public void deleteKey(String name) throws UtilityException {
		Connection conn = null; PreparedStatement st = null; 
		try {
			conn = openConnection();
			st = conn.prepareStatement(strings[31]);
			st.setString(1, name);
			st.executeUpdate();
		} catch (Throwable e) {
			throw UtilityException.wrap(e);
		} finally {
			JdbcResources.close(st, conn);
		}
	}

    @Override
    public void removeKey(String name) throws UtilityException {
        Connection conn = null; PreparedStatement st = null;
        try {
            conn = openConnection();
            st = conn.prepareStatement(strings[1]);
            st.setString(1, name); st.executeUpdate();
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(st, conn);
        }
    }

    private static Throwable unwrapError(Throwable error) {
		return error;
	}

    private boolean keyExists(String name, Connection conn) throws Exception {
		PreparedStatement st = null; ResultSet rs = null;
		try {
			st = conn.prepareStatement(strings[5]);
			st.setString(1, name.toUpperCase());
			rs = st.executeQuery();
			return rs.next();
		} catch (Throwable e) {
			throw UtilityException.wrap(e);
		} finally {
			JdbcResources.close(rs, st);
		}
	}

	private PgpKeySummary readSummary(ResultSet rs) throws Exception {
		String name = rs.getString(strings[29]);
		String algorithm = rs.getString(strings[30]);
		int length = rs.getInt(strings[4]);
		Long expiration = rs.getLong(strings[18]);
		if (rs.wasNull()) { expiration = null; }
		String fingerprint = rs.getString(strings[15]);
		String domain = rs.getString(strings[3]);
		return new PgpKeySummary(
				name, algorithm, length, expiration, true, true, true, true, fingerprint, domain);
	}

	private PgpSecretKey readSecretKey(ResultSet rs) throws Exception {
		String name = rs.getString(strings[29]);
		byte[] data = rs.getBytes(strings[19]);
		String domain = rs.getString(strings[3]);
		PGPSecretKeyRing ring = parseRing(data);
		return new PgpSecretKey(name, ring, domain);
	}

	private PGPSecretKeyRing parseRing(byte[] data) throws Exception {
		return new PGPSecretKeyRing(new ByteArrayInputStream(data), 
				new JcaKeyFingerprintCalculator().setProvider(SecurityProviders.provider()));
	}

	private byte[] encodeRing(PGPSecretKeyRing ring) throws Exception {
		return ring.getEncoded();
	}

    private void updateExpiration(PgpSecretKey key) throws UtilityException {
		Connection conn = null; PreparedStatement st = null;
		try {
			conn = openConnection();
			st = conn.prepareStatement(strings[35]);
			st.setObject(1, key.expirationDate(), Types.BIGINT);
			st.setString(2, key.name);
			st.executeUpdate();
		} catch (Throwable e) {
			throw UtilityException.wrap(e);
		} finally {
			JdbcResources.close(st, conn);
		}
	}

    // Encoded string table, decoded chunk by chunk when the class loads
	private static final String[] strings;

	static {
		String[] decoded = new String[36];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 139;
		int index = -1;
		while (true) {
			index++;
			decoded[count++] = decode(data.substring(index, index + chunkLength), 106);
			index += chunkLength;
			if (index >= dataLength) {
				break;
			}
			chunkLength = data.charAt(index);
		}
		data = "";
		dataLength = data.length();
		chunkLength = 10;
		index = -1;
		while (true) {
			index++;
			decoded[count++] = decode(data.substring(index, index + chunkLength), 43);
			index += chunkLength;
			if (index >= dataLength) {
				break;
			}
			chunkLength = data.charAt(index);
		}
		strings = decoded;
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 57;
					break;
				case 5:
					mask = 57;
					break;
				default:
					mask = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}
