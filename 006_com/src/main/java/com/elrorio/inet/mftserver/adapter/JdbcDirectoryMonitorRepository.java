package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorStore;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.EntityNotFoundException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.VersionConflictException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

/**
 * JDBC implementation of {@link DirectoryMonitorStore}.
 *
 * <p>This class provides JDBC-based persistence for DirectoryMonitor configurations.
 */
public class JdbcDirectoryMonitorRepository extends JdbcRepository implements DirectoryMonitorStore {

	public static final ObjectMapper objectMapper;
	private static final String[] STRINGS;

	// Decodes the SQL statements, column names and messages used by this class
	static {
		String[] strings = new String[36];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0012';
		int position = -1;
		int key = 85;
		boolean lastBlock = false;
		while (true) {
			position++;
			String part = data.substring(position, position + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 33;
						break;
					case 1:
						mask = 25;
						break;
					case 2:
						mask = 48;
						break;
					case 3:
						mask = 107;
						break;
					case 4:
						mask = 54;
						break;
					case 5:
						mask = 79;
						break;
					default:
						mask = 43;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '<';
			position = -1;
			key = 57;
			lastBlock = true;
		}
		STRINGS = strings;
	}

	static {
		objectMapper = new ObjectMapper();
		objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	private final SqlEntityTagRepository tagRepository;

	public JdbcDirectoryMonitorRepository(DataSource dataSource) {
		super(dataSource, STRINGS[17], STRINGS[4]);
		tagRepository = new SqlEntityTagRepository(dataSource);
	}

	@Override
	public void clearAll() throws WrappedException {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			conn = poolConnection();
			stmt = conn.createStatement();
			String str = STRINGS[31];
			rs = stmt.executeQuery(str);
		} catch (Exception e) {
			throw WrappedException.wrap(e);
		} finally {
			JdbcUtils.close(rs, stmt, conn);
		}
	}

	public void createTables() throws WrappedException {
		Connection conn = null;
		try {
			conn = poolConnection();
			createTable(conn, STRINGS[19], STRINGS[25]);
		} catch (Exception e) {
			throw WrappedException.wrap(e);
		} finally {
			JdbcUtils.close(conn);
		}
	}

	public void copyTo(JdbcDirectoryMonitorRepository dest) throws WrappedException {
		Connection sourceConn = null;
		Connection destConn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			sourceConn = poolConnection();
			destConn = dest.poolConnection();
			destConn.setAutoCommit(false);
			stmt = sourceConn.createStatement();
			String str = STRINGS[35];
			rs = stmt.executeQuery(str);
			while (rs.next()) {
				String insert = STRINGS[11];
				PreparedStatement insStmt = destConn.prepareStatement(insert);
				try {
					insStmt.setString(1, rs.getString(STRINGS[22]));
					insStmt.setString(2, rs.getString(STRINGS[21]));
					insStmt.setString(3, rs.getString(STRINGS[23]));
					insStmt.setObject(4, rs.getObject(STRINGS[6]), 4);
					insStmt.setString(5, rs.getString(STRINGS[9]));
					insStmt.setInt(6, rs.getInt(STRINGS[0]));
					insStmt.setObject(7, rs.getObject(STRINGS[13]), -5);
					insStmt.setString(8, rs.getString(STRINGS[24]));
					insStmt.setBytes(9, rs.getBytes(STRINGS[12]));
					insStmt.executeUpdate();
				} finally {
					JdbcUtils.close(insStmt);
				}
			}
			destConn.commit();
		} catch (Throwable t) {
			throw WrappedException.wrap(t);
		} finally {
			JdbcUtils.close(rs, stmt, sourceConn);
			JdbcUtils.close(destConn);
		}
	}

