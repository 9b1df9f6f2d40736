package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.ValueParser;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.inet.mft.subsystems.MessageType;
import com.elrorio.inet.mft.subsystems.OftpMessageInfo;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.OftpMessageService;
import com.elrorio.inet.mft.subsystems.OftpRequestRecord;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

public class SqlOftpMessageRepository extends JdbcRepository implements OftpMessageService {

  private static final String[] sqlStrings;

  // Decodes the statement and column name table from two length-prefixed blocks.
  static {
    String[] strings = new String[47];
    int count = 0;
    String block = "";
    int blockLength = "".length();
    char entryLength = '2';
    int position = -1;
    int key = 101;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] chars = block.substring(position, position + entryLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 77;
            break;
          case 1:
            mask = 50;
            break;
          case 2:
            mask = 79;
            break;
          case 3:
            mask = 123;
            break;
          case 4:
            mask = 22;
            break;
          case 5:
            mask = 85;
            break;
          default:
            mask = 99;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += entryLength) < blockLength) {
        entryLength = block.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      block = "";
      blockLength = "".length();
      entryLength = '\u0004';
      position = -1;
      key = 111;
    }
    sqlStrings = strings;
  }

  public static final ObjectMapper objectMapper = new ObjectMapper()
    .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  static {
    objectMapper.addMixIn(OftpMessageRecord.class, OftpMessageRecordMixIn.class);
  }

  private final SqlEntityTagRepository entityTagRepository;

  public SqlOftpMessageRepository(DataSource dataSource) {
    super(dataSource, sqlStrings[38], sqlStrings[26]);
    entityTagRepository = new SqlEntityTagRepository(dataSource);
  }

  @Override
  public void truncate() throws UtilException {
    Connection connection = null;
    Statement statement = null;
    ResultSet resultSet = null;
    try {
      connection = getConnection();
      statement = connection.createStatement();
      resultSet = statement.executeQuery(sqlStrings[10]);
    }
    catch(Exception e) {
      throw UtilException.wrap(e);
    }
    finally {
      JdbcUtil.close(resultSet, statement, connection);
    }
  }

  public void copyTo(SqlOftpMessageRepository otherRepository) throws UtilException {
    Connection sourceConnection = null;
    Connection targetConnection = null;
    Parameters[] parameters = getParameters();
    Statement statement = null;
    ResultSet resultSet = null;
    try {
      sourceConnection = this.getConnection();
      targetConnection = otherRepository.getConnection();
      targetConnection.setAutoCommit(false);
      statement = sourceConnection.createStatement();
      resultSet = statement.executeQuery(sqlStrings[2]);

      while(resultSet.next()) {
        String insertSql = sqlStrings[18];
        PreparedStatement insertStatement = targetConnection.prepareStatement(insertSql);

        try {
          insertStatement.setString(1, resultSet.getString(sqlStrings[44]));
          insertStatement.setString(2, resultSet.getString(sqlStrings[37]));
          insertStatement.setLong(3, resultSet.getLong(sqlStrings[34]));
          insertStatement.setString(4, resultSet.getString(sqlStrings[16]));
          insertStatement.setString(5, resultSet.getString(sqlStrings[32]));
          insertStatement.setString(6, resultSet.getString(sqlStrings[27]));
          insertStatement.setString(7, resultSet.getString(sqlStrings[41]));
          insertStatement.setString(8, resultSet.getString(sqlStrings[33]));
          insertStatement.setString(9, resultSet.getString(sqlStrings[21]));
          insertStatement.setString(10, resultSet.getString(sqlStrings[3]));
          insertStatement.setString(11, resultSet.getString(sqlStrings[29]));
          insertStatement.setString(12, resultSet.getString(sqlStrings[4]));
          insertStatement.setBytes(13, resultSet.getBytes(sqlStrings[45]));
          insertStatement.executeUpdate();
        } finally {
          JdbcUtil.close(insertStatement);
        }

        if (parameters != null) {
          return;
        }
      }

      targetConnection.commit();
    }
    catch(Throwable e) {
      throw UtilException.wrap(e);
    }
    finally {
      JdbcUtil.close(resultSet, statement, sourceConnection);
      JdbcUtil.close(targetConnection);
    }
  }

  @Override
  public List<OftpMessageInfo> listMessageInfo(final String source) throws UtilException {
    Connection connection = null;
    Parameters[] parameters = getParameters();
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(sqlStrings[31]);
      statement.setString(1, source);
      resultSet = statement.executeQuery();
      List<OftpMessageInfo> messageList = new LinkedList<>();

      while(resultSet.next()) {
        OftpMessageInfo info = mapInfo(resultSet);
        String[] entityTags = entityTagRepository.getTags(source, info.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection);
        info.setTags(entityTags);
        if (parameters != null) {
          return messageList;
        }
        messageList.add(info);
      }

      return messageList;
    }
    catch(Throwable e) {
      throw UtilException.wrap(e);
    }
    finally {
      JdbcUtil.close(resultSet, statement, connection);
    }
  }

  @Override
  public Page<OftpMessageInfo> pageMessageInfo(String source, PageRequest request, String... tags) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    Parameters[] parameters = getParameters();
    ResultSet resultSet = null;
    try {
      connection = getConnection();
      EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[44], source, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags);
      SelectionStatement selectionStatement = SelectionStatementFactory4.create(request);
      int count = countFiltered(source, tagFilter, selectionStatement, connection);
      statement = connection.prepareStatement(sqlStrings[30] + tagFilter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), 1004, 1007);
      statement.setString(1, source);
      selectionStatement.setup(statement, tagFilter.bind(statement, 2));
      resultSet = statement.executeQuery();
      resultSet.absolute(request.recordIndex);
      List<OftpMessageInfo> pageItems = new LinkedList<>();

      for(int i = 0; i < request.count && resultSet.next(); ++i) {
        OftpMessageInfo info = mapInfo(resultSet);
        String[] entityTags = entityTagRepository.getTags(source, info.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection);
        info.setTags(entityTags);
        pageItems.add(info);
        if (parameters != null) {
          break;
        }
      }

      return new Page<>(request.recordIndex, count, pageItems);
    }
    catch(Throwable e) {
      throw UtilException.wrap(e);
    }
    finally {
      JdbcUtil.close(resultSet, statement, connection);
    }
  }

  @Override
  public List<OftpMessageRecord> listMessages(final String source) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    Parameters[] parameters = getParameters();
    ResultSet resultSet = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(sqlStrings[20]);
      statement.setString(1, source);
      resultSet = statement.executeQuery();
      List<OftpMessageRecord> messageList = new LinkedList<>();

      while(resultSet.next()) {
        OftpMessageRecord info = mapRecord(resultSet);
        if (parameters != null) {
          return messageList;
        }
        messageList.add(info);
      }

      return messageList;
    }
    catch(Throwable e) {
      throw UtilException.wrap(e);
    }
    finally {
      JdbcUtil.close(resultSet, statement, connection);
    }
  }

  @Override
  public long countMessages(final String source, final MessageDirection direction, final long minDate, final long maxDate) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(sqlStrings[36]);
      statement.setString(1, source);
      statement.setString(2, direction.name());
      statement.setLong(3, minDate);
      statement.setLong(4, maxDate);
      resultSet = statement.executeQuery();
      return resultSet.next() ? resultSet.getLong(1) : 0L;
    }
    catch(Throwable e) {
      throw UtilException.wrap(e);
    }
    finally {
      JdbcUtil.close(resultSet, statement, connection);
    }
  }

  @Override
  public OftpMessageRecord getMessage(String timedCmd) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      connection = getConnection();
      String query = sqlStrings[42];
      statement = connection.prepareStatement(query);
      statement.setString(1, timedCmd);
      resultSet = statement.executeQuery();

      if (resultSet.next()) {
        return mapRecord(resultSet);
      }

      throw new NotFoundException2(String.format(sqlStrings[12], timedCmd));
    }
    catch(Throwable e) {
      throw UtilException.wrap(e);
    }
    finally {
      JdbcUtil.close(resultSet, statement, connection);
    }
  }

  @Override
  public OftpMessageRecord findMessage(final String source, final String messageId, final String... tags) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      connection = getConnection();
      EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[44], source, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags);
      statement = connection.prepareStatement(sqlStrings[39] + tagFilter.toSql());
      statement.setString(1, messageId);
      tagFilter.bind(statement, 2);
      resultSet = statement.executeQuery();
      if (resultSet.next()) {
        return mapRecord(resultSet);
      }
      throw new NotFoundException2(String.format(sqlStrings[40], messageId));
    }
    catch(Throwable e) {
      throw UtilException.wrap(e);
    }
    finally {
      JdbcUtil.close(resultSet, statement, connection);
    }
  }

  @Override
  public OftpRequestRecord findRequest(final String source, final String requestId, final String requestName, final MessageDirection direction) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(sqlStrings[25]);
      statement.setString(1, source);
      statement.setString(2, requestId);
      statement.setString(3, requestName);
      statement.setString(4, MessageType.REQUEST.name());
      statement.setString(5, direction.name());
      resultSet = statement.executeQuery();
      if (resultSet.next()) {
        return (OftpRequestRecord)mapRecord(resultSet);
      }
      throw new NotFoundException2(String.format(sqlStrings[7], requestId));
    }
    catch(Throwable e) {
      throw UtilException.wrap(e);
    }
    finally {
      JdbcUtil.close(resultSet, statement, connection);
    }
  }

  @Override
  public OftpMessageRecord updateMessage(final String source, final OftpMessageRecord messageRecord) throws UtilException {
    Connection connection = null;
    Parameters[] parameters = getParameters();
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      connection = getConnection();
      connection.setAutoCommit(false);
      statement = connection.prepareStatement(sqlStrings[6]);
      statement.setString(1, messageRecord.getId());
      resultSet = statement.executeQuery();

      if (resultSet.next()) {
        updateRecord(messageRecord, connection);
        if (parameters != null) {
          insertRecord(source, messageRecord, connection);
        }
      } else {
        insertRecord(source, messageRecord, connection);
      }

      entityTagRepository.saveTags(source, messageRecord.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, messageRecord.getTags(), connection);
      connection.commit();
      return messageRecord;
    }
    catch(Throwable e) {
      throw UtilException.wrap(e);
    }
    finally {
      JdbcUtil.close(resultSet, statement, connection);
    }
  }

  @Override
  public void removeMessages(final String source, final String messageId, final String... tags) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = getConnection();
      connection.setAutoCommit(false);
      entityTagRepository.checkTags(source, messageId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags, connection);
      statement = connection.prepareStatement(sqlStrings[1]);
      statement.setString(1, messageId);
      statement.executeUpdate();
      entityTagRepository.deleteTags(source, messageId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection);
      connection.commit();
    }
    catch(Throwable e) {
      throw UtilException.wrap(e);
    }
    finally {
      JdbcUtil.close(statement, connection);
    }
  }

  @Override
  public void purgeOlderThan(final String source, final Time retention) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(sqlStrings[35]);
      statement.setString(1, source);
      statement.setLong(2, TimeUtil.millisAgo(retention.toMillis()));
      statement.executeUpdate();
    }
    catch(Throwable e) {
      throw UtilException.wrap(e);
    }
    finally {
      JdbcUtil.close(statement, connection);
    }
  }

  @Override
  public void delete(String source) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(sqlStrings[0]);
      statement.setString(1, source);
      statement.executeUpdate();
    }
    catch(Throwable e) {
      throw UtilException.wrap(e);
    }
    finally {
      JdbcUtil.close(statement, connection);
    }
  }

  private void insertRecord(final String source, final OftpMessageRecord messageRecord, final Connection connection) throws Exception {
    PreparedStatement statement = null;
    messageRecord.setId(UUID.randomUUID().toString());
    try {
      statement = connection.prepareStatement(sqlStrings[23]);
      statement.setString(1, messageRecord.getId());
      statement.setString(2, source);
      statement.setLong(3, messageRecord.getDate());
      statement.setString(4, messageRecord instanceof OftpRequestRecord ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());
      statement.setString(5, messageRecord.getDirection().name());
      statement.setString(6, messageRecord.getOriginator());
      statement.setString(7, messageRecord.getDestination());
      statement.setString(8, messageRecord.getUsername());
      statement.setString(9, messageRecord.getTradingPartner());
      statement.setString(10, messageRecord.getFilename());
      statement.setString(11, messageRecord.getFileDateString());
      statement.setString(12, messageRecord.getStatus().name());
      statement.setBytes(13, objectMapper.writeValueAsBytes(messageRecord));
      statement.executeUpdate();
    }
    finally {
      JdbcUtil.close(statement);
    }
  }

  private void updateRecord(final OftpMessageRecord messageRecord, final Connection connection) throws Exception {
    PreparedStatement statement = null;
    try {
      statement = connection.prepareStatement(sqlStrings[11]);
      statement.setLong(1, messageRecord.getDate());
      statement.setString(2, messageRecord.getDirection().name());
      statement.setString(3, messageRecord.getOriginator());
      statement.setString(4, messageRecord.getDestination());
      statement.setString(5, messageRecord.getUsername());
      statement.setString(6, messageRecord.getTradingPartner());
      statement.setString(7, messageRecord.getFilename());
      statement.setString(8, messageRecord.getFileDateString());
      statement.setString(9, messageRecord.getStatus().name());
      statement.setBytes(10, objectMapper.writeValueAsBytes(messageRecord));
      statement.setString(11, messageRecord.getId());
      statement.executeUpdate();
    }
    finally {
      JdbcUtil.close(statement);
    }
  }

  private int countFiltered(final String source, final EntityTagFilter tagFilter, final SelectionStatement statement, final Connection connection) throws Exception {
    PreparedStatement stmt = null;
    ResultSet resultSet = null;
    try {
      stmt = connection.prepareStatement(sqlStrings[28] + tagFilter.toSql() + statement.andFilterStatement());
      stmt.setString(1, source);
      statement.setup(stmt, tagFilter.bind(stmt, 2));
      resultSet = stmt.executeQuery();
      return resultSet.next() ? resultSet.getInt(1) : 0;
    }
    finally {
      JdbcUtil.close(resultSet, stmt);
    }
  }

  private OftpMessageInfo mapInfo(final ResultSet resultSet) throws Exception {
    String messageName = resultSet.getString(sqlStrings[8]);
    long date = resultSet.getLong(sqlStrings[24]);
    MessageType type = MessageType.valueOf(resultSet.getString(sqlStrings[19]));
    MessageDirection direction = MessageDirection.valueOf(resultSet.getString(sqlStrings[13]));
    String originator = resultSet.getString(sqlStrings[46]);
    String destination = resultSet.getString(sqlStrings[43]);
    String status = resultSet.getString(sqlStrings[14]);
    String tpa = resultSet.getString(sqlStrings[5]);
    String fileDate = resultSet.getString(sqlStrings[22]);
    long size = ValueParser.parseLong(resultSet.getString(sqlStrings[9]));
    MessageStatus messageStatus = MessageStatus.valueOf(resultSet.getString(sqlStrings[17]));
    return new OftpMessageInfo(messageName, date, type, direction, originator, destination, fileDate, size, status, tpa, messageStatus);
  }

  private OftpMessageRecord mapRecord(final ResultSet resultSet) throws Exception {
    byte[] infoJson = resultSet.getBytes(sqlStrings[15]);
    return objectMapper.readValue(infoJson, OftpMessageRecord.class);
  }

}
