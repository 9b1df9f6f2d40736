package com.elrorio.inet.mftserver.adapter;

import static com.elrorio.inet.mftserver.adapter.SqlEntityTagRepository.EntityType.CONTACT;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.ContactStore;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

public class ContactRepository extends JdbcRepository implements ContactStore {

  public static final ObjectMapper objectMapper = new ObjectMapper()
    .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
  private final SqlEntityTagRepository tagRepository;

  public ContactRepository(DataSource dataSource) {
    super(dataSource, strings[3], strings[6]);
    this.tagRepository = new SqlEntityTagRepository(dataSource);
  }

  @Override
  public void clear2() throws UtilException {
    Connection connection = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      stmt = connection.createStatement();
      rs = stmt.executeQuery(strings[2]);
    } catch (Exception ex) {
      throw UtilException.wrap(ex);
    } finally {
      JdbcUtil.close(rs, stmt, connection);
    }
  }

  public void copyTo(ContactRepository destination) throws UtilException {
    Connection srcCon = null;
    Connection destCon = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      srcCon = getConnection();
      destCon = destination.getConnection();
      destCon.setAutoCommit(false);
      stmt = srcCon.createStatement();
      rs = stmt.executeQuery(strings[7]);
      while (rs.next()) {
        PreparedStatement ps = destCon.prepareStatement(strings[5]);
        try {
          ps.setString(1, rs.getString(strings[8]));
          ps.setString(2, rs.getString(strings[26]));
          ps.setString(3, rs.getString(strings[9]));
          ps.setString(4, rs.getString(strings[21]));
          ps.setString(5, rs.getString(strings[0]));
          ps.setString(6, rs.getString(strings[15]));
          ps.setString(7, rs.getString(strings[27]));
          ps.setBytes(8, rs.getBytes(strings[12]));
          ps.executeUpdate();
        } finally {
          JdbcUtil.close(ps);
        }
      }
      destCon.commit();
    } catch (Throwable t) {
      throw UtilException.wrap(t);
    } finally {
      JdbcUtil.close(rs, stmt, srcCon);
      JdbcUtil.close(destCon);
    }
  }

  @Override
  public List<String> listGroups(String domain, String... tags) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      connection = getConnection();
      EntityTagFilter tagFilter = new EntityTagFilter(strings[30], domain, CONTACT, tags);
      String sql = strings[17] + tagFilter.toSql();
      statement = connection.prepareStatement(sql);
      statement.setString(1, domain);
      tagFilter.bind(statement, 2);
      resultSet = statement.executeQuery();
      List<String> groups = new LinkedList<String>();
      while (resultSet.next()) {
        String groupName = resultSet.getString(strings[19]);
        groups.add(groupName);
      }

      return groups;
    } catch (Throwable ex) {
      throw UtilException.wrap(ex);
    } finally {
      JdbcUtil.close(resultSet, statement, connection);
    }
  }

  @Override
  public Contact getContact(String id) throws UtilException {
    Connection connection = null;
    try {
      connection = getConnection();
      return loadContact(id, connection);
    } catch (Throwable ex) {
      throw UtilException.wrap(ex);
    } finally {
      JdbcUtil.close(connection);
    }
  }

  @Override
  public Contact getContactIn(String domain, String name, String... tags) throws UtilException {
    Connection connection = null;
    PreparedStatement sta = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      EntityTagFilter tagFilter = new EntityTagFilter(strings[8], domain, CONTACT, tags);
      sta = connection.prepareStatement(strings[29]+tagFilter.toSql());
      sta.setString(1, name);
      tagFilter.bind(sta, 2);
      rs = sta.executeQuery();
      if (rs.next()) {
        return readContact(rs);
      } else {
        throw new NotFoundException2(String.format(strings[23], name));
      }
    } catch (Throwable ex) {
      throw UtilException.wrap(ex);
    } finally {
      JdbcUtil.close(rs, sta, connection);
    }
  }

  @Override
  public Page<Contact> pageContacts(String domain, PageRequest pageRequest, String... tags) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      EntityTagFilter tagFilter = new EntityTagFilter(strings[8], domain, CONTACT, tags);
      SelectionStatement selectionStatement = SelectionStatementFactory.create(pageRequest);
      int totalRecords = countContacts(domain, tagFilter, selectionStatement, connection);

      String sql = strings[28]+tagFilter.toSql()+selectionStatement.andFilterStatement()+selectionStatement.orderStatement();
      statement = connection.prepareStatement(
        sql,
        ResultSet.TYPE_SCROLL_INSENSITIVE,
        ResultSet.CONCUR_READ_ONLY);
      statement.setString(1, domain);
      selectionStatement.setup(statement, tagFilter.bind(statement, 2));
      rs = statement.executeQuery();
      rs.absolute(pageRequest.recordIndex);
      List<Contact> records = new LinkedList<Contact>();
      for (int i =0; i < pageRequest.count && rs.next(); i++) {
        records.add(readContact(rs));
      }

      return new Page<Contact>(pageRequest.recordIndex, totalRecords, records);
    } catch (Throwable ex) {
      throw UtilException.wrap(ex);
    } finally {
      JdbcUtil.close(rs, statement, connection);
    }
  }

  @Override
  public Page<Contact> searchContacts(
    String domain,
    PageRequest pageRequest,
    String name,
    boolean exactNameSearch,
    String... tags) throws UtilException
  {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      EntityTagFilter tagFilter = new EntityTagFilter(strings[8], domain, CONTACT, tags);
      SelectionStatement selectionStatement = SelectionStatementFactory.create(pageRequest);

      int totalRecordCount = countContactsByKey(domain, name, tagFilter, selectionStatement, connection);
      statement = connection.prepareStatement(
        strings[16]+(exactNameSearch ? strings[22] : strings[20])+tagFilter.toSql()+selectionStatement.andFilterStatement()+selectionStatement.orderStatement(),
        ResultSet.TYPE_SCROLL_INSENSITIVE,
        ResultSet.CONCUR_READ_ONLY);
      statement.setString(1, domain);
      statement.setString(2, name);

      selectionStatement.setup(statement, tagFilter.bind(statement, 3));
      rs = statement.executeQuery();
      rs.absolute(pageRequest.recordIndex);
      List<Contact> records = new LinkedList<Contact>();
      for (int i =0; i < pageRequest.count && rs.next(); i++) {
        records.add(readContact(rs));
      }

      return new Page<Contact>(pageRequest.recordIndex, totalRecordCount, records);
    } catch (Throwable ex) {
      throw UtilException.wrap(ex);
    } finally {
      JdbcUtil.close(rs, statement, connection);
    }
  }

  @Override
  public boolean verifyContact(String id, String domain, String username, String password) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      statement = connection.prepareStatement(strings[11]);
      statement.setString(1, id);
      statement.setString(2, domain);
      statement.setString(3, username);
      statement.setString(4, password);
      rs = statement.executeQuery();
      return rs.next();
    } catch (Throwable ex) {
      throw UtilException.wrap(ex);
    } finally {
      JdbcUtil.close(rs, statement, connection);
    }
  }

  @Override
  public Contact saveContact(String domain, Contact contact) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = getConnection();
      connection.setAutoCommit(false);

      contact.setId(UUID.randomUUID().toString());
      incrementVersion(contact);
      statement = connection.prepareStatement(strings[10]);
      statement.setString(1, contact.getId());
      statement.setString(2, domain);
      statement.setString(3, contact.getName());
      statement.setString(4, contact.getEmail());
      statement.setString(5, contact.getCompany());
      statement.setString(6, contact.getOwner());
      statement.setString(7, Integer.toString(contact.getVersion()));
      statement.setBytes(8, objectMapper.writeValueAsBytes(contact));
      statement.executeUpdate();

      tagRepository.setTags(domain, contact.getId(), CONTACT, contact.getTags(), connection);
      connection.commit();

      return contact;
    } catch (Exception ex) {
      throw UtilException.wrap(ex);
    } finally {
      JdbcUtil.close(statement, connection);
    }
  }

  @Override
  public Contact updateContact(String domain, Contact contact) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = getConnection();
      connection.setAutoCommit(false);

      Contact originalContact = loadContact(contact.getId(), connection);
      int version = incrementVersion(contact);
      statement = connection.prepareStatement(strings[24]);
      statement.setString(1, contact.getName());
      statement.setString(2, contact.getEmail());
      statement.setString(3, contact.getCompany());
      statement.setString(4, contact.getOwner());
      statement.setString(5, Integer.toString(contact.getVersion()));
      statement.setBytes(6, objectMapper.writeValueAsBytes(contact));
      statement.setString(7, contact.getId());
      statement.setString(8, Integer.toString(version));
      int rowsUpdated = statement.executeUpdate();
      if (rowsUpdated == 0) {
        throw new NoRowsUpdatedException();
      }

      tagRepository.setTags(domain, contact.getId(), CONTACT, contact.getTags(), connection);
      connection.commit();

      return originalContact;
    } catch (Exception ex) {
      throw UtilException.wrap(ex);
    } finally {
      JdbcUtil.close(statement, connection);
    }
  }

  @Override
  public void removeContacts(String domain, String id, String... tags) throws UtilException {
    Connection connection = null;

    PreparedStatement statement = null;
    try {
      connection = getConnection();
      connection.setAutoCommit(false);

      tagRepository.checkTags(domain, id, CONTACT, tags, connection);
      statement = connection.prepareStatement(strings[14]);
      statement.setString(1, id);
      statement.executeUpdate();

      tagRepository.deleteTagsInDomain(domain, id, CONTACT, connection);
      connection.commit();
    } catch (Throwable ex) {
      throw UtilException.wrap(ex);
    } finally {
      JdbcUtil.close(statement, connection);
    }
  }

  @Override
  public void deleteContact(String id) throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = getConnection();
      connection.setAutoCommit(false);

      statement = connection.prepareStatement(strings[1]);
      statement.setString(1, id);
      statement.executeUpdate();

      tagRepository.deleteTags(id, CONTACT, connection);
      connection.commit();
    } catch (Throwable ex) {
      throw UtilException.wrap(ex);
    } finally {
      JdbcUtil.close(statement, connection);
    }
  }

  private Contact loadContact(String id, Connection connection) throws Exception {
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      statement = connection.prepareStatement(strings[4]);
      statement.setString(1, id);
      rs = statement.executeQuery();
      if (rs.next()) {
        return readContact(rs);
      } else {
        throw new NotFoundException2(String.format(strings[33], id));
      }
    } finally {
      JdbcUtil.close(rs, statement);
    }
  }

  private int countContacts(String domain, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      statement = connection.prepareStatement(strings[18]+tagFilter.toSql()+selectionStatement.andFilterStatement());
      statement.setString(1, domain);
      selectionStatement.setup(statement, tagFilter.bind(statement, 2));
      rs = statement.executeQuery();
      if (rs.next()) {
        return rs.getInt(1);
      } else {
        return 0;
      }
    } finally {
      JdbcUtil.close(rs, statement);
    }
  }

  private int countContactsByKey(String domain, String name, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      statement = connection.prepareStatement(strings[13]+tagFilter.toSql()+selectionStatement.andFilterStatement());
      statement.setString(1, domain);
      statement.setString(2, name);

      selectionStatement.setup(statement, tagFilter.bind(statement, 3));
      rs = statement.executeQuery();
      if (rs.next()) {
        return rs.getInt(1);
      } else {
        return 0;
      }
    } finally {
      JdbcUtil.close(rs, statement);
    }
  }

  private Integer findVersion(String id, Connection connection) throws Exception {
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      statement = connection.prepareStatement(strings[32]);
      statement.setString(1, id);
      rs = statement.executeQuery();
      if (rs.next()) {
        return new Integer(rs.getString(strings[25]));
      } else {
        return null;
      }
    } catch (Throwable ex) {
      throw UtilException.wrap(ex);
    } finally {
      JdbcUtil.close(rs, statement);
    }
  }

  private int incrementVersion(Contact contact) {
    int version = contact.getVersion();
    contact.setVersion(version+1);
    return version;
  }

  private Contact readContact(ResultSet rs) throws Exception {
    byte[] data = rs.getBytes(strings[31]);
    return objectMapper.readValue(data, Contact.class);
  }

  private static final String[] strings;

  static {
    // Each entry is a length-prefixed segment XORed with a rotating key and a per-block base
    String[] decoded = new String[34];
    int index = 0;
    String enc = "";
    int segmentEnd = ""
        .length();
    char segmentEndChar = 7;
    int segmentStart = -1;
    int xorBase = 2;
    boolean secondBlock = false;
    for(;;) {
      segmentStart++;
      char[] chars = enc.substring(segmentStart, segmentStart + segmentEndChar).toCharArray();
      int xorOuterIndex = 0;
      do {
        int xorKey;
        switch(xorOuterIndex % 7) {
          case 0:
            xorKey = 39;
            break;
          case 1:
            xorKey = 94;
            break;
          case 2:
            xorKey = 127;
            break;
          case 3:
            xorKey = 37;
            break;
          case 4:
            xorKey = 118;
            break;
          case 5:
            xorKey = 98;
            break;
          default:
            xorKey = 15;
        }
        chars[xorOuterIndex] = (char)(chars[xorOuterIndex] ^ (xorBase ^ xorKey));
        xorOuterIndex++;
      } while (xorOuterIndex < chars.length);
      decoded[index++] = new String(chars).intern();
      segmentStart += segmentEndChar;
      if(segmentStart < segmentEnd) {
        segmentEndChar = enc.charAt(segmentStart);
        continue;
      }
      if (secondBlock) {
        break;
      }
      enc = "";
      segmentEnd = ""
          .length();
      segmentEndChar = 45;
      segmentStart = -1;
      xorBase = 110;
      secondBlock = true;
    }
    strings = decoded;
  }
}
