package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFailureEvent;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventRepository;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventSummary;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventType;
import com.elrorio.util.ConfigException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.RecordNotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DirectoryMonitorEventDao extends JdbcRepository implements DirectoryMonitorEventRepository {

  public static final ObjectMapper objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                                                                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  static {
    objectMapper.addMixIn(DomainEvent.class, DomainEventMixIn.class);
  }

  private static final int[] XOR_KEYS = {64, 1, 70, 31, 104, 6, 4};

  private static final String[] sqlStatements = decodeStrings();

  // The statements are stored xor-encoded in two length-prefixed blocks, each with its own key.
  private static String[] decodeStrings() {
    String[] strings = new String[30];
    int count = decodeBlock("", 'F', 30, strings, 0);
    decodeBlock("", '\u000b', 6, strings, count);
    return strings;
  }

  private static int decodeBlock(String data, int firstLength, int key, String[] target, int index) {
    int position = 0;
    int length = firstLength;
    while (true) {
      char[] chars = data.substring(position, position + length).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        chars[j] = (char) (chars[j] ^ (key ^ XOR_KEYS[j % 7]));
      }
      target[index++] = new String(chars).intern();
      position += length;
      if (position >= data.length()) {
        return index;
      }
      length = data.charAt(position);
      position++;
    }
  }

  public DirectoryMonitorEventDao(DataSource dataSource) {
    super(dataSource, sqlStatements[26], sqlStatements[24]);
  }

  @Override
  public void ping() throws ConfigException {
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sqlStatements[25]);
    } catch (Exception e) {
      throw ConfigException.wrap(e);
    } finally {
      JdbcUtils.close(rs, stmt, conn);
    }
  }

  public void initialize() throws ConfigException {
    if (!tableExists()) {
      createTable();
      return;
    }

    Connection conn = null;

    try {
      conn = getConnection();
      upgradeTable(conn, sqlStatements[11], sqlStatements[14]);
    } catch (Exception e) {
      throw ConfigException.wrap(e);
    } finally {
      JdbcUtils.close(conn);
    }
  }

  public void copyTo(DirectoryMonitorEventDao dest) throws ConfigException {
    Connection srcConn = null;
    Connection destConn = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      srcConn = getConnection();
      destConn = dest.getConnection();
      destConn.setAutoCommit(false);
      stmt = srcConn.createStatement();
      rs = stmt.executeQuery(sqlStatements[13]);
      while (rs.next()) {
        PreparedStatement pStmt = destConn.prepareStatement(sqlStatements[6]);
        try {
          pStmt.setString(1, rs.getString(sqlStatements[15]));
          pStmt.setString(2, rs.getString(sqlStatements[19]));
          pStmt.setString(3, rs.getString(sqlStatements[28]));
          pStmt.setString(4, rs.getString(sqlStatements[18]));
          pStmt.setString(5, rs.getString(sqlStatements[17]));
          pStmt.setObject(6, rs.getObject(sqlStatements[4]), Types.BIGINT);
          pStmt.setString(7, rs.getString(sqlStatements[23]));
          pStmt.setBytes(8, rs.getBytes(sqlStatements[16]));
          pStmt.executeUpdate();
        } finally {
          JdbcUtils.close(pStmt);
        }
      }
      destConn.commit();
    } catch (Throwable e) {
      throw ConfigException.wrap(e);
    } finally {
      JdbcUtils.close(rs, stmt, srcConn);
      JdbcUtils.close(destConn);
    }
  }

  @Override
  public Page<DirectoryMonitorEventSummary> getEventPage(String monitorId, PageRequest page) throws ConfigException {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      SelectionStatement statement = SelectionStatementFactory.create(page);

      int totalCount = countMatching(monitorId, statement, conn);

      stmt = conn.prepareStatement(sqlStatements[1] + statement.andFilterStatement() + statement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      stmt.setString(1, monitorId);
      statement.setup(stmt, 2);
      rs = stmt.executeQuery();
      rs.absolute(page.recordIndex);

      List<DirectoryMonitorEventSummary> records = new LinkedList<DirectoryMonitorEventSummary>();
      for (int i = 0; i < page.count && rs.next(); i++) {
        records.add(toSummary(rs));
      }
      return new Page<DirectoryMonitorEventSummary>(page.recordIndex, totalCount, records);
    } catch (Throwable e) {
      throw ConfigException.wrap(e);
    } finally {
      JdbcUtils.close(rs, stmt, conn);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public <E extends DomainEvent<?>> E getEvent(String eventId) throws ConfigException {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      stmt = conn.prepareStatement(sqlStatements[21]);
      stmt.setString(1, eventId);
      rs = stmt.executeQuery();
      if (!rs.next()) {
        throw new RecordNotFoundException(String.format(sqlStatements[9], eventId));
      }
      return (E) readEvent(rs);
    } catch (Throwable e) {
      throw ConfigException.wrap(e);
    } finally {
      JdbcUtils.close(rs, stmt, conn);
    }
  }

  @Override
  public <E extends DomainEvent<?>> void putEvent(String monitorId, E e) throws ConfigException {
    DirectoryMonitorEventType 
type = DirectoryMonitorEventType.typeOf(e);
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = getConnection();
      stmt = conn.prepareStatement(sqlStatements[29]);
      stmt.setString(1, e.getId());
      stmt.setString(2, monitorId);
      stmt.setString(3, type.monitorNameOf(e));
      stmt.setString(4, type.tradingPartnerOf(e));
      stmt.setString(5, type.pathOf(e));
      stmt.setObject(6, Long.valueOf(e.getCurrentTimeMillis()), Types.BIGINT);
      stmt.setString(7, type.name());
      stmt.setBytes(8, objectMapper.writeValueAsBytes(e));
      stmt.executeUpdate();
    } catch (Throwable t) {
      throw ConfigException.wrap(t);
    } finally {
      JdbcUtils.close(stmt, conn);
    }
  }

  @Override
  public void removeEvent(String eventId) throws ConfigException {
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = getConnection();
      conn.setAutoCommit(false);
      stmt = conn.prepareStatement(sqlStatements[3]);
      stmt.setString(1, eventId);
      stmt.executeUpdate();
      conn.commit();
    } catch (Throwable e) {
      throw ConfigException.wrap(e);
    } finally {
      JdbcUtils.close(stmt, conn);
    }
  }

  @Override
  public void touchEvent(String eventId, long now) throws ConfigException {
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = getConnection();
      stmt = conn.prepareStatement(sqlStatements[2]);
      stmt.setString(1, eventId);
      stmt.setLong(2, now);
      stmt.executeUpdate();
    } catch (Throwable e) {
      throw ConfigException.wrap(e);
    } finally {
      JdbcUtils.close(stmt, conn);
    }
  }

  @Override
  public void deleteEvent(String monitorId) throws ConfigException {
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = getConnection();
      stmt = conn.prepareStatement(sqlStatements[5]);
      stmt.setString(1, monitorId);
      stmt.executeUpdate();
    } catch (Throwable e) {
      throw ConfigException.wrap(e);
    } finally {
      JdbcUtils.close(stmt, conn);
    }
  }

  private int countMatching(String monitorId, SelectionStatement statement, Connection conn) throws Exception {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.prepareStatement(sqlStatements[0] + statement.andFilterStatement());
      stmt.setString(1, monitorId);
      statement.setup(stmt, 2);
      rs = stmt.executeQuery();
      return rs.next() ? rs.getInt(1) : 0;
    } finally {
      JdbcUtils.close(rs, stmt);
    }
  }

  private DirectoryMonitorEventSummary toSummary(ResultSet rs) throws Exception {
    String id = rs.getString(sqlStatements[20]);
    String monitor = rs.getString(sqlStatements[7]);
    String partner = rs.getString(sqlStatements[8]);
    String path = rs.getString(sqlStatements[27]);
    long timestamp = rs.getLong(sqlStatements[22]);
    DirectoryMonitorEventType 
type = DirectoryMonitorEventType.valueOf(rs.getString(sqlStatements[10]));
    String message;
    if (type == DirectoryMonitorEventType.FAILURE) {
      DirectoryMonitorFailureEvent e = (DirectoryMonitorFailureEvent) readEvent(rs);
      message = e.getErrorMessage();
    } else {
      message = "";
    }
    return new DirectoryMonitorEventSummary(id, monitor, partner, path, timestamp, type, message);
  }

  private DomainEvent<?> readEvent(ResultSet rs) throws Exception {
    byte[] bytes = rs.getBytes(sqlStatements[12]);
    return (DomainEvent) objectMapper.readValue(bytes, DomainEvent.class);
  }

}
