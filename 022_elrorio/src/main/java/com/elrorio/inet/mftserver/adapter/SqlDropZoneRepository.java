package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.DropZoneService;
import com.elrorio.inet.mftserver.adapter.SqlEntityTagRepository.EntityType;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.RepositoryException;
import com.elrorio.util.ResourceCloser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlDropZoneRepository extends JdbcTable implements DropZoneService {
	
	public static final ObjectMapper objectMapper = new ObjectMapper()
		    									.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
		    									.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false); 
	
	private final SqlEntityTagRepository tagRepository;

	private static final String[] strings;

	// Decodes the string table used by this class.
	static {
		String[] decoded = new String[34];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = 'w';
		int position = -1;
		outer: while (true) {
			int seed = 20;
			position++;
			String part = packed.substring(position, position + partLength);
			int pass = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				boolean checkDone = charCount > 1;
				while (true) {
					if (checkDone) {
						if (charCount <= charIndex) {
							String value = new String(chars).intern();
							switch (pass) {
								case 0:
									decoded[count++] = value;
									if ((position += partLength) < packedLength) {
										partLength = packed.charAt(position);
										break;
									}
									break outer;
								default:
									decoded[count++] = value;
									if ((position += partLength) < packedLength) {
										partLength = packed.charAt(position);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									partLength = 'D';
									position = -1;
									break;
							}
							seed = 114;
							position++;
							part = packed.substring(position, position + partLength);
							pass = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int xorKey = seed;
					int target = charIndex;
					while (true) {
						int mask;
						switch (charIndex % 7) {
							case 0:
								mask = 120;
								break;
							case 1:
								mask = 54;
								break;
							case 2:
								mask = 18;
								break;
							case 3:
								mask = 81;
								break;
							case 4:
								mask = 1;
								break;
							case 5:
								mask = 69;
								break;
							default:
								mask = 77;
								break;
						}
						chars[target] = (char) (chars[target] ^ (xorKey ^ mask));
						charIndex++;
						if (seed != 0) {
							checkDone = true;
							break;
						}
						xorKey = seed;
						target = seed;
					}
				}
			}
		}
		strings = decoded;
	}
	
	public SqlDropZoneRepository(DataSource dataSource) {
		super(dataSource, strings[29], strings[16]);
		tagRepository = new SqlEntityTagRepository(dataSource);
	}
	
	@Override
	public void validate() throws RepositoryException {
		Connection connection = null;
		Statement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			statement = connection.createStatement();
			rs = statement.executeQuery(strings[26]);
		} catch (Exception e) {
			throw RepositoryException.wrap(e);
		} finally {
			ResourceCloser.close(rs, statement, connection);
		}
	}

	public void copyTo(SqlDropZoneRepository dest) throws RepositoryException {

		Connection connection = null;
		Connection targetConnection = null;
		Statement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			targetConnection = dest.getConnection();
			targetConnection.setAutoCommit(false);
			statement = connection.createStatement();
			rs = statement.executeQuery(strings[0]);
			while (rs.next()) {
				PreparedStatement stmt = targetConnection.prepareStatement(strings[22]);
				try {
					stmt.setString(1, rs.getString(strings[27]));
					stmt.setString(2, rs.getString(strings[31]));
					stmt.setString(3, rs.getString(strings[4]));
					stmt.setString(4, rs.getString(strings[30]));
					stmt.setString(5, rs.getString(strings[21]));
					stmt.setString(6, rs.getString(strings[13]));
					stmt.setString(7, rs.getString(strings[17]));
					stmt.setBytes(8, rs.getBytes(strings[23]));
					stmt.executeUpdate();
				} finally {
					ResourceCloser.close(stmt);
				}
			}
			targetConnection.commit();
		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(rs, statement, connection);
			ResourceCloser.close(targetConnection);
		}
	}
	
	@Override
	public List<String> listNames(String tenantID, String... tags) throws RepositoryException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			EntityTagFilter tagFilter = new EntityTagFilter(strings[27], tenantID, EntityType.DROP_ZONE, tags);
			statement = connection.prepareStatement(strings[11] + tagFilter.clause());
			statement.setString(1, tenantID);
			tagFilter.bind(statement, 2);
			rs = statement.executeQuery();
			List<String> zoneNames = new LinkedList<String>();
			while (rs.next()) {
				String name = rs.getString(strings[27]);
				zoneNames.add(name);
			}
			return zoneNames;
		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(rs, statement, connection);
		}
	}

	@Override
	public DropZoneDescriptor getDropZone(String tenantID, String zoneName) throws RepositoryException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			connection = getConnection();
			statement = connection.prepareStatement(strings[33]);
			statement.setString(1, tenantID);
			statement.setString(2, zoneName);
			rs = statement.executeQuery();
			if (!rs.next()) {
				throw new NotFoundException();
			}
			return readZone(rs);
		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(rs, statement, connection);
		}
	}

	@Override
	public DropZoneDescriptor findDropZone(String tenantID, String zoneName, String... tags) throws RepositoryException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			EntityTagFilter tagFilter = new EntityTagFilter(strings[27], tenantID, EntityType.DROP_ZONE, tags);
			statement = connection.prepareStatement(strings[15] + tagFilter.clause());
			statement.setString(1, tenantID);
			statement.setString(2, zoneName);
			tagFilter.bind(statement, 3);
			rs = statement.executeQuery();
			if (!rs.next()) {
				throw new NotFoundException();
			}
			return readZone(rs);
		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(rs, statement, connection);
		}
	}
	
	@Override
	public DropZoneDescriptor getDropZoneFor(String accountName, String vzName, String ubName, String... tags) throws RepositoryException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			connection = getConnection();
			EntityTagFilter tagFilter = new EntityTagFilter(strings[27], accountName, EntityType.DROP_ZONE, tags);

			statement = connection.prepareStatement(strings[10] + tagFilter.clause());
			statement.setString(1, accountName);
			statement.setString(2, vzName);
			statement.setString(3, ubName);
			tagFilter.bind(statement, 4);
			
			rs = statement.executeQuery();
			if (!rs.next()) {
				throw new NotFoundException();
			}
			return readZone(rs);
		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(rs, statement, connection);
		}
	}

	@Override
	public Page<DropZoneDescriptor> listDropZones(String tenantID, PageRequest req, String... tags) throws RepositoryException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			EntityTagFilter tagFilter = new EntityTagFilter(strings[19], tenantID, EntityType.DROP_ZONE, tags);
			SelectionStatement selectStmt = SelectionStatementFactory.create(req);
			int totalCount = countZonesFiltered(tenantID, tagFilter, selectStmt, connection);
			statement = connection.prepareStatement(strings[2] + tagFilter.clause() + selectStmt.andFilterStatement() + selectStmt.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			statement.setString(1, tenantID);
			selectStmt.setup(statement, tagFilter.bind(statement, 2));

			rs = statement.executeQuery();
			rs.absolute(req.recordIndex);
			List<DropZoneDescriptor> descriptors = new LinkedList<DropZoneDescriptor>();
			for (int i = 0; i < req.count; i++) {
				if (!rs.next())
					break;
				DropZoneDescriptor descriptor = readZone(rs);
				descriptors.add(descriptor);
			}
			return new Page<DropZoneDescriptor>(req.recordIndex, totalCount, descriptors);
		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(rs, statement, connection);
		}
	}
	
	@Override
	public Page<DropZoneDescriptor> searchDropZones(String tenantID, String searchText, PageRequest req, String... tags) throws RepositoryException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			EntityTagFilter tagFilter = new EntityTagFilter(strings[27], tenantID, EntityType.DROP_ZONE, tags);
			SelectionStatement selectStmt = SelectionStatementFactory.create(req);
			int totalCount = countMatchingZones(tenantID, searchText, tagFilter, selectStmt, connection);
			statement = connection.prepareStatement(strings[9] + tagFilter.clause() + selectStmt.andFilterStatement() + selectStmt.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			statement.setString(1, tenantID);
			statement.setString(2, searchText);
			selectStmt.setup(statement, tagFilter.bind(statement, 3));
			rs = statement.executeQuery();
			rs.absolute(req.recordIndex);
			List<DropZoneDescriptor> ubds = new LinkedList<DropZoneDescriptor>();
			for (int i = 0; i < req.count; i++) {
				if (!rs.next())
					break;
				DropZoneDescriptor ubd = readZone(rs);
				ubds.add(ubd);
			}
			return new Page<DropZoneDescriptor>(req.recordIndex, totalCount, ubds);
		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(rs, statement, connection);
		}
	}
	
	@Override
	public Page<DropZoneDescriptor> browseDropZones(String tenantID, String directory, PageRequest req, String... tags) throws RepositoryException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			EntityTagFilter tagFilter = new EntityTagFilter(strings[27], tenantID, EntityType.DROP_ZONE, tags);
			SelectionStatement selectStmt = SelectionStatementFactory.create(req);
			int totalCount = countZonesMatching(tenantID, directory, tagFilter, selectStmt, connection);
			statement = connection.prepareStatement(strings[3] + tagFilter.clause() + selectStmt.andFilterStatement() + selectStmt.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			statement.setString(1, tenantID);
			statement.setString(2, directory);
			selectStmt.setup(statement, tagFilter.bind(statement, 3));
			rs = statement.executeQuery();
			rs.absolute(req.recordIndex);
			List<DropZoneDescriptor> ubds = new LinkedList<DropZoneDescriptor>();
			for (int i = 0; i < req.count; i++) {
				if (!rs.next())
					break;
				DropZoneDescriptor ubd = readZone(rs);
				ubds.add(ubd);
			}
			return new Page<DropZoneDescriptor>(req.recordIndex, totalCount, ubds);
		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(rs, statement, connection);
		}
	}

	@Override
	public int countDropZones(String tenantID, String accountId, String... tags) throws RepositoryException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			EntityTagFilter tagFilter = new EntityTagFilter(strings[27], tenantID, EntityType.DROP_ZONE, tags);
			statement = connection.prepareStatement(strings[24] + tagFilter.clause());
			statement.setString(1, tenantID);
			statement.setString(2, accountId);
			tagFilter.bind(statement, 3);
			rs = statement.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;

		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(rs, statement, connection);
		}
	}

	@Override
	public DropZoneDescriptor createDropZone(String tenantID, DropZoneDescriptor ubd) throws RepositoryException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			if (zoneExists(ubd.getZoneName(), tenantID, connection))
				throw new AlreadyExistsException(String.format(strings[14], ubd.getZoneName()));
			bumpVersion(ubd);
			statement = connection.prepareStatement(strings[18]);
			statement.setString(1, ubd.getZoneName());
			statement.setString(2, tenantID);
			statement.setString(3, ubd.getAccountName());
			statement.setString(4, ubd.getVirtualZoneDirectory());
			statement.setString(5, ubd.getUrlBrandingName());
			statement.setString(6, ubd.getOwner());
			statement.setString(7, Integer.toString(ubd.getVersion()));
			statement.setBytes(8, objectMapper.writeValueAsBytes(ubd));
			statement.executeUpdate();
			tagRepository.saveTags(tenantID, ubd.getZoneName(), EntityType.DROP_ZONE, ubd.getTags(), connection);
			connection.commit();
			return ubd;
		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(statement, connection);
		}
	}

	@Override
	public DropZoneDescriptor updateDropZone(String tenantID, DropZoneDescriptor ubd) throws RepositoryException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			DropZoneDescriptor existingUbd = getDropZone(tenantID, ubd.getZoneName());
			int existingVersion = bumpVersion(ubd);
			statement = connection.prepareStatement(strings[8]);
			statement.setString(1, ubd.getAccountName());
			statement.setString(2, ubd.getVirtualZoneDirectory());
			statement.setString(3, ubd.getUrlBrandingName());
			statement.setString(4, ubd.getOwner());
			statement.setString(5, Integer.toString(ubd.getVersion()));
			statement.setBytes(6, objectMapper.writeValueAsBytes(ubd));
			statement.setString(7, ubd.getZoneName());
			statement.setString(8, tenantID);
			statement.setString(9, Integer.toString(existingVersion));
			int affectedCount = statement.executeUpdate();
			if (affectedCount == 0)
				throw new ConcurrentUpdateException();
			tagRepository.saveTags(tenantID, ubd.getZoneName(), EntityType.DROP_ZONE, ubd.getTags(), connection);
			connection.commit();
			return existingUbd;
		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(statement, connection);
		}
	}

	@Override
	public void removeDropZones(String tenantID, String dropZoneName, String... tags) throws RepositoryException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			tagRepository.verifyTags(tenantID, dropZoneName, EntityType.DROP_ZONE, tags, connection);
			statement = connection.prepareStatement(strings[1]);
			statement.setString(1, dropZoneName);
			statement.setString(2, tenantID);
			statement.executeUpdate();
			tagRepository.removeTags(tenantID, dropZoneName, EntityType.DROP_ZONE, connection);
			connection.commit();
		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(statement, connection);
		}
	}

	@Override
	public void removeDropZone(String dropZoneName) throws RepositoryException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(strings[6]);
			statement.setString(1, dropZoneName);
			statement.executeUpdate();
		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(statement, connection);
		}
	}
	
	private int countZonesFiltered(String tenantID, EntityTagFilter tagFilter, SelectionStatement selectStmt, Connection connection) throws Exception {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.prepareStatement(strings[28] + tagFilter.clause() + selectStmt.andFilterStatement());
			statement.setString(1, tenantID);
			selectStmt.setup(statement, tagFilter.bind(statement, 2));

			rs = statement.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		} finally {
			ResourceCloser.close(rs, statement);
		}
	}
	
	private int countMatchingZones(String tenantID, String searchText, EntityTagFilter tagFilter, SelectionStatement selectStmt, Connection connection) throws Exception {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.prepareStatement(strings[5] + tagFilter.clause() + selectStmt.andFilterStatement());
			statement.setString(1, tenantID);
			statement.setString(2, searchText);
			selectStmt.setup(statement, tagFilter.bind(statement, 3));

			rs = statement.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;

		} finally {
			ResourceCloser.close(rs, statement);
		}
	}
	
	private int countZonesMatching(String tenantID, String directory, EntityTagFilter tagFilter, SelectionStatement selectStmt, Connection connection) throws Exception {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.prepareStatement(strings[32] + tagFilter.clause() + selectStmt.andFilterStatement());
			statement.setString(1, tenantID);
			statement.setString(2, directory);
			selectStmt.setup(statement, tagFilter.bind(statement, 3));

			rs = statement.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		} finally {
			ResourceCloser.close(rs, statement);
		}
	}

	private Integer findVersion(String tenantID, String zoneName, Connection connection) throws Exception {

		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			statement = connection.prepareStatement(strings[12]);
			statement.setString(1, tenantID);
			statement.setString(2, zoneName);
			rs = statement.executeQuery();
			return rs.next() ? new Integer(rs.getString(strings[20])) : null;
		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(rs, statement);
		}
	}
	
	private boolean zoneExists(String zoneName, String tenantID, Connection connection) throws Exception {
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			statement = connection.prepareStatement(strings[25]);
			statement.setString(1, zoneName.toUpperCase());
			statement.setString(2, tenantID);
			rs = statement.executeQuery();
			return rs.next();
		} catch (Throwable t) {
			throw RepositoryException.wrap(t);
		} finally {
			ResourceCloser.close(rs, statement);
		}
	}
	
	private int bumpVersion(DropZoneDescriptor ubd) {
		int existingVersion = ubd.getVersion();
		ubd.setVersion(existingVersion + 1);
		return existingVersion;
	}

	private DropZoneDescriptor readZone(ResultSet rs) throws Exception {
		return objectMapper.readValue(rs.getBytes(strings[7]), DropZoneDescriptor.class);
	}
}
