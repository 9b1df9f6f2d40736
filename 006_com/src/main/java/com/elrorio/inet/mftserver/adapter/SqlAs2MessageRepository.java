package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRepository;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.MessageDirection;
import com.elrorio.inet.mft.subsystems.as2.MessageStatus;
import com.elrorio.inet.mft.subsystems.as2.MessageType;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Clock;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

public class SqlAs2MessageRepository extends JdbcRepository implements AS2MessageRepository {
  public static final ObjectMapper mapper = new ObjectMapper()
    .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
  private final SqlEntityTagRepository tagRepository;
  private static final String[] STRINGS;

  static {
    mapper.addMixIn(AS2MessageRecord.class, AS2MessageRecordMixIn.class);
    mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
  }

  static {
    // the string table is stored as two encoded blocks of length-prefixed segments
    String[] strings = new String[58];
    int next = 0;
    String[] blocks = {"", ""};
    int[] firstSegmentLengths = {'\u0002', '\u01a7'};
    int[] blockKeys = {40, 47};
    for (int blockIndex = 0; blockIndex < blocks.length; blockIndex++) {
      String block = blocks[blockIndex];
      int length = block.length();
      int segmentLength = firstSegmentLengths[blockIndex];
      int index = -1;
      while (true) {
        index++;
        strings[next++] = decode(block.substring(index, index + segmentLength), blockKeys[blockIndex]);
        index += segmentLength;
        if (index >= length) {
          break;
        }
        segmentLength = block.charAt(index);
      }
    }
    STRINGS = strings;
  }

