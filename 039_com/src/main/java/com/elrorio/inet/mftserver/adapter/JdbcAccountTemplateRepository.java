package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateInfo;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateRepository;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Closer;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.OperationException;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcAccountTemplateRepository extends JdbcRepository implements AccountTemplateRepository {

	public static final ObjectMapper mapper;
	private final SqlEntityTagRepository tagRepository;
	private static final String[] strings;

	// Decodes the class's string table, chunk by chunk, from two encoded sections.
	static {
		String[] decoded = new String[25];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = 'C';
		int position = -1;
		int key = 109;
		boolean secondSection = false;
		while (true) {
			position++;
			String chunk = data.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 3;
						break;
					case 1:
						mask = 96;
						break;
					case 2:
						mask = 7;
						break;
					case 3:
						mask = 15;
						break;
					case 4:
						mask = 97;
						break;
					case 5:
						mask = 28;
						break;
					default:
						mask = 62;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondSection) {
				break;
			}
			secondSection = true;
			data = "";
			dataLength = "".length();
			chunkLength = ';';
			position = -1;
			key = 102;
		}
		strings = decoded;
	}

	static {
		mapper = new ObjectMapper()
				.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
				.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.addMixIn(AccountTemplate.class, AccountTemplateMixIn.class);
		mapper.addMixIn(VirtualFileDescriptor.class, VirtualFileDescriptorMixIn.class);
		mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
		mapper.addMixIn(LoginRedirection.class, LoginRedirectionMixIn.class);
		mapper.addMixIn(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
		mapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
	}

	public JdbcAccountTemplateRepository(DataSource dataSource) {
		super(dataSource, strings[1], strings[7]);
		this.tagRepository = new SqlEntityTagRepository(dataSource);
	}

	@Override
	public void clear() throws OperationException {
		Connection connection = null;
		Statement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			statement = connection.createStatement();
			rs = statement.executeQuery(strings[0]);
		} catch (Exception e) {
			throw OperationException.wrap(e);
		} finally {
			Closer.close(rs, statement, connection);
		}
	}

	public void copyTo(JdbcAccountTemplateRepository atr) throws OperationException {
		Connection connection = null;
		Connection destinationConnection = null;
		Statement source = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			destinationConnection = atr.getConnection();
			destinationConnection.setAutoCommit(false);
			source = connection.createStatement();
			rs = source.executeQuery(strings[20]);
			while (rs.next()) {
				PreparedStatement destination = destinationConnection.prepareStatement(strings[21]);
				try {
					destination.setString(1, rs.getString(strings[9]));
					destination.setString(2, rs.getString(strings[10]));
					destination.setString(3, rs.getString(strings[16]));
					destination.setBytes(4, rs.getBytes(strings[19]));
					destination.executeUpdate();
				} finally {
					Closer.close(destination);
				}
			}
			destinationConnection.commit();
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		} finally {
			Closer.close(rs, source, connection);
			Closer.close(destinationConnection);
		}
	}

	@Override
	public List<String> listNames(String tenant, String... tags) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			connection = getConnection();
			EntityTagFilter tagFilter = new EntityTagFilter(strings[9], tenant,
					SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
			statement = connection.prepareStatement(strings[4] +
					tagFilter.toSql());
			statement.setString(1, tenant);
			tagFilter.bind(statement, 2);
			rs = statement.executeQuery();
			List<String> s = new LinkedList<>();
			while (rs.next()) {
				String name = rs.getString(strings[9]);
				s.add(name);
			}
			return s;
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		} finally {
			Closer.close(rs, statement, connection);
		}
	}

	@Override
	public List<AccountTemplateInfo> listInfo(String s, String... tags) throws OperationException {
		Connection connection = null;
		ResultSet rs = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			EntityTagFilter tagFilter = new EntityTagFilter(strings[24], s,
					SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
			statement = connection.prepareStatement(strings[23] +
					tagFilter.toSql());
			statement.setString(1, s);
			tagFilter.bind(statement, 2);
			rs = statement.executeQuery();
			List<AccountTemplateInfo> info = new LinkedList<>();
			while (rs.next()) {
				AccountTemplateInfo a = toInfo(rs);
				a.setTags(tagRepository.getTags(s, a.getName(),
						SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, connection));
				info.add(a);
			}
			return info;
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		} finally {
			Closer.close(rs, statement, connection);
		}
	}

	private AccountTemplateInfo toInfo(ResultSet rs) throws Exception {
		String name = rs.getString(strings[9]);
		return new AccountTemplateInfo(name);
	}

	@Override
	public Page<AccountTemplate> getPage(String s, PageRequest pageRequest, String... tags) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			EntityTagFilter tagFilter = new EntityTagFilter(strings[9], s,
					SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
			SelectionStatement selectionStatement = SelectionFactory.create(pageRequest);
			int count = count(s, tagFilter, selectionStatement, connection);
			String baseStatement = strings[15] + tagFilter.toSql()
					+ selectionStatement.andFilterStatement() + selectionStatement.orderStatement();
			statement = connection.prepareStatement(baseStatement, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			statement.setString(1, s);
			selectionStatement.setup(statement, tagFilter.bind(statement, 2));
			rs = statement.executeQuery();
			rs.absolute(pageRequest.recordIndex);
			List<AccountTemplate> templates = new LinkedList<>();
			for (int i = 0; i < pageRequest.count && rs.next(); i++) {
				templates.add(toTemplate(rs));
			}
			return new Page<>(pageRequest.recordIndex, count, templates);
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		} finally {
			Closer.close(rs, statement, connection);
		}
	}

	private int count(String s, EntityTagFilter tagFilter, SelectionStatement selectionStatement,
						   Connection connection) throws Exception {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.prepareStatement(strings[8] +
					tagFilter.toSql() + selectionStatement.andFilterStatement());
			statement.setString(1, s);
			selectionStatement.setup(statement, tagFilter.bind(statement, 2));
			rs = statement.executeQuery();
			if (rs.next()) {
				return rs.getInt(1);
			}
			return 0;
		} finally {
			Closer.close(rs, statement);
		}
	}

	@Override
	public AccountTemplate findTemplate(String s, String s1) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(strings[22]);
			statement.setString(1, s1);
			statement.setString(2, s);
			rs = statement.executeQuery();
			if (!rs.next()) {
				throw new NotFoundException();
			}
			return toTemplate(rs);
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		} finally {
			Closer.close(rs, statement, connection);
		}
	}

	@Override
	public AccountTemplate findTemplateWithTags(String s, String s1, String... tags) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			EntityTagFilter tagFilter = new EntityTagFilter(strings[9], s,
					SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
			statement = connection.prepareStatement(strings[17] +
					tagFilter.toSql());
			statement.setString(1, s1);
			statement.setString(2, s);
			tagFilter.bind(statement, 3);
			rs = statement.executeQuery();
			if (!rs.next()) {
				throw new NotFoundException();
			}
			return toTemplate(rs);
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		} finally {
			Closer.close(rs, statement, connection);
		}
	}

	@Override
	public AccountTemplate create(String s, AccountTemplate accountTemplate) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			if (exists(accountTemplate.getName(), s, connection)) {
				throw new AlreadyExistsException(String.format(strings[13], accountTemplate.getName()));
			}
			incrementVersion(accountTemplate);
			statement = connection.prepareStatement(strings[6]);
			statement.setString(1, accountTemplate.getName());
			statement.setString(2, s);
			statement.setString(3, Integer.toString(accountTemplate.getVersion()));
			statement.setBytes(4, mapper.writeValueAsBytes(accountTemplate));
			statement.executeUpdate();
			tagRepository.saveTags(s, accountTemplate.getName(),
					SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, accountTemplate.getTags(), connection);
			connection.commit();
			return accountTemplate;
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		} finally {
			Closer.close(statement, connection);
		}
	}

	@Override
	public AccountTemplate update(String s, AccountTemplate accountTemplate) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			int oldVersion = incrementVersion(accountTemplate);
			statement = connection.prepareStatement(strings[3]);
			statement.setString(1, Integer.toString(accountTemplate.getVersion()));
			statement.setBytes(2, mapper.writeValueAsBytes(accountTemplate));
			statement.setString(3, accountTemplate.getName());
			statement.setString(4, s);
			statement.setString(5, Integer.toString(oldVersion));
			int count = statement.executeUpdate();
			if (count == 0) {
				throw new VersionConflictException();
			}
			tagRepository.saveTags(s, accountTemplate.getName(),
					SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, accountTemplate.getTags(), connection);
			connection.commit();
			return accountTemplate;
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		} finally {
			Closer.close(statement, connection);
		}
	}

	@Override
	public void delete(String s, String s1, String... tags) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			tagRepository.verifyTags(s, s1,
					SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags, connection);
			statement = connection.prepareStatement(strings[14]);
			statement.setString(1, s1);
			statement.setString(2, s);
			statement.executeUpdate();
			tagRepository.deleteTags(s, s1,
					SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, connection);
			connection.commit();
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		} finally {
			Closer.close(statement, connection);
		}
	}
	@Override
	public void deleteAll(String tenant) throws OperationException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(strings[18]);
			statement.setString(1, tenant);
			statement.executeUpdate();
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		} finally {
			Closer.close(statement, connection);
		}
	}
	private Integer findVersion(String s, String s1, Connection connection) throws Exception {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.prepareStatement(strings[5]);
			statement.setString(1, s);
			statement.setString(2, s1);
			rs = statement.executeQuery();
			if (rs.next()) {
				return new Integer(rs.getString(strings[11]));
			} else {
				return null;
			}
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		} finally {
			Closer.close(rs, statement);
		}
	}

	private int incrementVersion(AccountTemplate accountTemplate) {
		int oldVersion = accountTemplate.getVersion();
		accountTemplate.setVersion(oldVersion + 1);
		return oldVersion;
	}

	private boolean exists(String s, String s1, Connection connection) throws Exception {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.prepareStatement(strings[2]);
			statement.setString(1, s.toUpperCase());
			statement.setString(2, s1);
			rs = statement.executeQuery();
			return rs.next();
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		} finally {
			Closer.close(rs, statement);
		}
	}

	private AccountTemplate toTemplate(ResultSet rs) throws Exception {
		byte[] bytes = rs.getBytes(strings[12]);
		AccountTemplate accountTemplate = mapper.readValue(bytes, AccountTemplate.class);
		return accountTemplate;
	}

}
