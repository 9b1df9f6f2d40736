package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.ReverseProxyRepository;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.WrappedException;
import com.elrorio.inet.mftserver.operation.EntityAlreadyExistsException;
import com.elrorio.util.EntityNotFoundException;
import com.elrorio.util.ResourceUtils;
import com.elrorio.util.VersionConflictException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcDescriptorStore extends JdbcRepository implements ReverseProxyRepository {

	private static final String[] strings;

	// Decodes the string table: two chunks of length-prefixed entries, each chunk XORed with its own key.
	static {
		String[] decoded = new String[33];
		int count = 0;
		String chunk = "";
		int chunkLength = "".length();
		char entryLength = '3';
		int position = -1;
		int key = 101;
		boolean lastChunk = false;
		while (true) {
			char[] chars = chunk.substring(++position, position + entryLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 122;
						break;
					case 1:
						mask = 22;
						break;
					case 2:
						mask = 52;
						break;
					case 3:
						mask = 66;
						break;
					case 4:
						mask = 7;
						break;
					case 5:
						mask = 28;
						break;
					default:
						mask = 118;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((position += entryLength) < chunkLength) {
				entryLength = chunk.charAt(position);
				continue;
			}
			if (lastChunk) {
				break;
			}
			chunk = "";
			chunkLength = "".length();
			entryLength = 'M';
			position = -1;
			key = 117;
			lastChunk = true;
		}
		strings = decoded;
	}

	public static final ObjectMapper mapper = new ObjectMapper()
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	static {
		mapper.addMixIn(RemoteResourceDescriptor.class, RemoteResourceDescriptorMixIn.class);
		mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
		mapper.addMixIn(RemoteDirectory.class, RemoteDirectoryMixIn.class);
	}

	private final SqlEntityTagRepository tagRepository;

	public JdbcDescriptorStore(DataSource dataSource) {
		super(dataSource, strings[29], strings[2]);
		this.tagRepository = new SqlEntityTagRepository(dataSource);
	}

	@Override
	public void removeAll() throws WrappedException {
		Connection connection = null;
		Statement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			statement = connection.createStatement();
			rs = statement.executeQuery(strings[7]);
		} catch (Exception e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(rs, statement, connection);
		}
	}

	public void copyTo(JdbcDescriptorStore destinationDescriptorStore) throws WrappedException {
		Connection sourceConnection = null;
		Connection destinationConnection = null;
		Statement statement = null;
		ResultSet rs = null;
		try {
			sourceConnection = getConnection();
			destinationConnection = destinationDescriptorStore.getConnection();
			destinationConnection.setAutoCommit(false);
			statement = sourceConnection.createStatement();
			rs = statement.executeQuery(strings[12]);
			while (rs.next()) {
				PreparedStatement copyStatement = destinationConnection.prepareStatement(strings[20]);
				try {
					copyStatement.setString(1, rs.getString(strings[19]));
					copyStatement.setString(2, rs.getString(strings[3]));
					String type = rs.getString(strings[16]);
					copyStatement.setString(3, type != null ? type : "");
					copyStatement.setString(4, rs.getString(strings[26]));
					copyStatement.setString(5, rs.getString(strings[9]));
					copyStatement.setString(6, rs.getString(strings[6]));
					copyStatement.setBytes(7, rs.getBytes(strings[17]));
					copyStatement.executeUpdate();
				} finally {
					ResourceUtils.closeQuietly(copyStatement);
				}
			}
			destinationConnection.commit();
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(rs, statement, sourceConnection);
			ResourceUtils.closeQuietly(destinationConnection);
		}
	}

	// Rewrites every stored descriptor for which CipherUtil.needsEncryption reports true.
	public void reencryptAll() throws WrappedException {
		try (Connection connection = getConnection()) {
			try (Statement statement = connection.createStatement()) {
				try (ResultSet resultSet = statement.executeQuery(strings[25])) {
					while (resultSet.next()) {
						byte[] key = resultSet.getBytes(strings[27]);
						if (CipherUtil.needsEncryption(key)) {
							String name = resultSet.getString(strings[5]);
							String serverId = resultSet.getString(strings[11]);
							try (Connection c = getConnection()) {
								try (PreparedStatement updateStatement = c.prepareStatement(strings[28])) {
									updateStatement.setBytes(1, CipherUtil.encrypt(key, name));
									updateStatement.setString(2, name);
									updateStatement.setString(3, serverId);
									updateStatement.executeUpdate();
								}
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		}
	}

	@Override
	public List<String> listNames(String serverId, String... tags) throws WrappedException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			EntityTagFilter entityTagFilter = new EntityTagFilter(strings[5], serverId, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
			String sql = strings[13] + entityTagFilter.sqlCondition();
			statement = connection.prepareStatement(sql);
			statement.setString(1, serverId);
			entityTagFilter.setParameters(statement, 2);
			rs = statement.executeQuery();
			List<String> result = new LinkedList<>();
			while (rs.next()) {
				String name = rs.getString(strings[5]);
				result.add(name);
			}
			return result;
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(rs, statement, connection);
		}
	}

	@Override
	public int count(String repositoryId) throws WrappedException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(strings[21]);
			statement.setString(1, repositoryId);
			rs = statement.executeQuery();
			return rs.next()
					? rs.getInt(1)
					: 0;
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(rs, statement, connection);
		}
	}

	@Override
	public RemoteResourceDescriptor getDescriptor(String serverId, String name) throws WrappedException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(strings[32]);
			statement.setString(1, serverId);
			statement.setString(2, name);
			rs = statement.executeQuery();
			if (!rs.next()) {
				throw new EntityNotFoundException(String.format(strings[24], name));
			}
			return readDescriptor(rs);
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(rs, statement, connection);
		}
	}

	@Override
	public ResourceDescriptor getDescriptor(String serverId, String name, String... tags) throws WrappedException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			EntityTagFilter entityTagFilter = new EntityTagFilter(strings[5], serverId, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
			String sql = strings[30] + entityTagFilter.sqlCondition();
			statement = connection.prepareStatement(sql);
			statement.setString(1, serverId);
			statement.setString(2, name);
			entityTagFilter.setParameters(statement, 3);
			rs = statement.executeQuery();
			if (!rs.next()) {
				throw new EntityNotFoundException(String.format(strings[23], name));
			}
			return readDescriptor(rs);
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(rs, statement, connection);
		}
	}

	@Override
	public Page<RemoteResourceDescriptor<?>> getPage(String serverId, PageRequest request, String... tags) throws WrappedException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			EntityTagFilter entityTagFilter = new EntityTagFilter(strings[5], serverId, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
			SelectionStatement selectionStatement = SelectionStatementFactory5.create(request);
			int totalCount = countFiltered(serverId, entityTagFilter, selectionStatement, connection);
			String sql = strings[10] + entityTagFilter.sqlCondition() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement();
			statement = connection.prepareStatement(sql, 1004, 1007);
			statement.setString(1, serverId);
			selectionStatement.setup(statement, entityTagFilter.setParameters(statement, 2));
			rs = statement.executeQuery();
			rs.absolute(request.recordIndex);
			List<RemoteResourceDescriptor<?>> result = new LinkedList<>();
			for (int i = 0; i < request.count && rs.next(); i++) {
				RemoteResourceDescriptor<?> descriptor = readDescriptor(rs);
				result.add(descriptor);
			}
			return new Page<>(request.recordIndex, totalCount, result);
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(rs, statement, connection);
		}
	}

	@Override
	public RemoteResourceDescriptor<?> insert(String serverId, RemoteResourceDescriptor<?> descriptor) throws WrappedException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			if (exists(descriptor.getName(), serverId, connection)) {
				throw new EntityAlreadyExistsException(String.format(strings[14], descriptor.getName()));
			}
			incrementVersion(descriptor);
			statement = connection.prepareStatement(strings[22]);
			statement.setString(1, descriptor.getName());
			statement.setString(2, serverId);
			statement.setString(3, descriptor.getHost());
			statement.setString(4, descriptor.getProtocol());
			statement.setString(5, descriptor.getUsername());
			statement.setString(6, Integer.toString(descriptor.getVersion()));
			statement.setBytes(7, CipherUtil.encrypt(mapper.writeValueAsBytes(descriptor), descriptor.getName()));
			statement.executeUpdate();
			tagRepository.updateTags(serverId, descriptor.getName(), SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), connection);
			connection.commit();
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(statement, connection);
		}
		return descriptor;
	}

	@Override
	public RemoteResourceDescriptor update(String serverId, RemoteResourceDescriptor descriptor) throws WrappedException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			int newVersion = incrementVersion(descriptor);
			statement = connection.prepareStatement(strings[4]);
			statement.setString(1, descriptor.getHost());
			statement.setString(2, descriptor.getProtocol());
			statement.setString(3, descriptor.getUsername());
			statement.setString(4, Integer.toString(descriptor.getVersion()));
			statement.setBytes(5, CipherUtil.encrypt(mapper.writeValueAsBytes(descriptor), descriptor.getName()));
			statement.setString(6, descriptor.getName());
			statement.setString(7, serverId);
			statement.setString(8, Integer.toString(newVersion));
			int rowsInserted = statement.executeUpdate();
			if (rowsInserted == 0) {
				throw new VersionConflictException();
			}
			tagRepository.updateTags(serverId, descriptor.getName(), SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), connection);
			connection.commit();
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(statement, connection);
		}
		return descriptor;
	}

	@Override
	public void remove(String serverId, String name, String... tags) throws WrappedException {
		Connection connection = null;
		PreparedStatement deleteDesc = null;
		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			tagRepository.verifyTags(serverId, name, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags, connection);
			deleteDesc = connection.prepareStatement(strings[18]);
			deleteDesc.setString(1, name);
			deleteDesc.setString(2, serverId);
			deleteDesc.executeUpdate();
			tagRepository.removeTags(serverId, name, SqlEntityTagRepository.EntityType.REVERSE_PROXY, connection);
			connection.commit();
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(deleteDesc, connection);
		}
	}

	@Override
	public void deleteByName(String name) throws WrappedException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(strings[0]);
			statement.setString(1, name);
			statement.executeUpdate();
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(statement, connection);
		}
	}

	private int countFiltered(String serverId, EntityTagFilter entityTagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.prepareStatement(strings[8] + entityTagFilter.sqlCondition() + selectionStatement.andFilterStatement());
			statement.setString(1, serverId);
			selectionStatement.setup(statement, entityTagFilter.setParameters(statement, 2));
			rs = statement.executeQuery();
			return rs.next()
					? rs.getInt(1)
					: 0;
		} finally {
			ResourceUtils.closeQuietly(rs, statement);
		}
	}

	private Integer findId(String serverId, String name, Connection connection) throws Exception {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.prepareStatement(strings[1]);
			statement.setString(1, serverId);
			statement.setString(2, name);
			rs = statement.executeQuery();
			if (rs.next()) {
				return new Integer(rs.getString(strings[15]));
			}
			return null;
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(rs, statement);
		}
	}

	private boolean exists(String name, String serverId, Connection connection) throws Exception {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.prepareStatement(strings[31]);
			statement.setString(1, name.toUpperCase());
			statement.setString(2, serverId);
			rs = statement.executeQuery();
			return rs.next();
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.closeQuietly(rs, statement);
		}
	}

	private int incrementVersion(RemoteResourceDescriptor fsDescriptor) {
		int oldVersion = fsDescriptor.getVersion();
		fsDescriptor.setVersion(oldVersion + 1);
		return oldVersion;
	}

	private RemoteResourceDescriptor readDescriptor(ResultSet rs) throws Exception {
		String name = rs.getString(strings[5]);
		byte[] keyBytes = rs.getBytes(strings[27]);
		byte[] key = CipherUtil.decrypt(keyBytes, name);
		return (RemoteResourceDescriptor) mapper.readValue(key, RemoteResourceDescriptor.class);
	}
}