  private static String decode(String segment, int blockKey) {
    int[] mix = {99, 40, 58, 113, 76, 125, 27};
    char[] chars = segment.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (blockKey ^ mix[i % 7]));
    }
    return new String(chars).intern();
  }

  public SqlAs2MessageRepository(DataSource dataSource) {
    super(dataSource, STRINGS[41], STRINGS[56]);
    this.tagRepository = new SqlEntityTagRepository(dataSource);
  }

  @Override
  public void purgeAll() throws WrappedException {
    Connection connection = null;
    Statement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      statement = connection.createStatement();
      rs = statement.executeQuery(STRINGS[24]);
    } catch (Exception e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(rs, statement, connection);
    }
  }

  /**
   * Copy all records to another repository
   *
   * @param destination repository to copy records to
   */
  public void copyTo(SqlAs2MessageRepository destination) throws WrappedException {
    Connection sourceConnection = null;
    Connection destinationConnection = null;
    Statement sourceQuery = null;
    PreparedStatement destinationInsert;
    ResultSet rs = null;
    try {
      sourceConnection = getConnection();
      destinationConnection = destination.getConnection();
      destinationConnection.setAutoCommit(false);
      sourceQuery = sourceConnection.createStatement();
      rs = sourceQuery.executeQuery(STRINGS[10]);
      while (rs.next()) {
        destinationInsert = destinationConnection.prepareStatement(STRINGS[34]);
        try {
          destinationInsert.setString(1, rs.getString(STRINGS[23]));
          destinationInsert.setString(2, rs.getString(STRINGS[45]));
          destinationInsert.setString(3, rs.getString(STRINGS[17]));
          destinationInsert.setLong(4, rs.getLong(STRINGS[21]));
          destinationInsert.setString(5, rs.getString(STRINGS[38]));
          destinationInsert.setString(6, rs.getString(STRINGS[12]));
          destinationInsert.setString(7, rs.getString(STRINGS[5]));
          destinationInsert.setString(8, rs.getString(STRINGS[32]));
          destinationInsert.setString(9, rs.getString(STRINGS[35]));
          destinationInsert.setString(10, rs.getString(STRINGS[54]));
          destinationInsert.setString(11, rs.getString(STRINGS[53]));
          destinationInsert.setString(12, rs.getString(STRINGS[11]));
          destinationInsert.setString(13, rs.getString(STRINGS[28]));
          destinationInsert.setBytes(14, rs.getBytes(STRINGS[46]));
          destinationInsert.executeUpdate();
        } finally {
          JdbcUtils.close(destinationInsert);
        }
      }
      destinationConnection.commit();
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(rs, sourceQuery, sourceConnection);
      JdbcUtils.close(destinationConnection);
    }
  }

  @Override
  public List<AS2MessageInfo> findInfos(String domain) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(STRINGS[20]);
      statement.setString(1, domain);
      rs = statement.executeQuery();
      List<AS2MessageInfo> list = new LinkedList<>();
      while (rs.next()) {
        final AS2MessageInfo info = mapInfo(rs);

        final String[] tags = tagRepository.getTags(domain, info.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE, connection);
        info.setTags(tags);

        list.add(info);
      }
      return list;
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(rs, statement, connection);
    }
  }

  @Override
  public Page<AS2MessageInfo> findPage(String domain, PageRequest pageRequest, String... tags) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();

      final EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[0], domain, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags);

      final SelectionStatement selectionStatement = PageSelections.fromRequest(pageRequest);
      int count = countFiltered(domain, tagFilter, selectionStatement, connection);

      // using a scrollable result set so we can jump directly to the first record of the page
      statement = connection.prepareStatement(STRINGS[26]
                + tagFilter.clause() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(),
              ResultSet.TYPE_SCROLL_INSENSITIVE,
              ResultSet.CONCUR_READ_ONLY
      );

      statement.setString(1, domain);
      selectionStatement.setup(statement, tagFilter.bind(statement, 2));

      rs = statement.executeQuery();
      // move to first record
      rs.absolute(pageRequest.recordIndex);
      int pageRecord = 0;
      List<AS2MessageInfo> list = new LinkedList<>();
      while (pageRecord++ < pageRequest.count && rs.next()) {
        final AS2MessageInfo info = mapInfo(rs);

        final String[] recordTags = tagRepository.getTags(domain, info.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE, connection);
        info.setTags(recordTags);

        list.add(info);
      }
      return new Page<>(pageRequest.recordIndex, count,list);
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(rs, statement, connection);
    }
  }

  @Override
  public List<AS2MessageRecord> findRecords(String domain) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(STRINGS[44]);
      statement.setString(1, domain);
      rs = statement.executeQuery();
      List<AS2MessageRecord> list = new LinkedList<>();
      while (rs.next()) {
        list.add(mapRecord(rs));
      }
      return list;
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(rs, statement, connection);
    }
  }

  @Override
  public long countMessages(String domain, MessageDirection direction, long from, long to) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(STRINGS[4]);
      statement.setString(1, domain);
      statement.setString(2, direction.name());
      statement.setLong(3, from);
      statement.setLong(4, to);
      rs = statement.executeQuery();
      return rs.next() ? rs.getLong(1) : 0;
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(rs, statement, connection);
    }
  }

  @Override
  public AS2MessageRecord getMessage(String id) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(STRINGS[57]);
      statement.setString(1, id);
      rs = statement.executeQuery();
      if (rs.next()) {
        return mapRecord(rs);
      } else {
        throw new NotFoundException(String.format(STRINGS[1], id));
      }
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(rs, statement, connection);
    }
  }

  @Override
  public AS2MessageRecord getMessageByMessageId(String domain, String messageId, String... tags) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();

      final EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[0], domain, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags);

      statement = connection.prepareStatement(STRINGS[9]
              + tagFilter.clause());
      statement.setString(1, messageId);
      tagFilter.bind(statement, 2);

      rs = statement.executeQuery();
      if (rs.next()) {
        return mapRecord(rs);
      } else {
        throw new NotFoundException(String.format(STRINGS[27], messageId));
      }
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(rs, statement, connection);
    }
  }

  @Override
  public AS2RequestRecord getRequest(String id) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(STRINGS[43]);
      statement.setString(1, id);
      statement.setString(2, MessageType.REQUEST.name());
      rs = statement.executeQuery();
      if (rs.next()) {
        return (AS2RequestRecord) mapRecord(rs);
      } else {
        throw new NotFoundException(String.format(STRINGS[13], id));
      }
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(rs, statement, connection);
    }
  }

  @Override
  public AS2ReceiptRecord getReceiptByOriginalId(String originalMessageId) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(STRINGS[36]);
      statement.setString(1, MessageType.RECEIPT.name());
      rs = statement.executeQuery();
      while (rs.next()) {
        final AS2ReceiptRecord receipt = (AS2ReceiptRecord) mapRecord(rs);
        if (receipt.getOriginalMessageId().equals(originalMessageId)) {
          return receipt;
        }
      }
      throw new NotFoundException(String.format(STRINGS[7], originalMessageId));
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(rs, statement, connection);
    }
  }

  @Override
  public AS2RequestRecord getRequestByMessageId(String domain, MessageDirection direction, String messageId) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(STRINGS[51]);
      statement.setString(1, domain);
      statement.setString(2, messageId);
      statement.setString(3, MessageType.REQUEST.name());
      statement.setString(4, direction.name());
      rs = statement.executeQuery();
      if (rs.next()) {
        return (AS2RequestRecord) mapRecord(rs);
      } else {
        throw new NotFoundException(String.format(STRINGS[8], messageId));
      }
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(rs, statement, connection);
    }
  }

  @Override
  public boolean hasOutgoingRequest(String messageId) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(STRINGS[22]);
      statement.setString(1, messageId);
      statement.setString(2, MessageType.REQUEST.name());
      statement.setString(3, MessageDirection.OUTGOING.name());
      rs = statement.executeQuery();
      return rs.next();
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(rs, statement, connection);
    }
  }

  @Override
  public AS2ReceiptRecord getReceipt(String domain, MessageDirection direction, String originalMessageId) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(STRINGS[33]);
      statement.setString(1, domain);
      statement.setString(2, MessageType.RECEIPT.name());
      statement.setString(3, direction.name());
      rs = statement.executeQuery();
      while (rs.next()) {
        final AS2ReceiptRecord receipt = (AS2ReceiptRecord) mapRecord(rs);
        if (originalMessageId.equals(receipt.getOriginalMessageId())) {
          return receipt;
        }
      }
      throw new NotFoundException(String.format(STRINGS[6], originalMessageId));
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(rs, statement, connection);
    }
  }

  @Override
  public AS2MessageRecord saveMessage(String domain, AS2MessageRecord message) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();

      connection.setAutoCommit(false);

      // check whether this id exists
      statement = connection.prepareStatement(STRINGS[16]);
      statement.setString(1, message.getId());
      rs = statement.executeQuery();
      if (rs.next()) {
        // update existing record
        updateMessage(message, connection);
      } else {
        // insert new record
        insertMessage(domain, message, connection);
      }

      tagRepository.saveTags(domain, message.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE, message.getTags(), connection);

      connection.commit();
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(rs, statement, connection);
    }
    return message;
  }

  @Override
  public void deleteMessage(String domain, String id, String... tags) throws WrappedException {
    // deletes the raw files first
    removeMessageRecord(domain, id, tags);

    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = getConnection();
      connection.setAutoCommit(false);

      tagRepository.removeTags(domain, id, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags, connection);

      statement = connection.prepareStatement(STRINGS[50]);
      statement.setString(1, id);
      statement.executeUpdate();

      tagRepository.deleteTags(domain, id, SqlEntityTagRepository.EntityType.AS2_MESSAGE, connection);

      connection.commit();
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(statement, connection);
    }
  }

  /**
   * Purge data and raw files older than the supplied time
   *
   * @param time Time to purge records from
   */
  @Override
  public void purgeOlderThan(String domain, Time time) throws WrappedException {
    purgeRawFiles(domain, time);
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(STRINGS[2]);
      statement.setString(1, domain);
      statement.setLong(2, Clock.toDbTime(time.toMillis()));
      statement.executeUpdate();
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(statement, connection);
    }
  }

  private void purgeRawFiles(String domain, Time time) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(STRINGS[15]);
      statement.setString(1, domain);
      statement.setLong(2, Clock.toDbTime(time.toMillis()));
      rs = statement.executeQuery();
      while (rs.next()) {
        deleteRawFiles(rs);
      }
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(statement, connection);
    }
  }

  @Override
  public void remove(String id) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(STRINGS[25]);
      statement.setString(1, id);
      statement.executeUpdate();
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(statement, connection);
    }
  }

  private void insertMessage(String domain, AS2MessageRecord message, Connection connection) throws Exception {
    PreparedStatement statement = null;
    message.setId(UUID.randomUUID().toString());
    try {
      statement = connection.prepareStatement(STRINGS[40]);
      statement.setString(1, message.getId());
      statement.setString(2, domain);
      statement.setString(3, message.getMessageId());
      statement.setLong(4, message.getDate());

      statement.setString(5, (message instanceof AS2RequestRecord ? MessageType.REQUEST : MessageType.RECEIPT).name());

      statement.setString(6, message.getDirection().name());
      statement.setString(7, message.getSender());
      statement.setString(8, message.getRecipient());
      statement.setString(9, message.getUsername());
      statement.setString(10, message.getTradingPartner());
      statement.setString(11, message.getFilename());
      statement.setString(12, message.getReceiptType().name());
      statement.setString(13, message.getStatus().name());
      statement.setBytes(14, mapper.writeValueAsBytes(message));

      statement.executeUpdate();
    } finally {
      JdbcUtils.close(statement);
    }
  }

  private void updateMessage(AS2MessageRecord message, Connection connection) throws Exception {
    PreparedStatement statement = null;
    try {
      statement = connection.prepareStatement(STRINGS[47]);
      statement.setString(1, message.getMessageId());
      statement.setLong(2, message.getDate());
      statement.setString(3, message.getDirection().name());
      statement.setString(4, message.getSender());
      statement.setString(5, message.getRecipient());
      statement.setString(6, message.getUsername());
      statement.setString(7, message.getTradingPartner());
      statement.setString(8, message.getFilename());
      statement.setString(9, message.getReceiptType().name());
      statement.setString(10, message.getStatus().name());
      statement.setBytes(11, mapper.writeValueAsBytes(message));
      statement.setString(12, message.getId());
      statement.executeUpdate();
    } finally {
      JdbcUtils.close(statement);
    }
  }

  private int countFiltered(String domain, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
    PreparedStatement countStatement = null;
    ResultSet rs = null;
    try {
      countStatement = connection.prepareStatement(STRINGS[55]
              + tagFilter.clause() + selectionStatement.andFilterStatement());
      countStatement.setString(1, domain);
      selectionStatement.setup(countStatement, tagFilter.bind(countStatement, 2));
      rs = countStatement.executeQuery();
      if (rs.next()) {
        return rs.getInt(1);
      } else {
        return 0;
      }
    } finally {
      JdbcUtils.close(rs, countStatement);
    }
  }

  private AS2MessageInfo mapInfo(ResultSet rs) throws Exception {
    final String id = rs.getString(STRINGS[0]);
    final String messageId = rs.getString(STRINGS[42]);
    final long date = rs.getLong(STRINGS[29]);
    final MessageType messageType = MessageType.valueOf(rs.getString(STRINGS[30]));
    final MessageDirection messageDirection = MessageDirection.valueOf(rs.getString(STRINGS[37]));
    final String sender = rs.getString(STRINGS[19]);
    final String recipient = rs.getString(STRINGS[52]);
    final String username = rs.getString(STRINGS[48]);
    final String tradingPartner = rs.getString(STRINGS[31]);
    final String filename = rs.getString(STRINGS[18]);
    final ReceiptType receiptType = ReceiptType.valueOf(rs.getString(STRINGS[49]));
    final MessageStatus messageStatus = MessageStatus.valueOf(rs.getString(STRINGS[3]));

    return new AS2MessageInfo(
      id, messageId, date, messageType, messageDirection, sender, recipient, filename, username, tradingPartner,
      receiptType, messageStatus
    );
  }

  private AS2MessageRecord mapRecord(ResultSet rs) throws Exception {
    byte[] rec = rs.getBytes(STRINGS[14]);
    return mapper.readValue(rec, AS2MessageRecord.class);
  }

  private void removeMessageRecord(String domain, String id, String... tags) throws WrappedException {
    ResultSet rs = null;
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = getConnection();

      tagRepository.removeTags(domain, id, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags, connection);

      statement = connection.prepareStatement(STRINGS[39]);
      statement.setString(1, id);
      rs = statement.executeQuery();
      if (rs.next()) {
        deleteRawFiles(rs);
      }
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.close(statement, connection);
    }
  }

  private void deleteRawFiles(ResultSet rs) throws Exception {
    AS2MessageRecord messageRecord = mapRecord(rs);
    String filename = messageRecord.getRawFile();
    if (StringUtils.hasText(filename)) {
      Path path = Paths.get(filename);
      String prefix = path.getFileName().toString();

      try (DirectoryStream<Path> paths = Files.newDirectoryStream(path.getParent(), it -> it.getFileName().toString().startsWith(prefix))) {
        for (Path realFilePath : paths) {
          try {
            Files.deleteIfExists(realFilePath);
          } catch (Exception ex) {
            // ignore
          }
        }
      }
    }
  }
}
