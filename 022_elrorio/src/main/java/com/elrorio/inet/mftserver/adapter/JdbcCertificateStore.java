package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.key.CertificateScope;
import com.elrorio.inet.mftserver.operation.key.CertificateStore;
import com.elrorio.inet.mftserver.operation.key.CertificateSummary;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Closeables;
import com.elrorio.util.HexFormatter;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.OperationException;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.keystore.CertificateCodec;
import com.elrorio.util.keystore.CertificateRevocationListFactory;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyLengths;
import com.elrorio.util.keystore.KeyUsage;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcCertificateStore extends JdbcTable implements CertificateStore {
    
    private static final String[] sqlStrings;

    private static final int[] DECODE_TABLE = {66, 38, 39, 95, 17, 122, 112};

    static {
        String[] decoded = new String[37];
        int count = decodeBlock("", '\u0007', 122, decoded, 0);
        decodeBlock("", '\u0014', 107, decoded, count);
        sqlStrings = decoded;
    }

    // Each block holds length-prefixed entries; the first entry's length is given separately.
    private static int decodeBlock(String encoded, int firstLength, int key, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[index++] = decodeEntry(encoded.substring(position, position + length), key);
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

    private static String decodeEntry(String entry, int key) {
        char[] chars = entry.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ DECODE_TABLE[index % 7]));
        }
        return new String(chars).intern();
    }
    
	public JdbcCertificateStore(DataSource dataSource) {
		super(dataSource, sqlStrings[13], sqlStrings[24]);
	}

	@Override
	public void validate() throws OperationException {
		Connection connection = null;
		Statement statement = null;
		ResultSet results = null;
		try {
			connection = getConnection();
			statement = connection.createStatement();
			results = statement.executeQuery(sqlStrings[21]);
		} catch (Exception exception) {
			throw OperationException.wrap(exception);
		} finally {
			Closeables.closeQuietly(results, statement, connection);
		}
	}

	public void createTables() throws OperationException {
		Connection connection = null;
		try {
			connection = getConnection();
			executeIfExists(connection, sqlStrings[2],
					sqlStrings[7]);
			executeIfExists(connection, sqlStrings[25],
					sqlStrings[17]);
			executeIfExists(connection, sqlStrings[8],
					sqlStrings[26]);
			executeIfMissing(connection,
					sqlStrings[28],
					sqlStrings[31]);
        } catch (Exception exception) {
        	throw OperationException.wrap(exception);
        } finally {
			Closeables.closeQuietly(connection);
		}
	}
	
	// Copies every row into the target store within a single transaction.
	public void copyCertificatesTo(JdbcCertificateStore target) throws OperationException {
		Connection sourceConnection = null;
		Connection targetConnection = null;
		Statement statement = null;
        ResultSet results = null;
        try {
        	sourceConnection = getConnection();
        	targetConnection = target.getConnection();
        	targetConnection.setAutoCommit(false);
        	statement = sourceConnection.createStatement();
            results = statement.executeQuery(sqlStrings[36]);
            while (results.next()) {
            	PreparedStatement targetStatement = targetConnection.prepareStatement(sqlStrings[29]);
            	try {
                	targetStatement.setString(1, results.getString(sqlStrings[12]));
                	targetStatement.setString(2, results.getString(sqlStrings[34]));
                	targetStatement.setString(3, results.getString(sqlStrings[27]));
                	targetStatement.setInt(4, results.getInt(sqlStrings[30]));
                	targetStatement.setString(5, results.getString(sqlStrings[3]));
                	targetStatement.setLong(6, results.getLong(sqlStrings[35]));
                	targetStatement.setLong(7, results.getLong(sqlStrings[11]));
                	targetStatement.setString(8, results.getString(sqlStrings[20]));
                	targetStatement.setString(9, results.getString(sqlStrings[15]));
                	targetStatement.setInt(10, results.getInt(sqlStrings[9]));
                	targetStatement.setBytes(11, results.getBytes(sqlStrings[4]));
                	targetStatement.executeUpdate();
            	} finally {
            		Closeables.closeQuietly(targetStatement);
            	}
            }
            targetConnection.commit();
        } catch (Throwable thrown) {
          throw OperationException.wrap(thrown);
        } finally {
          Closeables.closeQuietly(results, statement, sourceConnection);
          Closeables.closeQuietly(targetConnection);
        }
    }
	
	@Override
	public List<CertificateSummary> listCertificates(CertificateScope scope) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet results = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(sqlStrings[33]);
			statement.setString(1, scope.toString());
			results = statement.executeQuery();
			List<CertificateSummary> certificates = new LinkedList<CertificateSummary>();
			while (results.next()) {
				CertificateSummary certificate = readCertificateSummary(results);
				certificates.add(certificate);
			}
			return certificates;
		} catch (Throwable thrown) {
			throw OperationException.wrap(thrown);
		} finally {
			Closeables.closeQuietly(results, statement, connection);
		}
	}

	@Override
	public CertificateSummary findCertificate(String name, CertificateScope scope) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet results = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(sqlStrings[19]);
			statement.setString(1, scope.toString());
			statement.setString(2, name);
			results = statement.executeQuery();
			if (!results.next()) {
				throw new NotFoundException();
			}
			CertificateSummary summary = readCertificateSummary(results);
			return summary;
		} catch (Throwable thrown) {
			throw OperationException.wrap(thrown);
		} finally {
			Closeables.closeQuietly(results, statement, connection);
		}
	}

	@Override
	public List<HostCertificate> listHostCertificates(CertificateScope scope) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet results = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(sqlStrings[16]);
			statement.setString(1, scope.toString());
			results = statement.executeQuery();
			List<HostCertificate> certificates = new LinkedList<HostCertificate>();
			while (results.next()) {
				HostCertificate certificate = readHostCertificate(results);
				certificates.add(certificate);
			}
			return certificates;
		} catch (Throwable thrown) {
			throw OperationException.wrap(thrown);
		} finally {
			Closeables.closeQuietly(results, statement, connection);
		}
	}
	
	@Override
	public HostCertificate findHostCertificate(String name, CertificateScope scope) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet results = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(sqlStrings[32]);
			statement.setString(1, scope.toString());
			statement.setString(2, name);
			results = statement.executeQuery();
			if (!results.next()) {
				throw new NotFoundException();
			}
			HostCertificate hostCertificate = readHostCertificate(results);
			return hostCertificate;
		} catch (Throwable thrown) {
			throw OperationException.wrap(thrown);
		} finally {
			Closeables.closeQuietly(results, statement, connection);
		}
	}

	@Override
	public boolean hasCertificate(String name, CertificateScope scope) throws OperationException {
		Connection connection = null;
		try {
			connection = getConnection();
			return existsWithConnection(name, scope, connection);
		} catch (Throwable thrown) {
			throw OperationException.wrap(thrown);
		} finally {
			Closeables.closeQuietly(connection);
		}
	}
	
	@Override
	public CertificateSummary addCertificate(HostCertificate certificate, CertificateScope scope) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			if (existsWithConnection(certificate.name, scope, connection)) {
				throw new AlreadyExistsException(String.format(sqlStrings[5], 
						certificate.name));
			}
			statement = connection.prepareStatement(sqlStrings[18]);
			statement.setString(1, certificate.name);
			statement.setString(2, scope.toString());
			statement.setString(3, certificate.algorithm());
			statement.setInt(4, certificate.length());
			statement.setString(5, 
					certificate.certificate.getSerialNumber().toString());
			statement.setLong(6, 
					certificate.certificate.getNotBefore().getTime());
			statement.setLong(7, 
					certificate.certificate.getNotAfter().getTime());
			statement.setString(8, 
					certificate.certificate.getIssuerDN().toString());
			statement.setString(9, 
					certificate.certificate.getSubjectDN().toString());
			statement.setInt(10, certificate.revoked ? 1 : 0);
			statement.setBytes(11, encodeCertificate(certificate.certificate));
			statement.executeUpdate();
			return new CertificateSummary(
					certificate.name, 
					certificate.algorithm(), 
					certificate.length(), 
					certificate.certificate.getSerialNumber().toString(), 
					certificate.certificate.getIssuerDN().toString(), 
					certificate.certificate.getSubjectDN().toString(), 
					certificate.certificate.getNotBefore().getTime(), 
					certificate.certificate.getNotAfter().getTime(), 
					HexFormatter.toHex(certificate.certificate.getSignature(), ""), 
					certificate.certificate.getSigAlgName(), 
					KeyUsage.usageArrayOf(certificate.certificate), 
					ExtendedKeyUsage.usageArrayOf(certificate.certificate), 
					CertificateRevocationListFactory.distributionPointsOf(certificate.certificate), 
					certificate.revoked);
		} catch (Throwable thrown) {
			throw OperationException.wrap(thrown);
		} finally {
			Closeables.closeQuietly(statement, connection);
		}
	}
	
	@Override
	public void setRevoked(String name, CertificateScope scope, boolean revoked) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(sqlStrings[14]);
			statement.setInt(1, revoked ? 1 : 0);
			statement.setString(2, scope.toString());
			statement.setString(3, name);
			int updatedRows = statement.executeUpdate();
			if (updatedRows == 0) {
				throw new NotFoundException();
			}
		} catch (Throwable thrown) {
			throw OperationException.wrap(thrown);
		} finally {
			Closeables.closeQuietly(statement, connection);
		}
	}
	
	@Override
	public void removeCertificate(String name, CertificateScope scope) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(sqlStrings[22]);
			statement.setString(1, scope.toString());
			statement.setString(2, name);
			statement.executeUpdate();
		} catch (Throwable thrown) {
			throw OperationException.wrap(thrown);
		} finally {
			Closeables.closeQuietly(statement, connection);
		}
	}
	
	@Override
	public void removeAllCertificates(CertificateScope scope) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(sqlStrings[6]);
			statement.setString(1, scope.toString());
			statement.executeUpdate();
		} catch (Throwable thrown) {
			throw OperationException.wrap(thrown);
		} finally {
			Closeables.closeQuietly(statement, connection);
		}
	}
	
	private boolean existsWithConnection(String name, CertificateScope scope, 
			Connection connection) throws Exception {
		PreparedStatement statement = null;
		ResultSet results = null;
		try {
			statement = connection.prepareStatement(sqlStrings[23]);
			statement.setString(1, scope.toString());
			statement.setString(2, name.toUpperCase());
			results = statement.executeQuery();
			return results.next();
		} catch (Throwable thrown) {
			throw OperationException.wrap(thrown);
		} finally {
			Closeables.closeQuietly(results, statement);
		}
	}
	
	private CertificateSummary readCertificateSummary(ResultSet results) throws Exception {
		String name = results.getString(sqlStrings[10]);
		boolean revoked = results.getInt(sqlStrings[0]) != 0;
		X509Certificate certificate = readX509Certificate(results);
		return new CertificateSummary(
				name, 
				certificate.getPublicKey().getAlgorithm(), 
				KeyLengths.lengthOf(certificate.getPublicKey()), 
				certificate.getSerialNumber().toString(), 
				certificate.getIssuerDN().getName(), 
				certificate.getSubjectDN().getName(), 
				certificate.getNotBefore().getTime(), 
				certificate.getNotAfter().getTime(), 
				HexFormatter.toHex(certificate.getSignature(), ""), 
				certificate.getSigAlgName(), 
				KeyUsage.usageArrayOf(certificate), 
				ExtendedKeyUsage.usageArrayOf(certificate), 
				CertificateRevocationListFactory.distributionPointsOf(certificate), 
				revoked);
	}
	
	private HostCertificate readHostCertificate(ResultSet results) throws Exception {
		String name = results.getString(sqlStrings[12]);
		boolean revoked = results.getInt(sqlStrings[9]) != 0;
		X509Certificate certificate = readX509Certificate(results);
		return new HostCertificate(name, certificate, revoked);		
	}
	
	private X509Certificate readX509Certificate(ResultSet results) 
			throws SQLException, IOException {
		byte[] encodedCertificate = results.getBytes(sqlStrings[1]);
		return CertificateCodec.readCertificate(
				new ByteArrayInputStream(encodedCertificate), null);
	}
	
	private byte[] encodeCertificate(X509Certificate certificate) throws Exception {
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		CertificateCodec.writeCertificate(certificate, byteOutput);
		return byteOutput.toBytes();
	}
}