	@Override
	public List<String> listNames(String username, String[] tags) throws WrappedException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = poolConnection();
			EntityTagFilter filter = new EntityTagFilter(STRINGS[22], username, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
			String str = STRINGS[34] + filter.toSql();
			ps = conn.prepareStatement(str);
			int paramIndex = 1;
			ps.setString(paramIndex++, username);
			paramIndex = filter.bind(ps, paramIndex);
			rs = ps.executeQuery();
			List<String> names = new LinkedList<>();
			while (rs.next()) {
				names.add(rs.getString(STRINGS[22]));
			}
			return names;
		} catch (Throwable t) {
			throw WrappedException.wrap(t);
		} finally {
			JdbcUtils.close(rs, ps, conn);
		}
	}

	@Override
	public int countMonitors(String username) throws WrappedException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = poolConnection();
			String str = STRINGS[29];
			ps = conn.prepareStatement(str);
			ps.setString(1, username);
			rs = ps.executeQuery();
			return (rs.next()) ? rs.getInt(1) : 0;
		} catch (Throwable t) {
			throw WrappedException.wrap(t);
		} finally {
			JdbcUtils.close(rs, ps, conn);
		}
	}

	@Override
	public DirectoryMonitor getMonitor(String username, String id) throws WrappedException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = poolConnection();
			String str = STRINGS[18];
			ps = conn.prepareStatement(str);
			ps.setString(1, username);
			ps.setString(2, id);
			rs = ps.executeQuery();
			if (!rs.next()) {
				throw new EntityNotFoundException(String.format(STRINGS[26], id));
			}
			return readMonitor(rs);
		} catch (Throwable t) {
			throw WrappedException.wrap(t);
		} finally {
			JdbcUtils.close(rs, ps, conn);
		}
	}

	@Override
	public DirectoryMonitor findMonitor(String username, String id, String... tags) throws WrappedException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = poolConnection();
			EntityTagFilter filter = new EntityTagFilter(STRINGS[22], username, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
			String str = STRINGS[16] + filter.toSql();
			ps = conn.prepareStatement(str);
			int paramIndex = 1;
			ps.setString(paramIndex++, username);
			ps.setString(paramIndex++, id);
			paramIndex = filter.bind(ps, paramIndex);
			rs = ps.executeQuery();
			if (!rs.next()) {
				throw new EntityNotFoundException(String.format(STRINGS[15], id));
			}
			return readMonitor(rs);
		} catch (Throwable t) {
			throw WrappedException.wrap(t);
		} finally {
			JdbcUtils.close(rs, ps, conn);
		}
	}

	@Override
	public Page<DirectoryMonitor> listMonitors(String username, PageRequest pageRequest, String... tags) throws WrappedException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = poolConnection();
			EntityTagFilter filter = new EntityTagFilter(STRINGS[2], username, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
			SelectionStatement statement = SelectionStatementFactory.create(pageRequest);
			int count = countMatching(username, filter, statement, conn);
			String str = STRINGS[27] + filter.toSql() + statement.andFilterStatement() + statement.orderStatement();
			ps = conn.prepareStatement(str, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int paramIndex = 1;
			ps.setString(paramIndex++, username);
			statement.setup(ps, filter.bind(ps, paramIndex));
			rs = ps.executeQuery();
			rs.absolute(pageRequest.recordIndex);
			List<DirectoryMonitor> schedules = new LinkedList<>();
			for (int i = 0, max = pageRequest.count; i < max && rs.next(); i++) {
				schedules.add(readMonitor(rs));
			}
			return new Page<>(pageRequest.recordIndex, count, schedules);
		} catch (Throwable t) {
			throw WrappedException.wrap(t);
		} finally {
			JdbcUtils.close(rs, ps, conn);
		}
	}

	@Override
	public Page<DirectoryMonitor> listMonitorsFiltered(String username, PageRequest pageRequest, String filter, String... tags) throws WrappedException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = poolConnection();
			EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[22], username, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
			SelectionStatement statement = SelectionStatementFactory.create(pageRequest);
			int count = countMatchingWithName(username, filter, tagFilter, statement, conn);
			String str = STRINGS[20] + tagFilter.toSql() + statement.andFilterStatement() + statement.orderStatement();
			ps = conn.prepareStatement(str, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int paramIndex = 1;
			ps.setString(paramIndex++, username);
			ps.setString(paramIndex++, filter);
			statement.setup(ps, tagFilter.bind(ps, paramIndex));
			rs = ps.executeQuery();
			rs.absolute(pageRequest.recordIndex);
			List<DirectoryMonitor> schedules = new LinkedList<>();
			for (int i = 0, max = pageRequest.count; i < max && rs.next(); i++) {
				schedules.add(readMonitor(rs));
			}
			return new Page<>(pageRequest.recordIndex, count, schedules);
		} catch (Throwable t) {
			throw WrappedException.wrap(t);
		} finally {
			JdbcUtils.close(rs, ps, conn);
		}
	}

	@Override
	public DirectoryMonitor saveMonitor(String username, DirectoryMonitor monitor) throws WrappedException {
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = poolConnection();
			conn.setAutoCommit(false);
			if (exists(monitor.getName(), username, conn)) {
				throw new DefaultWrappedException(String.format(STRINGS[28], monitor.getName()));
			}
			nextVersion(monitor);
			String str = STRINGS[14];
			ps = conn.prepareStatement(str);
			ps.setString(1, monitor.getName());
			ps.setString(2, username);
			ps.setString(3, monitor.getPathname());
			ps.setObject(4, (monitor.getTimeout() != null) ? Integer.valueOf(monitor.getTimeout().intValue()) : null, 4);
			ps.setString(5, monitor.getOwner());
			ps.setInt(6, monitor.isMonitorRecursively() ? 1 : 0);
			ps.setObject(7, monitor.getLastRunDate(), -5);
			ps.setString(8, Integer.toString(monitor.getVersion()));
			ps.setBytes(9, objectMapper.writeValueAsBytes(monitor));
			ps.executeUpdate();
			tagRepository.saveTags(username, monitor.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, monitor.getTags(), conn);
			conn.commit();
		} catch (Throwable e_) {
			throw WrappedException.wrap(e_);
		} finally {
			JdbcUtils.close(ps, conn);
		}
		return monitor;
	}

	@Override
	public DirectoryMonitor updateMonitor(String username, DirectoryMonitor monitor) throws WrappedException {
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = poolConnection();
			conn.setAutoCommit(false);
			int oldVersion = nextVersion(monitor);
			String str = STRINGS[32];
			ps = conn.prepareStatement(str);
			ps.setString(1, monitor.getPathname());
			ps.setObject(2, (monitor.getTimeout() != null) ? Integer.valueOf(monitor.getTimeout().intValue()) : null, 4);
			ps.setString(3, monitor.getOwner());
			ps.setInt(4, monitor.isMonitorRecursively() ? 1 : 0);
			ps.setString(5, Integer.toString(monitor.getVersion()));
			ps.setBytes(6, objectMapper.writeValueAsBytes(monitor));
			ps.setString(7, monitor.getName());
			ps.setString(8, username);
			ps.setString(9, Integer.toString(oldVersion));
			int rowsAffected = ps.executeUpdate();
			if (rowsAffected == 0) {
				throw new VersionConflictException();
			}
			tagRepository.saveTags(username, monitor.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, monitor.getTags(), conn);
			conn.commit();
		} catch (Throwable e_) {
			throw WrappedException.wrap(e_);
		} finally {
			JdbcUtils.close(ps, conn);
		}
		return monitor;
	}

	@Override
	public void setMonitorTimeout(String username, String id, long timeout) throws WrappedException {
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = poolConnection();
			String str = STRINGS[3];
			ps = conn.prepareStatement(str);
			ps.setLong(1, timeout);
			ps.setString(2, id);
			ps.setString(3, username);
			ps.executeUpdate();
		} catch (Throwable t) {
			throw WrappedException.wrap(t);
		} finally {
			JdbcUtils.close(ps, conn);
		}
	}

	@Override
	public void setMonitorOwners(String username, String id, String... owners) throws WrappedException {
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = poolConnection();
			conn.setAutoCommit(false);
			tagRepository.checkTags(username, id, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, owners, conn);
			String str = STRINGS[10];
			ps = conn.prepareStatement(str);
			ps.setString(1, id);
			ps.setString(2, username);
			ps.executeUpdate();
			tagRepository.deleteTags(username, id, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, conn);
			conn.commit();
		} catch (Throwable t) {
			throw WrappedException.wrap(t);
		} finally {
			JdbcUtils.close(ps, conn);
		}
	}

	@Override
	public void deleteMonitor(String username) throws WrappedException {
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = poolConnection();
			String str = STRINGS[33];
			ps = conn.prepareStatement(str);
			ps.setString(1, username);
			ps.executeUpdate();
		} catch (Throwable t) {
			throw WrappedException.wrap(t);
		} finally {
			JdbcUtils.close(ps, conn);
		}
	}

	private int countMatching(String username, EntityTagFilter filter, SelectionStatement statement, Connection conn) throws Exception {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String str = STRINGS[5] + filter.toSql() + statement.andFilterStatement();
			ps = conn.prepareStatement(str);
			ps.setString(1, username);
			statement.setup(ps, filter.bind(ps, 2));
			rs = ps.executeQuery();
			return (rs.next()) ? rs.getInt(1) : 0;
		} finally {
			JdbcUtils.close(rs, ps);
		}
	}

	private int countMatchingWithName(String username, String filter, EntityTagFilter tagFilter, SelectionStatement statement, Connection conn) throws Exception {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String str = STRINGS[30] + tagFilter.toSql() + statement.andFilterStatement();
			ps = conn.prepareStatement(str);
			int paramIndex = 1;
			ps.setString(paramIndex++, username);
			ps.setString(paramIndex++, filter);
			statement.setup(ps, tagFilter.bind(ps, paramIndex));
			rs = ps.executeQuery();
			return (rs.next()) ? rs.getInt(1) : 0;
		} finally {
			JdbcUtils.close(rs, ps);
		}
	}

	private boolean exists(String id, String owner, Connection conn) throws Exception {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String str = STRINGS[7];
			ps = conn.prepareStatement(str);
			ps.setString(1, id.toUpperCase());
			ps.setString(2, owner);
			rs = ps.executeQuery();
			return rs.next();
		} catch (Throwable t) {
			throw WrappedException.wrap(t);
		} finally {
			JdbcUtils.close(rs, ps);
		}
	}

	private int nextVersion(DirectoryMonitor directoryMonitor) {
		int oldVersion = directoryMonitor.getVersion();
		directoryMonitor.setVersion(oldVersion + 1);
		return oldVersion;
	}

	private DirectoryMonitor readMonitor(ResultSet rs) throws Exception {
		byte[] value = rs.getBytes(STRINGS[8]);
		DirectoryMonitor directoryMonitor = objectMapper.readValue(value, DirectoryMonitor.class);
		long lastRunDate = rs.getLong(STRINGS[1]);
		directoryMonitor.setLastRunDate((!rs.wasNull()) ? Long.valueOf(lastRunDate) : null);
		return directoryMonitor;
	}

}
