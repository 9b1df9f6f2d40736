package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.PgpPublicKeyStore;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.HexCodec;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.WrappedException;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class JdbcPgpKeyStore extends JdbcRepository implements PgpPublicKeyStore {
    public JdbcPgpKeyStore(DataSource dataSource) {
        super(dataSource, STRINGS[15], STRINGS[12]);
    }
    
    public void purge() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
        	connection = getConnection();
        	statement = connection.createStatement();
            resultSet = statement.executeQuery(STRINGS[21]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally { JdbcUtils.close(resultSet, statement, connection); }
    }

    public void initSchema() throws WrappedException {
    	Connection connection = null;
        try {
            connection = getConnection();
            createTable(connection, STRINGS[36], STRINGS[26]);
            createTable(connection, STRINGS[8], STRINGS[18]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally { JdbcUtils.close(connection); }
    }

    public void removeExpiredKeys() throws WrappedException {
        List<PgpPublicKey> keys = listPgpPublicKeys();
        boolean stop = JdbcRepository.stopEarly();
		for (Iterator<PgpPublicKey> iterator = keys.iterator(); iterator.hasNext();) {
			PgpPublicKey key = iterator.next();
            updateExpiration(key);
            if (stop)
            	break;
        }
    }

    public void copyTo(JdbcPgpKeyStore other) throws WrappedException {
        boolean stop = JdbcRepository.stopEarly();
		Connection connection = null;
        Connection otherConnection = null;
        Statement statement = null;
        ResultSet resultSet = null; 
        PreparedStatement otherStatement;
        try {
            connection = getConnection();
            otherConnection = other.getConnection();
            otherConnection.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(STRINGS[1]);
            while (resultSet.next()) {
                otherStatement = otherConnection.prepareStatement(STRINGS[4]);
                try {
                    otherStatement.setString(1, resultSet.getString(STRINGS[37]));
                    otherStatement.setString(2, resultSet.getString(STRINGS[28]));
                    otherStatement.setInt(3, resultSet.getInt(STRINGS[22]));
                    otherStatement.setObject(4, resultSet.getString(STRINGS[20]), Types.BIGINT);
                    otherStatement.setString(5, resultSet.getString(STRINGS[31]));
                    otherStatement.setString(6, resultSet.getString(STRINGS[13]));
                    otherStatement.setBytes(7, resultSet.getBytes(STRINGS[25]));
                    otherStatement.executeUpdate();
                } finally {
                	JdbcUtils.close(otherStatement);
                }
                if (stop)
                    return;
            }

            otherConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally { JdbcUtils.close(resultSet, statement, connection);
                                  JdbcUtils.close(otherConnection); }
    }

    @Override
    public List<PgpKeySummary> listPgpKeySummaries() throws WrappedException {
    boolean collect = JdbcRepository.keepReading();
	Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(STRINGS[23]);
            List<PgpKeySummary> summaries = new LinkedList<>();
        while (resultSet.next()) {
        	PgpKeySummary summary = readSummary(resultSet);
        	if (!collect)
        		return summaries;
        	summaries.add(summary);
        }
        return summaries;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally { JdbcUtils.close(resultSet, statement, connection); }
    }

    @Override
    public Page<PgpKeySummary> getPgpKeySummaryPage(PageRequest pageRequest) throws WrappedException {
    	Connection connection = null;
        boolean stop = JdbcRepository.stopEarly();
    	PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            SelectionStatement selection = CertificateSelection.buildSelection(pageRequest);
            int totalCount = countMatching(selection, connection);
            statement = connection.prepareStatement(STRINGS[7] + selection.filterStatement() + selection.orderStatement(), 1004, 1007);
            selection.setup(statement, 1);
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<PgpKeySummary> summaries = new LinkedList<>();
            for (int i = 0; i < pageRequest.count && resultSet.next(); i++) {
                summaries.add(readSummary(resultSet));
                if (stop)
                    break;
            }
            return new Page<>(pageRequest.recordIndex, totalCount, summaries);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally { JdbcUtils.close(resultSet, statement, connection); }
    }

    @Override
    public PgpKeySummary getPgpKeySummary(String keyName) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[16]);
            statement.setString(1, keyName);
            resultSet = statement.executeQuery();
            try {
				if (!resultSet.next()) {
				    throw new NotFoundException(String.format(STRINGS[17], keyName));
				}
			} catch (Throwable e) {
				throw e;
			}
            return readSummary(resultSet);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally { JdbcUtils.close(resultSet, statement, connection); }
    }

    @Override
    public List<PgpPublicKey> listPgpPublicKeys() throws WrappedException {
        boolean collect = JdbcRepository.keepReading();
		Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(STRINGS[10]);
            List<PgpPublicKey> keys = new LinkedList<>();
            while (resultSet.next()) {
            	PgpPublicKey key = readKey(resultSet);
            	if (!collect)
            		return keys;
            	keys.add(key);
            }
			return keys;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally { JdbcUtils.close(resultSet, statement, connection); }
    }

    @Override
    public PgpPublicKey getPgpPublicKey(String keyName) throws WrappedException { 
    	Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[33]);
            statement.setString(1, keyName);
            resultSet = statement.executeQuery();
            try {
				if (!resultSet.next()) {
				    throw new NotFoundException(String.format(STRINGS[34], keyName));
				}
			} catch (Throwable e) {
				throw e;
			}
            return readKey(resultSet);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally { JdbcUtils.close(resultSet, statement, connection); }
    }

    @Override
    public PgpKeySummary addPgpPublicKey(PgpPublicKey key) throws WrappedException {
    	Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            try {
				if (exists(key.name, connection)) {
				    throw new AlreadyExistsException(String.format(STRINGS[19], key.name));
				}
			} catch (Throwable e) {
				throw e;
			}

            statement = connection.prepareStatement(STRINGS[3]);
            statement.setString(1, key.name);
            statement.setString(2, key.algorithm());
            statement.setInt(3, key.length());
            statement.setObject(4, key.expirationDate(), Types.BIGINT);
            statement.setString(5, HexCodec.toHex(key.ring.getPublicKey().getFingerprint(), ""));
            statement.setString(6, key.domain);
            statement.setBytes(7, encodeRing(key.ring));
            statement.executeUpdate();

            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(),
                    true, false, false, true,
                    HexCodec.toHex(key.ring.getPublicKey().getFingerprint(), ""), 
                    key.domain);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally { JdbcUtils.close(statement, connection); }
    }

    @Override
    public PgpKeySummary updatePgpPublicKey(PgpPublicKey key) throws WrappedException {
    	Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[0]);
            statement.setBytes(1, encodeRing(key.ring));
            statement.setString(2, key.name);
            statement.executeUpdate();
            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(),
                    true, false, false, true,
                    HexCodec.toHex(key.ring.getPublicKey().getFingerprint(), ""),
                    key.domain);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally { JdbcUtils.close(statement, connection); }
    }

    @Override
    public void deletePgpPublicKey(String keyName) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[29]);
            statement.setString(1, keyName);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally { JdbcUtils.close(statement, connection); }
    }

    @Override
    public void revokePgpPublicKey(String keyName) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[35]);
            statement.setString(1, keyName);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally { JdbcUtils.close(statement, connection); }
    }

    private boolean exists(String keyName, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(STRINGS[27]);
            statement.setString(1, keyName.toUpperCase());
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally { JdbcUtils.close(resultSet, statement); }
    }

    private int countMatching(SelectionStatement selection, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(STRINGS[2] + selection.filterStatement());
            selection.setup(statement, 1);
            resultSet = statement.executeQuery();
			try {
				return resultSet.next() ? resultSet.getInt(1) : 0;
			} catch (Exception e) {
				throw e;
			}
        } finally { JdbcUtils.close(resultSet, statement); }
    }

    private PgpKeySummary readSummary(ResultSet resultSet) throws Exception {
		String name = resultSet.getString(STRINGS[37]);
		String algorithm = resultSet.getString(STRINGS[32]);
		int length = resultSet.getInt(STRINGS[5]);
		Long expiration = resultSet.getLong(STRINGS[9]);
		if (resultSet.wasNull()) {
		    expiration = null;
		}

		String fingerprint = resultSet.getString(STRINGS[24]);
		String domainId = resultSet.getString(STRINGS[13]);

		return new PgpKeySummary(name, algorithm, length, expiration, true,
		        false, false, true, fingerprint, domainId);
	}

    private PgpPublicKey readKey(ResultSet resultSet) throws Exception {
	String name = resultSet.getString(STRINGS[11]);
	byte[] data = resultSet.getBytes(STRINGS[30]);
	String domainId = resultSet.getString(STRINGS[14]);
	PGPPublicKeyRing ring = parseRing(data);
	
	return new PgpPublicKey(name, ring, domainId);
    }

    private PGPPublicKeyRing parseRing(byte[] data) throws Exception {
        return new PGPPublicKeyRing(
	        new ByteArrayInputStream(data),
	        new JcaKeyFingerprintCalculator());
    }

    private byte[] encodeRing(PGPPublicKeyRing ring) throws Exception { return ring.getEncoded(); }

    private void updateExpiration(PgpPublicKey key) throws WrappedException {
    	Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[6]);
            statement.setObject(1, key.expirationDate(), Types.BIGINT);
            statement.setString(2, key.name);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally { JdbcUtils.close(statement, connection); }
    }

	private static final String[] STRINGS = new String[38];
	static {
		int index = decode("", '4', 73, 0);
		decode("", ';', 32, index);
	}

	// Splits a packed table into length-prefixed segments and XOR-decodes each one into STRINGS.
	private static int decode(String values, int firstLength, int salt, int index) {
		int length = values.length();
		int segmentLength = firstLength;
		int offset = -1;
		while (true) {
			offset++;
			char[] cs = values.substring(offset, offset + segmentLength).toCharArray();
			for (int n = 0; n < cs.length; n++) {
				int ch;
				switch (n % 7) {
				case 0:
					ch = 107;
					break;
				case 1:
					ch = 24;
					break;
				case 2:
					ch = 110;
					break;
				case 3:
					ch = 24;
					break;
				case 4:
					ch = 70;
					break;
				case 5:
					ch = 40;
					break;
				default:
					ch = 27;
				}

				cs[n] = (char) (cs[n] ^ (salt ^ ch));
			}

			STRINGS[index++] = new String(cs).intern();
			if ((offset += segmentLength) >= length) {
				return index;
			}
			segmentLength = values.charAt(offset);
		}
	}
}
