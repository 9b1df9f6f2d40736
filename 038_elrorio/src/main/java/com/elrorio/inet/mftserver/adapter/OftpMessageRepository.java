package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.NumberParser;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.inet.mft.subsystems.MessageType;
import com.elrorio.inet.mft.subsystems.OftpMessageInfo;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.OftpMessageStore;
import com.elrorio.inet.mft.subsystems.OftpRequestRecord;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtils;
import com.elrorio.util.UtilityException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.OftpMessageRecordMixIn;

public class OftpMessageRepository extends JdbcRepository implements OftpMessageStore {

	private static final String[] strings;

	// Decodes the string table: two packed sources, each a sequence of length-prefixed segments.
	static {
		String[] decoded = new String[47];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '(';
		int offset = -1;
		int key = 125;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 60;
						break;
					case 1:
						mask = 117;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 65;
						break;
					case 4:
						mask = 86;
						break;
					case 5:
						mask = 90;
						break;
					default:
						mask = 39;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			if (secondPart)
				break;
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0002';
			offset = -1;
			key = 14;
			secondPart = true;
		}
		strings = decoded;
	}

	private final SqlEntityTagRepository tagRepository;

	public static final ObjectMapper mapper = new ObjectMapper()
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	static {
		mapper.addMixIn(OftpMessageRecord.class, OftpMessageRecordMixIn.class);
	}

	public OftpMessageRepository(DataSource dataSource) {
		super(dataSource, strings[25], strings[3]);
		tagRepository = new SqlEntityTagRepository(dataSource);
	}

	@Override
	public void deleteAll() throws UtilityException {

		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;
		try {
			connection =

					getConnection();
			statement = connection.createStatement();
			resultSet = statement.executeQuery(strings[44]);
		}
		catch (Exception e) {
			throw UtilityException.wrap(e);
		}
		finally {
			JdbcResources.close(resultSet, statement, connection);
		}
	}

	public void copyAllTo(OftpMessageRepository newRepository) throws UtilityException {
		Connection connection = null;
		boolean halted = isHalted();
		Connection newConnection = null;
		Statement statement = null;
		PreparedStatement insertStatement = null;
		ResultSet results = null;
		try {
			connection = getConnection();
			newConnection = newRepository.getConnection();
			newConnection.setAutoCommit(false);
			statement = connection.createStatement();
			results = statement.executeQuery(strings[32]);
			while (results.next()) {
				insertStatement = newConnection.prepareStatement(strings[30]);

				try {
					insertStatement.setString(1, results.getString(strings[45]));
					insertStatement.setString(2, results.getString(strings[4]));
					insertStatement.setLong(3, results.getLong(strings[40]));
					insertStatement.setString(4, results.getString(strings[24]));
					insertStatement.setString(5, results.getString(strings[9]));
					insertStatement.setString(6, results.getString(strings[20]));
					insertStatement.setString(7, results.getString(strings[38]));
					insertStatement.setString(8, results.getString(strings[26]));
					insertStatement.setString(9, results.getString(strings[15]));
					insertStatement.setString(10, results.getString(strings[5]));
					insertStatement.setString(11, results.getString(strings[19]));
					insertStatement.setString(12, results.getString(strings[42]));
					insertStatement.setBytes(13, results.getBytes(strings[34]));
					insertStatement.executeUpdate();
				}
				finally {
					JdbcResources.close(insertStatement);
				}
				
				if (halted)
					return;
			}
			newConnection.commit();
		}
		catch (Throwable e) {
			throw UtilityException.wrap(e);
		}
		finally {
			JdbcResources.close(results, statement, connection);
			JdbcResources.close(newConnection);
		}
	}

	@Override
	public List<OftpMessageInfo> listMessageInfos(String ownerId) throws UtilityException {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		boolean b = isHalted();
		try {
			connection = getConnection();
			statement = connection.prepareStatement(strings[35]);
			statement.setString(1, ownerId);
			resultSet = statement.executeQuery();
			List<OftpMessageInfo> messages = new LinkedList<OftpMessageInfo>();
			while (resultSet.next()) {
				OftpMessageInfo messageInfo = readMessageInfo(resultSet);
				messageInfo.setTags(tagRepository.getTags(ownerId, messageInfo.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection));
				
				if (b)
					return messages;
				messages.add(messageInfo);
			}
			return messages;
		}
		catch (Throwable e) {
			throw UtilityException.wrap(e);
		}
		finally {
			JdbcResources.close(resultSet, statement, connection);
		}
	}

	@Override
	public Page<OftpMessageInfo> pageMessageInfos(String ownerId, PageRequest pageRequest, String... tags) throws UtilityException {

		Connection connection = null;
		PreparedStatement queryStatement = null;
		ResultSet resultSet = null;
		boolean b0 = isRunning();
		try {
			connection = getConnection();
			EntityTagFilter tagFilter = new EntityTagFilter(strings[45], ownerId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags);
			SelectionStatement sqlFilter = SelectionStatementFactory2.create(pageRequest);
			int totalRecordCount = countFiltered(ownerId, tagFilter, sqlFilter, connection);
			queryStatement = connection.prepareStatement(strings[11] + tagFilter.filterStatement() + sqlFilter.andFilterStatement() + sqlFilter.orderStatement(),
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			queryStatement.setString(1, ownerId);
			sqlFilter.setup(queryStatement, tagFilter.bind(queryStatement, 2));
			resultSet = queryStatement.executeQuery();
			resultSet.absolute(pageRequest.recordIndex);
			List<OftpMessageInfo> records = new LinkedList<OftpMessageInfo>();
			for (int i = 0, l = pageRequest.count; i < l && resultSet.next(); i++) {
				OftpMessageInfo messageInfo = readMessageInfo(resultSet);
				messageInfo.setTags(tagRepository.getTags(ownerId, messageInfo.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection));
				records.add(messageInfo);
				
				if (!b0)
					break;
				
			}
			return new Page<OftpMessageInfo>(pageRequest.recordIndex, totalRecordCount, records);
		}
		catch (Throwable e) {
			throw UtilityException.wrap(e);
		}
		finally {
			JdbcResources.close(resultSet, queryStatement, connection);
		}
	}

	@Override
	public List<OftpMessageRecord> listMessageRecords(String ownerId) throws UtilityException {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		boolean b = isHalted();
		try {
			connection = getConnection();
			statement = connection.prepareStatement(strings[7]);
			statement.setString(1, ownerId);
			resultSet = statement.executeQuery();
			List<OftpMessageRecord> records = new LinkedList<OftpMessageRecord>();
			while (resultSet.next()) {
				OftpMessageRecord messageRecord = readMessageRecord(resultSet);
				
				if (b)
					return records;
				records.add(messageRecord);
			}
			return records;
		}
		catch (Throwable e) {
			throw UtilityException.wrap(e);
		}
		finally {
			JdbcResources.close(resultSet, statement, connection);
		}
	}

	@Override
	public long countMessages(String ownerId, MessageDirection direction, long from, long to) throws UtilityException {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(strings[12]);
			statement.setString(1, ownerId);
			statement.setString(2, direction.name());
			statement.setLong(3, from);
			statement.setLong(4, to);
			resultSet = statement.executeQuery();
			return resultSet.next() ? resultSet.getLong(1) : 0;
		}
		catch (Throwable e) {
			throw UtilityException.wrap(e);
		}
		finally {
			JdbcResources.close(resultSet, statement, connection);
		}
	}

	@Override
	public OftpMessageRecord getMessageRecord(String id) throws UtilityException {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(strings[2]);
			statement.setString(1, id);
			resultSet = statement.executeQuery();
			if (!resultSet.next())
				throw new NotFoundException(String.format(strings[39], id));
			return readMessageRecord(resultSet);
		}
		catch (Throwable e) {
			throw UtilityException.wrap(e);
		}
		finally {
			JdbcResources.close(resultSet, statement, connection);
		}
	}

	@Override
	public OftpMessageRecord findMessageRecord(String ownerId, String id, String... tags) throws UtilityException {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			connection = getConnection();
			EntityTagFilter tagFilter = new EntityTagFilter(strings[45], ownerId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags);
			statement = connection.prepareStatement(strings[41] + tagFilter.filterStatement());
			statement.setString(1, id);
			tagFilter.bind(statement, 2);
			resultSet = statement.executeQuery();
			if (!resultSet.next())
				throw new NotFoundException(String.format(strings[18], id));
			return readMessageRecord(resultSet);
		}
		catch (Throwable e) {
			throw UtilityException.wrap(e);
		}
		finally {
			JdbcResources.close(resultSet, statement, connection);
		}
	}

	@Override
	public OftpRequestRecord getRequestRecord(String id, String tradingPartner, String username, MessageDirection direction)
			throws UtilityException {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(strings[28]);
			statement.setString(1, id);
			statement.setString(2, tradingPartner);
			statement.setString(3, username);
			statement.setString(4, MessageType.REQUEST.name());
			statement.setString(5, direction.name());
			resultSet = statement.executeQuery();
			if (!resultSet.next())
				throw new NotFoundException(String.format(strings[0], tradingPartner));
			return (OftpRequestRecord) readMessageRecord(resultSet);
		}
		catch (Throwable e) {
			throw UtilityException.wrap(e);
		}
		finally {
			JdbcResources.close(resultSet, statement, connection);
		}
	}

	@Override
	public OftpMessageRecord saveMessageRecord(String id, OftpMessageRecord record) throws UtilityException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		boolean b = isHalted();
		try {
			connection = getConnection();
			connection.setAutoCommit(false);

			statement = connection.prepareStatement(strings[31]);
			statement.setString(1, record.getId());
			resultSet = statement.executeQuery();

			if (resultSet.next()) {
				updateRecord(record, connection);
				if (b)
					insertRecord(id, record, connection);
			}
			else
				insertRecord(id, record, connection);
			tagRepository.saveTags(id, record.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, record.getTags(), connection);

			connection.commit();
			return record;
		}
		catch (Throwable e) {
			throw UtilityException.wrap(e);
		}
		finally {
			JdbcResources.close(resultSet, statement, connection);
		}
		
	}

	@Override
	public void deleteMessages(String id, String messageId, String... tags) throws UtilityException {

		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			connection.setAutoCommit(false);
			tagRepository.checkTags(id, messageId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags, connection);
			statement = connection.prepareStatement(strings[37]);
			statement.setString(1, messageId);
			statement.executeUpdate();
			tagRepository.deleteTags(id, messageId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection);
			connection.commit();
		}
		catch (Throwable e) {
			throw UtilityException.wrap(e);
		}
		finally {
			JdbcResources.close(statement, connection);
		}
	}

	@Override
	public void purgeOlderThan(String id, Time time) throws UtilityException {

		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(strings[21]);
			statement.setString(1, id);
			statement.setLong(2, TimeUtils.millisAgo(time.toMillis()));
			statement.executeUpdate();
		}
		catch (Throwable e) {
			throw UtilityException.wrap(e);
		}
		finally {
			JdbcResources.close(statement, connection);
		}
	}

	@Override
	public void deleteMessage(String messageId) throws UtilityException {

		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(strings[16]);
			statement.setString(1, messageId);
			statement.executeUpdate();
		}
		catch (Throwable e) {
			throw UtilityException.wrap(e);
		}
		finally {
			JdbcResources.close(statement, connection);
		}
	}

	private void insertRecord(String id, OftpMessageRecord record, Connection connection) throws Exception {
		PreparedStatement insertStatement = null;
		record.setId(UUID.randomUUID().toString());
		try {
			insertStatement = connection.prepareStatement(strings[22]);
			insertStatement.setString(1, record.getId());
			insertStatement.setString(2, id);
			insertStatement.setLong(3, record.getDate());
			insertStatement.setString(4, record instanceof OftpRequestRecord ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());
			insertStatement.setString(5, record.getDirection().name());
			insertStatement.setString(6, record.getOriginator());
			insertStatement.setString(7, record.getDestination());
			insertStatement.setString(8, record.getUsername());
			insertStatement.setString(9, record.getTradingPartner());
			insertStatement.setString(10, record.getFilename());
			insertStatement.setString(11, record.getFileDateString());
			insertStatement.setString(12, record.getStatus().name());
			insertStatement.setBytes(13, mapper.writeValueAsBytes(record));
			insertStatement.executeUpdate();
		}
		catch (Exception e) {
			throw asFailure(e);
		}
		finally {
			JdbcResources.close(insertStatement);
		}
	}

	private void updateRecord(OftpMessageRecord record, Connection connection) throws Exception {
		PreparedStatement updateStatement = null;
		try {
			updateStatement = connection.prepareStatement(strings[23]);
			updateStatement.setLong(1, record.getDate());
			updateStatement.setString(2, record.getDirection().name());
			updateStatement.setString(3, record.getOriginator());
			updateStatement.setString(4, record.getDestination());
			updateStatement.setString(5, record.getUsername());
			updateStatement.setString(6, record.getTradingPartner());
			updateStatement.setString(7, record.getFilename());
			updateStatement.setString(8, record.getFileDateString());
			updateStatement.setString(9, record.getStatus().name());
			updateStatement.setBytes(10, mapper.writeValueAsBytes(record));
			updateStatement.setString(11, record.getId());
			updateStatement.executeUpdate();
		}
		finally {
			JdbcResources.close(updateStatement);
		}
	}

	private int countFiltered(String id, EntityTagFilter tagFilter, SelectionStatement sqlFilter, Connection connection) throws Exception {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(strings[29] + tagFilter.filterStatement() + sqlFilter.andFilterStatement());
			statement.setString(1, id);
			sqlFilter.setup(statement, tagFilter.bind(statement, 2));
			resultSet = statement.executeQuery();
			return resultSet.next() ? resultSet.getInt(1) : 0;
		}
		catch (Exception e) {
			throw asFailure(e);
		}
		finally {
			JdbcResources.close(resultSet, statement);
		}
	}

	private OftpMessageInfo readMessageInfo(ResultSet results) throws Exception {
		String partner = results.getString(strings[43]);
		long date = results.getLong(strings[33]);
		MessageType type = MessageType.valueOf(results.getString(strings[8]));
		MessageDirection direction = MessageDirection.valueOf(results.getString(strings[13]));
		String originator = results.getString(strings[36]);
		String destination = results.getString(strings[14]);
		String fileDate = results.getString(strings[27]);
		String fileName = results.getString(strings[1]);
		String fileDescription = results.getString(strings[17]);
		long fileSize = NumberParser.parseLong(results.getString(strings[6]));
		MessageStatus status = MessageStatus.valueOf(results.getString(strings[10]));
		return new OftpMessageInfo(partner, date, type, direction, originator, destination, fileDescription, fileSize, fileDate, fileName, status);
	}

	private OftpMessageRecord readMessageRecord(ResultSet results) throws Exception {
		byte[] recordBinary = results.getBytes(strings[46]);
		return mapper.readValue(recordBinary, OftpMessageRecord.class);
	}

	private static Exception asFailure(Exception t) {
		return t;
	}
}
