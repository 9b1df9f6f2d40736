package com.elrorio.inet.mftserver.adapter;

import static com.elrorio.inet.mft.subsystems.as2.MessageType.RECEIPT;
import static com.elrorio.inet.mft.subsystems.as2.MessageType.REQUEST;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageStore;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.MessageDirection;
import com.elrorio.inet.mft.subsystems.as2.MessageStatus;
import com.elrorio.inet.mft.subsystems.as2.MessageType;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.mftserver.adapter.SqlEntityTagRepository.EntityType;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.CloseUtils;
import com.elrorio.util.WrappedException;
import com.elrorio.util.StringUtils;
import com.elrorio.util.SystemClock;
import com.elrorio.util.Time;
import com.elrorio.util.NotFoundException;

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

public class SqlAs2MessageStore extends JdbcRepository implements AS2MessageStore {

  private static final String[] texts;

  // Decodes the table of SQL statements and column names.
  static {
    String[] result = new String[57];
    int index = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\b';
    int offset = -1;
    int key = 70;
    boolean lastBlock = false;
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 5;
            break;
          case 1:
            mask = 26;
            break;
          case 2:
            mask = 102;
            break;
          case 3:
            mask = 15;
            break;
          case 4:
            mask = 109;
            break;
          case 5:
            mask = 102;
            break;
          default:
            mask = 116;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
        position++;
      } while (position < chars.length);
      result[index++] = new String(chars).intern();
      if ((offset += chunkLength) < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = ';';
      offset = -1;
      key = 99;
      lastBlock = true;
    }
    texts = result;
    objectMapper = new ObjectMapper()
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    SqlAs2MessageStore.objectMapper.addMixIn(AS2MessageRecord.class, AS2MessageRecordMixIn.class);
    SqlAs2MessageStore.objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
  }

  private final SqlEntityTagRepository tagRepository;

  public SqlAs2MessageStore(DataSource dataSource) {
    super(dataSource, texts[34], texts[38]);
    this.tagRepository = new SqlEntityTagRepository(dataSource);
  }

  @Override
  public void deleteAll() throws  com.elrorio.util.WrappedException {
    Connection connection = null;
    Statement statement = null;
    ResultSet resultSet = null;
    try {
      connection = getConnection();
      statement = connection.createStatement();
      resultSet = statement.executeQuery(texts[32]);
    } catch (Exception e) {
      throw WrappedException.wrap(e); 
    } finally {
      CloseUtils.closeQuietly(resultSet, statement, connection);
    }
  }

  public void copyTo(SqlAs2MessageStore dest) throws  com.elrorio.util.WrappedException {
	    Connection sourceConnection = null;
	    Connection destConnection = null;
	    String[] flags = controlFlags();
	    Statement selectStmt = null;
	    ResultSet resultSet = null;

	    try {
	        sourceConnection = getConnection();
	        destConnection = dest.getConnection();
	        destConnection.setAutoCommit(false);

	        selectStmt = sourceConnection.createStatement();
	        resultSet = selectStmt.executeQuery(texts[16]);

	        while (resultSet.next()) {
	            PreparedStatement insertStmt = destConnection.prepareStatement(texts[42]);

	            try {
	                insertStmt.setString(1, resultSet.getString(texts[6]));
	                insertStmt.setString(2, resultSet.getString(texts[10]));
	                insertStmt.setString(3, resultSet.getString(texts[48]));
	                insertStmt.setLong(4, resultSet.getLong(texts[2]));
	                insertStmt.setString(5, resultSet.getString(texts[30]));
	                insertStmt.setString(6, resultSet.getString(texts[13]));
	                insertStmt.setString(7, resultSet.getString(texts[44]));
	                insertStmt.setString(8, resultSet.getString(texts[39]));
	                insertStmt.setString(9, resultSet.getString(texts[8]));
	                insertStmt.setString(10, resultSet.getString(texts[31]));
	                insertStmt.setString(11, resultSet.getString(texts[23]));
	                insertStmt.setString(12, resultSet.getString(texts[9]));
	                insertStmt.setString(13, resultSet.getString(texts[18]));
	                insertStmt.setBytes(14, resultSet.getBytes(texts[20]));
	                insertStmt.executeUpdate();
	            } finally {
	                CloseUtils.closeQuietly(insertStmt);
	            }
	            if (flags != null) {return;}
	        }

	        destConnection.commit();

	    } catch (Throwable e) {
	        throw WrappedException.wrap(e);
	    } finally {
	        CloseUtils.closeQuietly(resultSet, selectStmt, sourceConnection);
	        CloseUtils.closeQuietly(destConnection);
	    }
	}




  @Override
  public List<AS2MessageInfo> listInfo(String organizationId) throws  com.elrorio.util.WrappedException {
	    Connection connection = null;
	    String[] flags = controlFlags();
	    PreparedStatement statement = null;
	    ResultSet resultSet = null;

	    try {
	        connection = getConnection();
	        statement = connection.prepareStatement(texts[22]);
	        statement.setString(1, organizationId);
	        resultSet = statement.executeQuery();

	        List<AS2MessageInfo> messages = new LinkedList<AS2MessageInfo>();
	        while (resultSet.next()) {
	            AS2MessageInfo info = readInfo(resultSet);
	            String[] tags = tagRepository.getTags(organizationId, info.getId(), 
	                                               EntityType.AS2_MESSAGE, connection);
	            info.setTags(tags);

	            if (flags != null) {
	                return messages;
	            }
	            messages.add(info);
	        }
	        return messages;

	    } catch (Throwable e) {
	        throw WrappedException.wrap(e);
	    } finally {
	        CloseUtils.closeQuietly(resultSet, statement, connection);
	    }
	}


  @Override
  public Page<AS2MessageInfo> listInfoPage(String organizationId, PageRequest pageRequest, String... tagIds) throws  com.elrorio.util.WrappedException {
	    Connection connection = null;
	    String[] flags = controlFlags();
	    PreparedStatement statement = null;
	    ResultSet resultSet = null;

	    try {
	        connection = getConnection();
	        String[] texts = SqlAs2MessageStore.texts;

	        EntityTagFilter tagFilter = new EntityTagFilter(
	        	texts[6],
	            organizationId,
	            EntityType.AS2_MESSAGE,
	            tagIds
	        );

	        SelectionStatement selection = SelectionBuilder.build(pageRequest);

	        int totalRecords = countRecords(organizationId, tagFilter, selection, connection);

	        statement = connection.prepareStatement(
	            texts[1]
	                + tagFilter.toSql()
	                + selection.andFilterStatement()
	                + selection.orderStatement(),
	            ResultSet.TYPE_SCROLL_INSENSITIVE,
	            ResultSet.CONCUR_READ_ONLY
	        );

	        statement.setString(1, organizationId);
	        selection.setup(statement, tagFilter.bind(statement, 2));
	        resultSet = statement.executeQuery();
	        resultSet.absolute(pageRequest.recordIndex);

	        List<AS2MessageInfo> messages = new LinkedList<AS2MessageInfo>();
	        for (int i = 0; i < pageRequest.count && resultSet.next(); i++) {
	            AS2MessageInfo info = readInfo(resultSet);
	            info.setTags(tagRepository.getTags(
	                organizationId,
	                info.getId(),
	                EntityType.AS2_MESSAGE,
	                connection
	            ));
	            messages.add(info);

	            if (flags != null) {
	                break;
	            }
	        }

	        return new Page<AS2MessageInfo>(pageRequest.recordIndex, totalRecords, messages);

	    } catch (Throwable e) {
	        throw WrappedException.wrap(e);
	    } finally {
	        CloseUtils.closeQuietly(resultSet, statement, connection);
	    }
	}


  @Override
  public List<AS2MessageRecord> listRecords(String organizationId) throws  com.elrorio.util.WrappedException {
	    Connection connection = null;
	    String[] flags = controlFlags();
	    PreparedStatement statement = null;
	    ResultSet resultSet = null;

	    try {
	        connection = getConnection();
	        statement = connection.prepareStatement(texts[46]);
	        statement.setString(1, organizationId);
	        resultSet = statement.executeQuery();

	        List<AS2MessageRecord> records = new LinkedList<AS2MessageRecord>();
	        while (resultSet.next()) {
	            AS2MessageRecord record = readRecord(resultSet);
	            if (flags != null) {
	                return records;
	            }
	            records.add(record);
	        }
	        return records;

	    } catch (Throwable e) {
	        throw WrappedException.wrap(e);
	    } finally {
	        CloseUtils.closeQuietly(resultSet, statement, connection);
	    }
	}


  @Override
  public AS2MessageRecord getRecord(String id) throws  com.elrorio.util.WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      connection = getConnection();
      String query = texts[55];
      statement = connection.prepareStatement(query);
      statement.setString(1, id);
      resultSet = statement.executeQuery();
      if (!resultSet.next()) {
        throw new NotFoundException(String.format(texts[33], id));
      }
      return readRecord(resultSet);
    } catch (Throwable e) {
      throw WrappedException.wrap(e); 
    } finally {
      CloseUtils.closeQuietly(resultSet, statement, connection);
    }
  }

  @Override
  public AS2MessageRecord findRecord(String organizationId, String id, String... tagIds) throws  com.elrorio.util.WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      String[] texts = SqlAs2MessageStore.texts;
      EntityTagFilter tagFilter = new EntityTagFilter(texts[6], organizationId, EntityType.AS2_MESSAGE, tagIds);
      statement = connection.prepareStatement(texts[41] + tagFilter.toSql());
      statement.setString(1, id);
      tagFilter.bind(statement, 2);
      resultSet = statement.executeQuery();
      if (!resultSet.next()) {
        throw new NotFoundException(String.format(texts[25], id));
      }
      return readRecord(resultSet);

    } catch (Throwable e) {
      throw WrappedException.wrap(e);

    } finally {
      CloseUtils.closeQuietly(resultSet, statement, connection);
    }
  }

  @Override
  public AS2RequestRecord getRequest(String ownerId) throws  com.elrorio.util.WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      connection = getConnection();
      String query = texts[19];
      statement = connection.prepareStatement(query);
      statement.setString(1, ownerId);
      statement.setString(2, REQUEST.name());
      resultSet = statement.executeQuery();
      if (!resultSet.next()) {
        throw new NotFoundException(String.format(texts[3], ownerId));
      }
      return (AS2RequestRecord) readRecord(resultSet);

    } catch (Throwable e) {
      throw WrappedException.wrap(e); 
    } finally {
      CloseUtils.closeQuietly(resultSet, statement, connection);
    }
  }

  @Override
  public AS2ReceiptRecord getReceiptByOriginalId(String originalMessageId) throws  com.elrorio.util.WrappedException {
	    Connection connection = null;
	    String[] flags = controlFlags();
	    PreparedStatement statement = null;
	    ResultSet resultSet = null;
	    try {
	        connection = getConnection();
	        String[] texts = SqlAs2MessageStore.texts;
	        statement = connection.prepareStatement(texts[14]);
	        statement.setString(1, RECEIPT.name());
	        resultSet = statement.executeQuery();
	        while (resultSet.next()) {
	            AS2ReceiptRecord record = (AS2ReceiptRecord) readRecord(resultSet);
	            String messageId = record.getOriginalMessageId();
	            if (messageId.equals(originalMessageId)) {
	                return record;
	            }
	            if (flags != null) {
	            	break;
	            }
	        }
	        throw new NotFoundException(String.format(texts[45], originalMessageId));

	    } catch (Throwable e) {
	        throw WrappedException.wrap(e);
	    } finally {
	        CloseUtils.closeQuietly(resultSet, statement, connection);
	    }
	}


  @Override
  public AS2RequestRecord getRequestFor(
      String ownerId,
      MessageDirection direction,
      String originalMessageId) throws  com.elrorio.util.WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      connection = getConnection();
      String query = texts[28];
      statement = connection.prepareStatement(query);
      statement.setString(1, ownerId);
      statement.setString(2, originalMessageId);
      statement.setString(3, REQUEST.name());
      statement.setString(4, direction.name());
      resultSet = statement.executeQuery();
      if (!resultSet.next()) {
        throw new NotFoundException(String.format(texts[27], originalMessageId));
      }
      return (AS2RequestRecord) readRecord(resultSet);

    } catch (Throwable e) {
      throw WrappedException.wrap(e); 
    } finally {
      CloseUtils.closeQuietly(resultSet, statement, connection);
    }
  }

  @Override
  public boolean hasOutgoingRequest(String messageId) throws  com.elrorio.util.WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      String[] texts = SqlAs2MessageStore.texts;
      statement = connection.prepareStatement(texts[56]);
      statement.setString(1, messageId);
      statement.setString(2, REQUEST.name());
      statement.setString(3, MessageDirection.OUTGOING.name());
      resultSet = statement.executeQuery();
      return resultSet.next();

    } catch (Throwable e) {
      throw WrappedException.wrap(e);

    } finally {
      CloseUtils.closeQuietly(resultSet, statement, connection);
    }
  }

  @Override
  public AS2ReceiptRecord getReceipt(String ownerId, MessageDirection direction, String originalMessageId) throws  com.elrorio.util.WrappedException {
	    Connection connection = null;
	    PreparedStatement statement = null;
	    String[] flags = controlFlags();
	    ResultSet resultSet = null;
	    try {
	        connection = getConnection();
	        String[] texts = SqlAs2MessageStore.texts;
	        statement = connection.prepareStatement(texts[7]);
	        statement.setString(1, ownerId);
	        statement.setString(2, RECEIPT.name());
	        statement.setString(3, direction.name());
	        resultSet = statement.executeQuery();
	        while (resultSet.next()) {
	            AS2ReceiptRecord record = (AS2ReceiptRecord) readRecord(resultSet);
	            if (originalMessageId.equals(record.getOriginalMessageId())) {
	                return record;
	            }
	            if (flags != null) {
	                break;
	            }
	        }

	        throw new NotFoundException(String.format(texts[11], originalMessageId));

	    } catch (Throwable e) {
	        throw WrappedException.wrap(e);
	    } finally {
	        CloseUtils.closeQuietly(resultSet, statement, connection);
	    }
	}


  @Override
  public AS2MessageRecord save(String organizationId, AS2MessageRecord record) throws  com.elrorio.util.WrappedException {
	    Connection connection = null;
	    String[] flags = controlFlags();
	    PreparedStatement statement = null;
	    ResultSet resultSet = null;
	    try {
	        connection = getConnection();
	        connection.setAutoCommit(false);
	        statement = connection.prepareStatement(texts[26]);
	        statement.setString(1, record.getId());
	        resultSet = statement.executeQuery();

	        try {
	            if (resultSet.next()) {
	                updateRecord(record, connection);
	                if (flags != null) {
	                    insertRecord(organizationId, record, connection);
	                }
	            } else {
	                insertRecord(organizationId, record, connection);
	            }
	        } catch (Throwable e) {
	            throw wrap(e);
	        }

	        tagRepository.saveTags(
	            organizationId,
	            record.getId(),
	            EntityType.AS2_MESSAGE,
	            record.getTags(),
	            connection
	        );

	        connection.commit();
	        return record;

	    } catch (Throwable e) {
	        throw WrappedException.wrap(e);
	    } finally {
	        CloseUtils.closeQuietly(resultSet, statement, connection);
	    }
	}


  @Override
  public void deleteRecord(String organizationId, String id, String... tagIds) throws  com.elrorio.util.WrappedException {
    purgeRecord(organizationId, id, tagIds);
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = getConnection();
      connection.setAutoCommit(false);
      tagRepository.checkAccess(organizationId, id, EntityType.AS2_MESSAGE, tagIds, connection);
      statement = connection.prepareStatement(texts[53]);
      statement.setString(1, id);
      statement.executeUpdate();
      tagRepository.deleteTags(organizationId, id, EntityType.AS2_MESSAGE, connection);
      connection.commit();
    } catch (Throwable e) {
      throw WrappedException.wrap(e); 
    } finally {
      CloseUtils.closeQuietly(statement, connection);
    }
  }

  @Override
  public void setRetentionTime(String organizationId, Time receiptContentLifetime) throws  com.elrorio.util.WrappedException {
    purgeExpired(organizationId, receiptContentLifetime);
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = getConnection();
      String query = texts[36];
      statement = connection.prepareStatement(query);
      statement.setString(1, organizationId);
      statement.setLong(2, SystemClock.timeBefore(receiptContentLifetime.toMillis()));
      statement.executeUpdate();
    } catch (Throwable e) {
      throw WrappedException.wrap(e); 
    } finally {
      CloseUtils.closeQuietly(statement, connection);
    }
  }

  private void purgeExpired(String organizationId, Time time) throws  com.elrorio.util.WrappedException {
    Connection connection = null;
    String[] flags = controlFlags();
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      String query = texts[24];
      statement = connection.prepareStatement(query);
      statement.setString(1, organizationId);
      statement.setLong(2, SystemClock.timeBefore(time.toMillis()));
      for (rs = statement.executeQuery(); rs.next();) {
        try {
          deleteFiles(rs);
          if (flags != null) {
            break;
          }
        } catch (Throwable e) {
          throw wrap(e);
        }
      }
    } catch (Throwable e) {
      throw WrappedException.wrap(e); 
    } finally {
      CloseUtils.closeQuietly(statement, connection);
    }
  }

  @Override
  public void removeById(String organizationId) throws  com.elrorio.util.WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = getConnection();
      String query = texts[15];
      statement = connection.prepareStatement(query);
      statement.setString(1, organizationId);
      statement.executeUpdate();
    } catch (Throwable e) {
      throw WrappedException.wrap(e); 
    } finally {
      CloseUtils.closeQuietly(statement, connection);
    }
  }

  private void insertRecord(String organizationId, AS2MessageRecord record, Connection connection) throws Exception {
    PreparedStatement statement = null;
    record.setId(UUID.randomUUID().toString());
    try {
      statement = connection.prepareStatement(texts[54]);
      statement.setString(1, record.getId());
      statement.setString(2, organizationId);
      statement.setString(3, record.getMessageId());
      statement.setLong(4, record.getDate());
      statement.setString(5, record instanceof AS2RequestRecord
          ? REQUEST.name()
          : RECEIPT.name()
      );
      statement.setString(6, record.getDirection().name());
      statement.setString(7, record.getSender());
      statement.setString(8, record.getRecipient());
      statement.setString(9, record.getUsername());
      statement.setString(10, record.getTradingPartner());
      statement.setString(11, record.getFilename());
      statement.setString(12, record.getReceiptType().name());
      statement.setString(13, record.getStatus().name());
      statement.setBytes(14, objectMapper.writeValueAsBytes(record));
      statement.executeUpdate();

    } finally {
      CloseUtils.closeQuietly(statement);
    }
  }

  private void updateRecord(AS2MessageRecord record, Connection connection) throws Exception {
    PreparedStatement statement = null;
    try {
      statement = connection.prepareStatement(texts[5]);
      statement.setString(1, record.getMessageId());
      statement.setLong(2, record.getDate());
      statement.setString(3, record.getDirection().name());
      statement.setString(4, record.getSender());
      statement.setString(5, record.getRecipient());
      statement.setString(6, record.getUsername());
      statement.setString(7, record.getTradingPartner());
      statement.setString(8, record.getFilename());
      statement.setString(9, record.getReceiptType().name());
      statement.setString(10, record.getStatus().name());
      statement.setBytes(11, objectMapper.writeValueAsBytes(record));
      statement.setString(12, record.getId());
      statement.executeUpdate();
    } finally {
      CloseUtils.closeQuietly(statement);
    }
  }

  private int countRecords(String ownerId, EntityTagFilter tagFilter, SelectionStatement selection, Connection connection) throws Exception {
    PreparedStatement statement = null;
    ResultSet resultSet = null;

    try {
      statement = connection.prepareStatement(
          texts[17]
          + tagFilter.toSql()
          + selection.andFilterStatement()
      );
      statement.setString(1, ownerId);
      selection.setup(statement, tagFilter.bind(statement, 2));
      resultSet = statement.executeQuery();

      return resultSet.next() ? resultSet.getInt(1) : 0;

    } finally {
      CloseUtils.closeQuietly(resultSet, statement);
    }
  }

  private AS2MessageInfo readInfo(ResultSet resultSet) throws Exception {
	    String[] texts = SqlAs2MessageStore.texts;

	    String id = resultSet.getString(texts[47]);
	    String messageId = resultSet.getString(texts[37]);
	    long date = resultSet.getLong(texts[21]);
	    MessageType type = MessageType.valueOf(resultSet.getString(texts[51]));
	    MessageDirection direction = MessageDirection.valueOf(resultSet.getString(texts[52]));
	    String sender = resultSet.getString(texts[43]);
	    String recipient = resultSet.getString(texts[4]);
	    String username = resultSet.getString(texts[0]);
	    String tradingPartner = resultSet.getString(texts[40]);
	    String filename = resultSet.getString(texts[49]);
	    ReceiptType receiptType = ReceiptType.valueOf(resultSet.getString(texts[29]));
	    MessageStatus status = MessageStatus.valueOf(resultSet.getString(texts[50]));

	    return new AS2MessageInfo(
	        id,
	        messageId,
	        date,
	        type,
	        direction,
	        sender,
	        recipient,
	        filename,
	        username,
	        tradingPartner,
	        receiptType,
	        status
	    );
	}


  private AS2MessageRecord readRecord(ResultSet resultSet) throws Exception {
    byte[] bytes = resultSet.getBytes(texts[12]);
    return objectMapper.readValue(bytes, AS2MessageRecord.class);
  }

  private void purgeRecord(String organizationId, String messageId, String... tagIds) throws  com.elrorio.util.WrappedException {
	    Connection connection = null;
	    PreparedStatement statement = null;
	    ResultSet resultSet = null;

	    try {
	        connection = getConnection();
	        tagRepository.checkAccess(organizationId, messageId, EntityType.AS2_MESSAGE, tagIds, connection);
	        statement = connection.prepareStatement(texts[35]);
	        statement.setString(1, messageId);
	        resultSet = statement.executeQuery();

	        if (!resultSet.next()) {
	            return;
	        }

	        deleteFiles(resultSet);

	    } catch (Throwable e) {
	        throw WrappedException.wrap(e);
	    } finally {
	        CloseUtils.closeQuietly(statement, connection);
	    }
	}


  // Deletes the raw file of the record and every sibling file whose name starts with it.
  private void deleteFiles(ResultSet resultSet) throws Exception {
	    AS2MessageRecord record = readRecord(resultSet);
	    String[] flags = controlFlags();

	    if (!StringUtils.isNotEmpty(record.getRawFile())) {
	        return;
	    }

	    Path path = Paths.get(record.getRawFile());
	    String fileNamePrefix = path.getFileName().toString();

	    try (DirectoryStream<Path> stream = Files.newDirectoryStream(
	            path.getParent(),
	            p -> p.getFileName().toString().startsWith(fileNamePrefix)
	    )) {
	        for (Path path1 : stream) {

	            try {
	                Files.deleteIfExists(path1);
	            } catch (Exception ignored) {
	                continue;
	            }

	            if (flags != null) {
	                break;
	            }
	        }
	    }
	}


private static Throwable wrap(Throwable _ex)
{
    return _ex;
}

public static final ObjectMapper objectMapper;

}
