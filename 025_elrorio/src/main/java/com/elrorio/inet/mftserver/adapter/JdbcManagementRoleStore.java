package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileBatch;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainAccess;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.elrorio.inet.mftserver.operation.ManagementRoleRepository;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceUtils;
import com.elrorio.util.StorageException;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.PermissionMixIn;

public class JdbcManagementRoleStore extends JdbcRepository implements ManagementRoleRepository {
	public static final ObjectMapper objectMapper;
	private final SqlEntityTagRepository entityTagRepository;
	private final UserGroupsAdapter permissionRepository;
	private static final String[] strings;

	static {
		// decodes the packed string table
		String[] decoded = new String[23];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '.';
		int offset = -1;
		decode: while (true) {
			int key = 123;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int mode = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int seed = key;
				int ready;
				if (charCount <= 1) {
					ready = 0;
				} else {
					ready = 1;
				}
				while (true) {
					if (ready != 0) {
						if (limit <= index) {
							String value = new String(buffer).intern();
							switch (mode) {
								case 0: {
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									break decode;
								}
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue decode;
									}
									packed = "";
									packedLength = ""
											.length();
									chunkLength = '4';
									offset = -1;
									break;
							}
							key = 106;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						ready = 0;
						continue;
					}
					int mask = seed;
					char[] target = buffer;
					int position = index;
					while (true) {
						char ch = target[position];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 65;
								break;
							case 1:
								salt = 120;
								break;
							case 2:
								salt = 126;
								break;
							case 3:
								salt = 25;
								break;
							case 4:
								salt = 5;
								break;
							case 5:
								salt = 21;
								break;
							default:
								salt = 79;
								break;
						}
						target[position] = (char) (ch ^ (mask ^ salt));
						index++;
						if (seed != 0) {
							ready = 1;
							break;
						}
						mask = seed;
						target = buffer;
						position = seed;
					}
				}
			}
		}
		strings = decoded;
		objectMapper = new ObjectMapper()
				.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
				.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		JdbcManagementRoleStore.objectMapper.addMixIn(Permission.class, PermissionMixIn.class);
	}

	public JdbcManagementRoleStore(DataSource ds) {
		super(ds, strings[2], strings[8]);
		entityTagRepository = new SqlEntityTagRepository(ds);
		permissionRepository = new UserGroupsAdapter(ds);
	}

	@Override
	public void createTables() throws StorageException {
		super.createTables();
		permissionRepository.createTables();
	}

	@Override
	public void dropTables() throws StorageException {
		super.dropTables();
		permissionRepository.dropTables();
	}

	@Override
	public boolean tablesExist() throws StorageException {
		if (!super.tablesExist()) {
			return false;
		} else return permissionRepository.tablesExist();
	}

	@Override
	public void clearAll() throws StorageException {
		Connection connection = null;
		Statement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			statement = connection.createStatement();
			rs = statement.executeQuery(strings[22]);
			permissionRepository.clearAll();
		} catch (Exception e) {
			throw StorageException.wrap(e);
		} finally {
			ResourceUtils.close(rs, statement, connection);
		}
	}

	public void copyFrom(JdbcManagementRoleStore jdbcStore) throws StorageException {
		Connection connection = null;
		Connection jdbcConnection = null;
		String[] flags = FileBatch.getFlags();
		Statement statement = null;
		ResultSet rs = null;

		try {
			connection = getConnection();
			jdbcConnection = jdbcStore.getConnection();
			jdbcConnection.setAutoCommit(false);
			statement = connection.createStatement();
			rs = statement.executeQuery(strings[18]);

			while (rs.next()) {
				PreparedStatement preparedStatement = jdbcConnection.prepareStatement(strings[7]);

				try {
					preparedStatement.setString(1, rs.getString(strings[9]));
					preparedStatement.setString(2, rs.getString(strings[1]));
					preparedStatement.setBytes(3, rs.getBytes(strings[17]));
					preparedStatement.executeUpdate();
				} finally {
					ResourceUtils.close(preparedStatement);
				}

				if (flags != null) {
					return;
				}
			}

			permissionRepository.copyTo(jdbcStore.permissionRepository);
			jdbcConnection.commit();
		} catch (Throwable e) {
			throw StorageException.wrap(e);
		} finally {
			ResourceUtils.close(rs, statement, connection);
			ResourceUtils.close(jdbcConnection);
		}

	}

	@Override
	public void upgradeTables() throws StorageException {
		super.upgradeTables();
		permissionRepository.upgradeTables();
	}

	@Override
	public void repairTables() throws StorageException {
		super.repairTables();
		permissionRepository.repairTables();
	}

	@Override
	public void clear() throws StorageException {
		super.clear();
		permissionRepository.clear();
	}

	@Override
	public boolean hasRole(String roleName) throws StorageException {
		Connection conn = null;

		boolean exists;
		try {
			conn = getConnection();
			exists = findRoleId(roleName, conn) != null;
		} catch (Throwable e) {
			throw StorageException.wrap(e);
		} finally {
			ResourceUtils.close(conn);
		}

		return exists;
	}

	@Override
	public List<String> getRoleNames() throws StorageException {
		Connection connection = null;
		String[] flags = FileBatch.getFlags();
		Statement statement = null;
		ResultSet rs = null;

		List<String> names;
		try {
			connection = getConnection();
			statement = connection.createStatement();
			rs = statement.executeQuery(strings[14]);
			names = new LinkedList<>();

			while (rs.next()) {
				String key = rs.getString(strings[9]);
				if (flags != null) {
					break;
				}
				names.add(key);
			}

		} catch (Throwable e) {
			throw StorageException.wrap(e);
		} finally {
			ResourceUtils.close(rs, statement, connection);
		}

		return names;
	}

	@Override
	public List<ManagementRole> getRoles() throws StorageException {
		Connection connection = null;
		String[] flags = FileBatch.getFlags();
		Statement statement = null;
		ResultSet rs = null;

		List<ManagementRole> roles;
		try {
			connection = getConnection();
			statement = connection.createStatement();
			rs = statement.executeQuery(strings[11]);
			roles = new LinkedList<>();

			while (rs.next()) {
				ManagementRole role = readRole(rs);
				if (flags != null) {
					break;
				}
				roles.add(role);
			}

		} catch (Throwable e) {
			throw StorageException.wrap(e);
		} finally {
			ResourceUtils.close(rs, statement, connection);
		}

		return roles;
	}

	@Override
	public ManagementRole getRole(String roleName) throws StorageException {
		Connection connection = null;

		ManagementRole role;
		try {
			connection = getConnection();
			role = loadRole(roleName, connection);
		} catch (Throwable e) {
			throw StorageException.wrap(e);
		} finally {
			ResourceUtils.close(connection);
		}

		return role;
	}

	@Override
	public List<ManagementRole> getDomainRoles(String domainName) throws StorageException {
		Connection connection = null;
		String[] flags = FileBatch.getFlags();
		PreparedStatement statement = null;
		ResultSet rs = null;

		List<ManagementRole> roles;
		try {
			connection = getConnection();
			SqlWhereClause whereClause = new SqlWhereClause(strings[6], domainName);
			statement = connection.prepareStatement(strings[0] + whereClause.toSql());
			whereClause.bind(statement, 1);
			rs = statement.executeQuery();
			roles = new LinkedList<>();

			while (rs.next()) {
				ManagementRole role = readRole(rs);
				if (flags != null) {
					break;
				}
				roles.add(role);
			}

		} catch (Throwable e) {
			throw StorageException.wrap(e);
		} finally {
			ResourceUtils.close(rs, statement, connection);
		}

		return roles;
	}

	@Override
	public ManagementRole addRole(ManagementRole role) throws StorageException {
		Connection connection = null;
		PreparedStatement statement = null;

		ManagementRole addedRole;
		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			if (roleExists(role.getName(), connection)) {
				throw new AlreadyExistsException(String.format(strings[20], new Object[]{role.getName()}));
			}

			incrementVersion(role);
			statement = connection.prepareStatement(strings[19]);
			statement.setString(1, role.getName());
			statement.setString(2, Integer.toString(role.getVersion()));
			statement.setBytes(3, objectMapper.writeValueAsBytes(role));
			statement.executeUpdate();
			saveDomainAccesses(role, connection);
			connection.commit();
			addedRole = role;
		} catch (Throwable e) {
			throw StorageException.wrap(e);
		} finally {
			ResourceUtils.close(statement, connection);
		}

		return addedRole;
	}

	@Override
	public ManagementRole modifyRole(ManagementRole role) throws StorageException {
		Connection connection = null;

		ManagementRole loadedRole;
		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			loadedRole = loadRole(role.getName(), connection);
			updateRole(role, connection);
			saveDomainAccesses(role, connection);
			connection.commit();
		} catch (Throwable e) {
			throw StorageException.wrap(e);
		} finally {
			ResourceUtils.close(connection);
		}

		return loadedRole;
	}

	@Override
	public void removeDomain(String domainName) throws StorageException {
		String[] flags = FileBatch.getFlags();
		Connection connection = null;

		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			Iterator<ManagementRole> iterator = getAllRoles(connection).iterator();

			ManagementRole role;
			do {
				if (!iterator.hasNext()) {
					entityTagRepository.deleteDomainTags(domainName, SqlEntityTagRepository.EntityType.ROLE, connection);
					connection.commit();
					break;
				}

				role = iterator.next();
				role.removeDomainAccess(domainName);
				updateRole(role, connection);
			} while (flags == null);
		} catch (Throwable e) {
			throw StorageException.wrap(e);
		} finally {
			ResourceUtils.close(connection);
		}

	}

	@Override
	public void deleteRole(String roleName) throws StorageException {
		Connection connection = null;
		PreparedStatement statement = null;

		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			permissionRepository.removeRole(roleName, connection);
			statement = connection.prepareStatement(strings[16]);
			statement.setString(1, roleName);
			statement.executeUpdate();
			entityTagRepository.deleteEntityTags(SqlEntityTagRepository.EntityType.ROLE, roleName, connection);
			connection.commit();
		} catch (Throwable e) {
			throw StorageException.wrap(e);
		} finally {
			ResourceUtils.close(statement, connection);
		}

	}

	private List<ManagementRole> getAllRoles(Connection connection) throws StorageException {
		Statement statement = null;
		String[] flags = FileBatch.getFlags();
		ResultSet rs = null;

		List<ManagementRole> roles;
		try {
			statement = connection.createStatement();
			rs = statement.executeQuery(strings[15]);
			roles = new LinkedList<>();

			while (rs.next()) {
				ManagementRole role = readRole(rs);
				if (flags != null) {
					break;
				}
				roles.add(role);
			}

		} catch (Throwable e) {
			throw StorageException.wrap(e);
		} finally {
			ResourceUtils.close(rs, statement);
		}

		return roles;
	}

	private ManagementRole loadRole(String roleName, Connection conn) throws Exception {
		PreparedStatement ps = null;
		ResultSet rs = null;

		ManagementRole role;
		try {
			ps = conn.prepareStatement(strings[21]);
			ps.setString(1, roleName);
			rs = ps.executeQuery();

			try {
				if (!rs.next()) {
					throw new NotFoundException(String.format(strings[10], new Object[]{roleName}));
				}
			} catch (Exception e) {
				throw wrapException(e);
			}

			role = readRole(rs);
		} finally {
			ResourceUtils.close(rs, ps);
		}

		return role;
	}

	private void updateRole(ManagementRole role, Connection conn) throws Exception {
		PreparedStatement ps = null;

		try {
			int oldVersion = incrementVersion(role);
			ps = conn.prepareStatement(strings[5]);
			ps.setString(1, Integer.toString(role.getVersion()));
			ps.setBytes(2, objectMapper.writeValueAsBytes(role));
			ps.setString(3, role.getName());
			ps.setString(4, Integer.toString(oldVersion));
			int rows = ps.executeUpdate();

			try {
				if (rows == 0) {
					throw new VersionConflictException();
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
		} finally {
			ResourceUtils.close(ps);
		}

	}

	private Integer findRoleId(String roleName, Connection conn) throws Exception {
		PreparedStatement ps = null;
		ResultSet rs = null;

		Integer id;
		try {
			ps = conn.prepareStatement(strings[4]);
			ps.setString(1, roleName);
			rs = ps.executeQuery();

			try {
				id = rs.next() ? new Integer(rs.getString(strings[12])) : null;
			} catch (Throwable e) {
				throw wrapException(e);
			}
		} catch (Throwable e) {
			throw StorageException.wrap(e);
		} finally {
			ResourceUtils.close(rs, ps);
		}

		return id;
	}

	public void saveDomainAccesses(ManagementRole role, Connection connection) throws StorageException {
		DomainAccess[] accesses = role.getDomainAccesses();
		String[] flags = FileBatch.getFlags();
		int count = accesses.length;

		for (int i = 0; i < count; ++i) {
			DomainAccess access = accesses[i];
			entityTagRepository.saveTags(access.getDomainName(), role.getName(), SqlEntityTagRepository.EntityType.ROLE, access.getTags(), connection);
			if (flags != null) {
				break;
			}
		}

	}

	private boolean roleExists(String roleName, Connection connection) throws Exception {
		PreparedStatement statement = null;
		ResultSet rs = null;

		boolean found;
		try {
			statement = connection.prepareStatement(strings[13]);
			statement.setString(1, roleName.toUpperCase());
			rs = statement.executeQuery();
			found = rs.next();
		} catch (Throwable e) {
			throw StorageException.wrap(e);
		} finally {
			ResourceUtils.close(rs, statement);
		}

		return found;
	}

	private int incrementVersion(IntVersioned role) {
		int oldVersion = role.getVersion();
		role.setVersion(oldVersion + 1);
		return oldVersion;
	}

	private ManagementRole readRole(ResultSet rs) throws Exception {
		byte[] roleImageBytes = rs.getBytes(strings[3]);
		return objectMapper.readValue(roleImageBytes, ManagementRole.class);
	}

	private static <T extends Throwable> T wrapException(T e) {
		return e;
	}
}
