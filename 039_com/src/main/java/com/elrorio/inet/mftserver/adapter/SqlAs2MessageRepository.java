package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.MessageDirection;
import com.elrorio.inet.mft.subsystems.as2.MessageService;
import com.elrorio.inet.mft.subsystems.as2.MessageStatus;
import com.elrorio.inet.mft.subsystems.as2.MessageType;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.mftserver.adapter.SqlEntityTagRepository.EntityType;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Clock;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Time;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

public class SqlAs2MessageRepository extends JdbcRepository implements MessageService {

  public static final ObjectMapper objectMapper;

  private final SqlEntityTagRepository tagRepository;

  private static final String[] strings;

  public SqlAs2MessageRepository(DataSource dataSource) {
    super(dataSource, strings[12], strings[36]);
    tagRepository = new SqlEntityTagRepository(dataSource);
  }

  @Override
  public void purgeAll() throws WrappedException {
    Connection connection = null;
    Statement statement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      statement = connection.createStatement();
      resultSet = statement.executeQuery(strings[8]);
    } catch (Exception t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(resultSet, statement, connection);
    }
  }

  public void copyTo(SqlAs2MessageRepository targetRepository) throws WrappedException {
    Connection connection = null;
    Connection targetConnection = null;
    Statement statement = null;
    ResultSet resultSet = null;
    try {
      connection = getConnection();

      targetConnection = targetRepository.getConnection();
      targetConnection.setAutoCommit(false);

      statement = connection.createStatement();
      for (resultSet = statement.executeQuery(strings[25]); resultSet.next(); ) {
        PreparedStatement targetPreparedStatement = targetConnection.prepareStatement(strings[43]);
        try {
          targetPreparedStatement.setString(1, resultSet.getString(strings[32]));
          targetPreparedStatement.setString(2, resultSet.getString(strings[0]));
          targetPreparedStatement.setString(3, resultSet.getString(strings[23]));
          targetPreparedStatement.setLong(4, resultSet.getLong(strings[11]));
          targetPreparedStatement.setString(5, resultSet.getString(strings[16]));
          targetPreparedStatement.setString(6, resultSet.getString(strings[20]));
          targetPreparedStatement.setString(7, resultSet.getString(strings[6]));
          targetPreparedStatement.setString(8, resultSet.getString(strings[21]));
          targetPreparedStatement.setString(9, resultSet.getString(strings[40]));
          targetPreparedStatement.setString(10, resultSet.getString(strings[34]));
          targetPreparedStatement.setString(11, resultSet.getString(strings[5]));
          targetPreparedStatement.setString(12, resultSet.getString(strings[39]));
          targetPreparedStatement.setString(13, resultSet.getString(strings[28]));
          targetPreparedStatement.setBytes(14, resultSet.getBytes(strings[18]));
          targetPreparedStatement.executeUpdate();
        } finally {
          JdbcUtils.closeAll(targetPreparedStatement);
        }
      }
      targetConnection.commit();
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(resultSet, statement, connection);
      JdbcUtils.closeAll(targetConnection);
    }
  }

  @Override
  public List<AS2MessageInfo> listInfos(String providerId) throws WrappedException {
    Connection connection = null;
    PreparedStatement listMessageInfosStatement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      listMessageInfosStatement = connection.prepareStatement(strings[2]);
      listMessageInfosStatement.setString(1, providerId);
      resultSet = listMessageInfosStatement.executeQuery();

      List<AS2MessageInfo> messages = new LinkedList<>();

      while (resultSet.next()) {
        AS2MessageInfo messageInfo = readMessageInfo(resultSet);
        messageInfo.setTags(tagRepository.findTags(providerId, messageInfo.getId(), EntityType.AS2_MESSAGE, connection));
        messages.add(messageInfo);
      }

      return messages;
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(resultSet, listMessageInfosStatement, connection);
    }
  }

  @Override
  public Page<AS2MessageInfo> pageInfos(String providerId, PageRequest request, String... tags) throws WrappedException {
    Connection connection = null;
    PreparedStatement pageMessageInfosStatement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();

      EntityTagFilter tagFilter = new EntityTagFilter(strings[32], providerId, EntityType.AS2_MESSAGE, tags);
      SelectionStatement statement = SelectionStatementFactory2.create(request);

      int totalRecords = countMessages(providerId, tagFilter, statement, connection);

      pageMessageInfosStatement = connection.prepareStatement(strings[41] + tagFilter.toSql() + statement.andFilterStatement() + statement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      pageMessageInfosStatement.setString(1, providerId);
      statement.setup(pageMessageInfosStatement, tagFilter.bind(pageMessageInfosStatement, 2));
      resultSet = pageMessageInfosStatement.executeQuery();
      resultSet.absolute(request.recordIndex);

      List<AS2MessageInfo> messages = new LinkedList<>();

      for (int i = 0; i < request.count && resultSet.next(); i++) {
        AS2MessageInfo messageInfo = readMessageInfo(resultSet);
        messageInfo.setTags(tagRepository.findTags(providerId, messageInfo.getId(), EntityType.AS2_MESSAGE, connection));
        messages.add(messageInfo);
      }

      return new Page<>(request.recordIndex, totalRecords, messages);
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(resultSet, pageMessageInfosStatement, connection);
    }
  }

  @Override
  public List<AS2MessageRecord> listRecords(String providerId) throws WrappedException {
    Connection connection = null;
    PreparedStatement listMessagesStatement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      listMessagesStatement = connection.prepareStatement(strings[7]);
      listMessagesStatement.setString(1, providerId);
      resultSet = listMessagesStatement.executeQuery();

      List<AS2MessageRecord> messages = new LinkedList<>();

      while (resultSet.next()) {
        AS2MessageRecord message = readMessage(resultSet);
        messages.add(message);
      }

      return messages;
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(resultSet, listMessagesStatement, connection);
    }
  }

  @Override
  public AS2MessageRecord getRecord(String id) throws WrappedException {
    Connection connection = null;
    PreparedStatement getMessageStatement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      getMessageStatement = connection.prepareStatement(strings[33]);
      getMessageStatement.setString(1, id);
      resultSet = getMessageStatement.executeQuery();

      if (!resultSet.next()) {
        throw new NotFoundException();
      }

      return readMessage(resultSet);
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(resultSet, getMessageStatement, connection);
    }
  }

  @Override
  public AS2MessageRecord findRecord(String providerId, String messageId, String... tags) throws WrappedException {
    Connection connection = null;
    PreparedStatement findReceipt = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      EntityTagFilter tagFilter = new EntityTagFilter(strings[14], providerId, EntityType.AS2_MESSAGE, tags);
      findReceipt = connection.prepareStatement(strings[15] + tagFilter.toSql());
      findReceipt.setString(1, messageId);
      tagFilter.bind(findReceipt, 2);
      resultSet = findReceipt.executeQuery();

      if (!resultSet.next()) {
        throw new NotFoundException();
      }

      return readMessage(resultSet);
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(resultSet, findReceipt, connection);
    }
  }

  @Override
  public AS2RequestRecord getRequestRecord(String id) throws WrappedException {
    Connection connection = null;
    PreparedStatement getRequestStatement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      getRequestStatement = connection.prepareStatement(strings[38]);
      getRequestStatement.setString(1, id);
      getRequestStatement.setString(2, MessageType.REQUEST.name());
      resultSet = getRequestStatement.executeQuery();

      if (!resultSet.next()) {
        throw new NotFoundException();
      }

      return (AS2RequestRecord) readMessage(resultSet);
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(resultSet, getRequestStatement, connection);
    }
  }

  @Override
  public AS2ReceiptRecord getReceiptRecord(String originalMessageId) throws WrappedException {
    Connection connection = null;
    PreparedStatement getReceiptsStatement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      getReceiptsStatement = connection.prepareStatement(strings[47]);
      getReceiptsStatement.setString(1, MessageType.RECEIPT.name());
      resultSet = getReceiptsStatement.executeQuery();

      while (resultSet.next()) {
        AS2ReceiptRecord message = (AS2ReceiptRecord) readMessage(resultSet);
        if (message.getOriginalMessageId().equals(originalMessageId)) {
          return message;
        }
      }

      throw new NotFoundException();
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(resultSet, getReceiptsStatement, connection);
    }
  }

  @Override
  public AS2RequestRecord findRequest(String messageId, MessageDirection direction, String providerId) throws WrappedException {
    Connection connection = null;
    PreparedStatement findRequestStatement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      findRequestStatement = connection.prepareStatement(strings[24]);
      findRequestStatement.setString(1, messageId);
      findRequestStatement.setString(2, providerId);
      findRequestStatement.setString(3, MessageType.REQUEST.name());
      findRequestStatement.setString(4, direction.name());
      resultSet = findRequestStatement.executeQuery();

      if (!resultSet.next()) {
        throw new NotFoundException();
      }

      return (AS2RequestRecord) readMessage(resultSet);
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(resultSet, findRequestStatement, connection);
    }
  }

  @Override
  public boolean containsMessage(String messageId) throws WrappedException {
    Connection connection = null;
    PreparedStatement checkReceiptExistsStatement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      checkReceiptExistsStatement = connection.prepareStatement(strings[48]);
      checkReceiptExistsStatement.setString(1, messageId);
      checkReceiptExistsStatement.setString(2, MessageType.REQUEST.name());
      checkReceiptExistsStatement.setString(3, MessageDirection.OUTGOING.name());
      resultSet = checkReceiptExistsStatement.executeQuery();
      return resultSet.next();
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(resultSet, checkReceiptExistsStatement, connection);
    }
  }

  @Override
  public AS2ReceiptRecord findReceipt(String messageId, MessageDirection direction, String originalMessageId) throws WrappedException {
    Connection connection = null;
    PreparedStatement findReceipt = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      findReceipt = connection.prepareStatement(strings[17]);
      findReceipt.setString(1, messageId);
      findReceipt.setString(2, MessageType.RECEIPT.name());
      findReceipt.setString(3, direction.name());
      resultSet = findReceipt.executeQuery();

      while (resultSet.next()) {
        AS2ReceiptRecord message = (AS2ReceiptRecord) readMessage(resultSet);
        if (originalMessageId.equals(message.getOriginalMessageId())) {
          return message;
        }
      }

      throw new NotFoundException();
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(resultSet, findReceipt, connection);
    }
  }

  @Override
  public AS2MessageRecord saveRecord(String providerId, AS2MessageRecord messageRecord) throws WrappedException {
    Connection connection = null;
    PreparedStatement checkExists = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      connection.setAutoCommit(false);

      checkExists = connection.prepareStatement(strings[35]);
      checkExists.setString(1, messageRecord.getId());
      resultSet = checkExists.executeQuery();

      if (resultSet.next()) {
        updateMessage(messageRecord, connection);
      } else {
        insertMessage(providerId, messageRecord, connection);
      }

      tagRepository.saveTags(providerId, messageRecord.getId(), EntityType.AS2_MESSAGE, messageRecord.getTags(), connection);

      connection.commit();

      return messageRecord;
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(resultSet, checkExists, connection);
    }
  }

  @Override
  public void deleteMessages(String providerId, String id, String... tags) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;

    try {
      connection = getConnection();
      connection.setAutoCommit(false);
      tagRepository.verifyTags(providerId, id, EntityType.AS2_MESSAGE, tags, connection);
      statement = connection.prepareStatement(strings[27]);
      statement.setString(1, id);
      statement.executeUpdate();
      tagRepository.deleteTags(providerId, id, EntityType.AS2_MESSAGE, connection);
      connection.commit();
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(statement, connection);
    }
  }

  @Override
  public void updateTimestamp(String id, Time ago) throws WrappedException {
    Connection connection = null;
    PreparedStatement updateMessagesStatement = null;

    try {
      connection = getConnection();
      updateMessagesStatement = connection.prepareStatement(strings[42]);
      updateMessagesStatement.setString(1, id);
      updateMessagesStatement.setLong(2, Clock.ago(ago.toMillis()));
      updateMessagesStatement.executeUpdate();
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(updateMessagesStatement, connection);
    }
  }

  @Override
  public void retryMessage(String id) throws WrappedException {
    Connection connection = null;
    PreparedStatement resendMessageStatement = null;

    try {
      connection = getConnection();
      resendMessageStatement = connection.prepareStatement(strings[22]);
      resendMessageStatement.setString(1, id);
      resendMessageStatement.executeUpdate();
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      JdbcUtils.closeAll(resendMessageStatement, connection);
    }
  }

  private void insertMessage(String providerId, AS2MessageRecord messageRecord, Connection connection) throws Exception {
    PreparedStatement insertMessageStatement = null;
    messageRecord.setId(UUID.randomUUID().toString());
    try {
      insertMessageStatement = connection.prepareStatement(strings[10]);
      insertMessageStatement.setString(1, messageRecord.getId());
      insertMessageStatement.setString(2, providerId);
      insertMessageStatement.setString(3, messageRecord.getMessageId());
      insertMessageStatement.setLong(4, messageRecord.getDate());
      insertMessageStatement.setString(5, messageRecord instanceof AS2RequestRecord ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());
      insertMessageStatement.setString(6, messageRecord.getDirection().name());
      insertMessageStatement.setString(7, messageRecord.getSender());
      insertMessageStatement.setString(8, messageRecord.getRecipient());
      insertMessageStatement.setString(9, messageRecord.getUsername());
      insertMessageStatement.setString(10, messageRecord.getTradingPartner());
      insertMessageStatement.setString(11, messageRecord.getFilename());
      insertMessageStatement.setString(12, messageRecord.getReceiptType().name());
      insertMessageStatement.setString(13, messageRecord.getStatus().name());
      insertMessageStatement.setBytes(14, objectMapper.writeValueAsBytes(messageRecord));
      insertMessageStatement.executeUpdate();
    } finally {
      JdbcUtils.closeAll(insertMessageStatement);
    }
  }

  private void updateMessage(AS2MessageRecord messageRecord, Connection connection) throws Exception {
    PreparedStatement updateMessageRecordStatement = null;
    try {
      updateMessageRecordStatement = connection.prepareStatement(strings[44]);
      updateMessageRecordStatement.setString(1, messageRecord.getMessageId());
      updateMessageRecordStatement.setLong(2, messageRecord.getDate());
      updateMessageRecordStatement.setString(3, messageRecord.getDirection().name());
      updateMessageRecordStatement.setString(4, messageRecord.getSender());
      updateMessageRecordStatement.setString(5, messageRecord.getRecipient());
      updateMessageRecordStatement.setString(6, messageRecord.getUsername());
      updateMessageRecordStatement.setString(7, messageRecord.getTradingPartner());
      updateMessageRecordStatement.setString(8, messageRecord.getFilename());
      updateMessageRecordStatement.setString(9, messageRecord.getReceiptType().name());
      updateMessageRecordStatement.setString(10, messageRecord.getStatus().name());
      updateMessageRecordStatement.setBytes(11, objectMapper.writeValueAsBytes(messageRecord));
      updateMessageRecordStatement.setString(12, messageRecord.getId());

      updateMessageRecordStatement.executeUpdate();
    } finally {
      JdbcUtils.closeAll(updateMessageRecordStatement);
    }
  }

  private int countMessages(String providerId, EntityTagFilter tagFilter, SelectionStatement statement, Connection connection) throws Exception {
    PreparedStatement pageMessageIdsStatement = null;
    ResultSet resultSet = null;

    try {
      pageMessageIdsStatement = connection.prepareStatement(strings[1] + tagFilter.toSql() + statement.andFilterStatement());
      pageMessageIdsStatement.setString(1, providerId);
      statement.setup(pageMessageIdsStatement, tagFilter.bind(pageMessageIdsStatement, 2));
      resultSet = pageMessageIdsStatement.executeQuery();

      int count = 0;
      if (resultSet.next()) {
        count = resultSet.getInt(1);
      }
      return count;
    } finally {
      JdbcUtils.closeAll(resultSet, pageMessageIdsStatement);
    }
  }

  private AS2MessageInfo readMessageInfo(ResultSet resultSet) throws Exception {
    String id = resultSet.getString(strings[32]);
    String messageId = resultSet.getString(strings[4]);
    long date = resultSet.getLong(strings[3]);
    MessageType type = MessageType.valueOf(resultSet.getString(strings[45]));
    MessageDirection direction = MessageDirection.valueOf(resultSet.getString(strings[46]));
    String filename = resultSet.getString(strings[19]);
    String sender = resultSet.getString(strings[13]);
    String username = resultSet.getString(strings[9]);
    String recipient = resultSet.getString(strings[37]);
    String tradingPartner = resultSet.getString(strings[31]);
    ReceiptType receiptType = ReceiptType.valueOf(resultSet.getString(strings[26]));
    MessageStatus status = MessageStatus.valueOf(resultSet.getString(strings[30]));
    return new AS2MessageInfo(id, messageId, date, type, direction, filename, sender, tradingPartner, username, recipient, receiptType, status);
  }

  private AS2MessageRecord readMessage(ResultSet resultSet) throws Exception {
    byte[] recordBytes = resultSet.getBytes(strings[29]);
    return objectMapper.readValue(recordBytes, AS2MessageRecord.class);
  }

  static {
    // Decodes the length-prefixed, XOR-masked string table
    String[] decoded = new String[49];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char partLength = '\n';
    int index = -1;
    int key = 21;
    boolean lastBlock = false;
    while (true) {
      index++;
      char[] chars = encoded.substring(index, index + partLength).toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 21;
            break;
          case 1:
            mask = 81;
            break;
          case 2:
            mask = 18;
            break;
          case 3:
            mask = 113;
            break;
          case 4:
            mask = 16;
            break;
          case 5:
            mask = 6;
            break;
          default:
            mask = 70;
            break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
        position++;
      } while (position < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += partLength) < encodedLength) {
        partLength = encoded.charAt(index);
        continue;
      }
      if (lastBlock) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      partLength = 'D';
      index = -1;
      key = 26;
      lastBlock = true;
    }
    strings = decoded;

    objectMapper = new ObjectMapper()
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    objectMapper.addMixIn(AS2MessageRecord.class, AS2MessageRecordMixIn.class);
    objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
  }


}
