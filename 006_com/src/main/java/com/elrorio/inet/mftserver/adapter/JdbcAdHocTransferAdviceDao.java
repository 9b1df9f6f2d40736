package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.subsystems.AdHocTransferAdviceSubsystem;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.util.Closeables;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.ServiceException;
import com.elrorio.util.StaleRecordException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

public class JdbcAdHocTransferAdviceDao
		extends JdbcRepository
		implements AdHocTransferAdviceSubsystem {

	private static final String[] STRINGS;

	static {
		String[] strings = new String[27];
		int count = decode("", '\u0015', 13, strings, 0);
		decode("", 'G', 85, strings, count);
		STRINGS = strings;
	}

	public static final ObjectMapper mapper = new ObjectMapper()
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public JdbcAdHocTransferAdviceDao(DataSource dataSource) {
		super(dataSource, STRINGS[0], STRINGS[10]);
	}

	@Override
	public void checkStructure() throws ServiceException {
		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;
		try {
			connection = getConnection();
			statement = connection.createStatement();
			resultSet = statement.executeQuery(STRINGS[23]);
		} catch (Exception exception) {
			throw ServiceException.wrap(exception);
		} finally {
			Closeables.closeQuietly(resultSet, statement, connection);
		}
	}

	public void createSchema() throws ServiceException {
        Connection connection = null;
        try {
            connection = getConnection();
            executeStructureScript(connection, STRINGS[21], STRINGS[25]);
        } catch (Exception exception) {
            throw ServiceException.wrap(exception);
        } finally {
        	Closeables.closeQuietly(connection);
        }
    }

	public void copyTo(JdbcAdHocTransferAdviceDao other) throws ServiceException {
		Connection connection = null;
		Connection destinationConnection = null;
		Statement statement = null;
		ResultSet resultSet = null;
		try {
			connection = getConnection();
			destinationConnection = other.getConnection();
			destinationConnection.setAutoCommit(Boolean.FALSE);
			statement = connection.createStatement();
			resultSet = statement.executeQuery(STRINGS[26]);
			while (resultSet.next()) {
				PreparedStatement preparedStatement = destinationConnection.prepareStatement(STRINGS[20]);
				try {
					preparedStatement.setString(1, resultSet.getString(STRINGS[12]));
					preparedStatement.setString(2, resultSet.getString(STRINGS[14]));
					preparedStatement.setString(3, resultSet.getString(STRINGS[9]));
					preparedStatement.setString(4, resultSet.getString(STRINGS[17]));
					preparedStatement.setBytes(5, resultSet.getBytes(STRINGS[16]));
					preparedStatement.executeUpdate();
				} finally {
					Closeables.closeQuietly(preparedStatement);
				}
			}
			destinationConnection.commit();
		} catch (Throwable throwable) {
			throw ServiceException.wrap(throwable);
		} finally {
			Closeables.closeQuietly(resultSet, statement, connection);
			Closeables.closeQuietly(destinationConnection);
		}
	}

	@Override
	public AdHocTransferAdvice getAdvice(String adviceId) throws ServiceException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(STRINGS[18]);
			statement.setString(1, adviceId);
			resultSet = statement.executeQuery();
			if (!resultSet.next()) {
				throw new RecordNotFoundException(String.format(STRINGS[7], adviceId));
			}
			return readAdvice(resultSet);
		} catch (Throwable throwable) {
			throw ServiceException.wrap(throwable);
		} finally {
			Closeables.closeQuietly(resultSet, statement, connection);
		}
	}

	@Override
	public AdHocTransferAdvice getAdviceInDomain(String domain, String adviceId) throws ServiceException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(STRINGS[5]);
			statement.setString(1, domain);
			statement.setString(2, adviceId);
			resultSet = statement.executeQuery();
			if (!resultSet.next()) {
				throw new RecordNotFoundException(String.format(STRINGS[3], domain));
			}
			return readAdvice(resultSet);
		} catch (Throwable throwable) {
			throw ServiceException.wrap(throwable);
		} finally {
			Closeables.closeQuietly(resultSet, statement, connection);
		}
	}

	@Override
	public long countAdvices(String domain) throws ServiceException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(STRINGS[1]);
			statement.setString(1, domain);
			resultSet = statement.executeQuery();
			return resultSet.next() ? resultSet.getLong(1) : 0L;
		} catch (Throwable throwable) {
			throw ServiceException.wrap(throwable);
		} finally {
			Closeables.closeQuietly(resultSet, statement, connection);
		}
	}

	@Override
	public List<AdHocTransferAdvice> listDomainAdvices(String domain) throws ServiceException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(STRINGS[11]);
			statement.setString(1, domain);
			resultSet = statement.executeQuery();
			List<AdHocTransferAdvice> advices = new LinkedList<>();
			while (resultSet.next()) {
				advices.add(readAdvice(resultSet));
			}
			return advices;
		} catch (Throwable throwable) {
			throw ServiceException.wrap(throwable);
		} finally {
			Closeables.closeQuietly(resultSet, statement, connection);
		}
	}

	@Override
	public List<AdHocTransferAdvice> listAdvicesInRange(String domain, long from, long to) throws ServiceException {
		return listDomainAdvices(domain)
				.stream()
				.filter(v -> from <= v.getDispatchTime() && v.getDispatchTime() < to)
				.collect(Collectors.toList());
	}

	@Override
	public List<AdHocTransferAdvice> listAdvicesByFilter(String domain, String filter) throws ServiceException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(STRINGS[22]);
			statement.setString(1, domain);
			statement.setString(2, filter);
			resultSet = statement.executeQuery();
			List<AdHocTransferAdvice> advices = new LinkedList<>();
			while (resultSet.next()) {
				advices.add(readAdvice(resultSet));
			}
			return advices;
		} catch (Throwable throwable) {
			throw ServiceException.wrap(throwable);
		} finally {
			Closeables.closeQuietly(resultSet, statement, connection);
		}
	}

	@Override
	public List<AdHocTransferAdvice> listAdvicesByType(String domain, AdHocTransferType adviceType) throws ServiceException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(STRINGS[19]);
			statement.setString(1, domain);
			statement.setString(2, adviceType.name());
			resultSet = statement.executeQuery();
			List<AdHocTransferAdvice> advices = new LinkedList<>();
			while (resultSet.next()) {
				advices.add(readAdvice(resultSet));
			}
			return advices;
		} catch (Throwable throwable) {
			throw ServiceException.wrap(throwable);
		} finally {
			Closeables.closeQuietly(resultSet, statement, connection);
		}
	}

	@Override
	public AdHocTransferAdvice saveAdvice(String domain, AdHocTransferAdvice advice) throws ServiceException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(STRINGS[8]);
			statement.setString(1, advice.getId());
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				update(advice, connection);
			} else {
				insert(domain, advice, connection);
			}
			return advice;
		} catch (Throwable throwable) {
			throw ServiceException.wrap(throwable);
		} finally {
			Closeables.closeQuietly(resultSet, statement, connection);
		}
	}

	@Override
	public void deleteAdvice(String adviceId) throws ServiceException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(STRINGS[24]);
			statement.setString(1, adviceId);
			statement.executeUpdate();
		} catch (Throwable throwable) {
			throw ServiceException.wrap(throwable);
		} finally {
			Closeables.closeQuietly(statement, connection);
		}
	}

	@Override
	public void moveAdvice(String adviceId, String targetDomain) throws ServiceException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(STRINGS[15]);
			statement.setString(1, adviceId);
			statement.setString(2, targetDomain);
			statement.executeUpdate();
		} catch (Throwable throwable) {
			throw ServiceException.wrap(throwable);
		} finally {
			Closeables.closeQuietly(statement, connection);
		}
	}

	@Override
	public void deleteDomain(String domain) throws ServiceException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(STRINGS[2]);
			statement.setString(1, domain);
			statement.executeUpdate();
		} catch (Throwable throwable) {
			throw ServiceException.wrap(throwable);
		} finally {
			Closeables.closeQuietly(statement, connection);
		}
	}

	private void insert(String domain, AdHocTransferAdvice advice, Connection connection) throws Exception {
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(STRINGS[13]);
			statement.setString(1, advice.getId());
			statement.setString(2, domain);
			statement.setString(3, advice.getAccount());
			statement.setString(4, advice.getType().name());
			statement.setBytes(5, mapper.writeValueAsBytes(advice));
			statement.executeUpdate();
		} finally {
			Closeables.closeQuietly(statement);
		}
	}

	private void update(AdHocTransferAdvice advice, Connection connection) throws Exception {
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(STRINGS[4]);
			statement.setString(1, advice.getAccount());
			statement.setBytes(2, mapper.writeValueAsBytes(advice));
			statement.setString(3, advice.getId());
			if (statement.executeUpdate() == 0) {
				throw new StaleRecordException();
			}
		} finally {
			Closeables.closeQuietly(statement);
		}
	}

	private AdHocTransferAdvice readAdvice(ResultSet resultSet) throws Exception {
		byte[] adviceBytes = resultSet.getBytes(STRINGS[6]);
		return mapper.readValue(adviceBytes, AdHocTransferAdvice.class);
	}

	// Splits the packed data into length-prefixed segments, unmasks each one and stores it from index on.
	private static int decode(String data, int firstLength, int key, String[] target, int index) {
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= data.length()) {
				return index;
			}
			length = data.charAt(position++);
		}
	}

	private static int mask(int slot) {
		switch (slot) {
			case 0:
				return 91;
			case 1:
				return 123;
			case 2:
				return 22;
			case 3:
				return 16;
			case 4:
				return 105;
			case 5:
				return 71;
			default:
				return 63;
		}
	}
}
