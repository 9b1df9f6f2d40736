package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.subsystems.audit.AuditLog;
import com.elrorio.util.WrappedException;
import com.elrorio.util.ResourceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * The <code>JdbcAuditLog</code> class provides a JDBC implementation of the
 * audit log interface.  Each record is stored as a row in the database,
 * together with its event name and namespace, the record itself being
 * serialized as JSON.
 */
public class JdbcAuditLog extends JdbcRepository implements AuditLog {

  public static final ObjectMapper mapper = new ObjectMapper()
      .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
      .configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
  //------------------------------------------------------------------------------------
  //		Constructors
  //------------------------------------------------------------------------------------

  /**
   * Creates an audit log store backed by the supplied DataSource.
   *		
   * @param ds the DataSource to use for making queries.
   */
  public JdbcAuditLog(DataSource ds) {
    super(ds, STRINGS[5], STRINGS[7]);
  }

  //----------------------------------------------------------------------------------
  //		Actions
  //----------------------------------------------------------------------------------

  /**
   * Runs the clear statement on a new connection.
   *
   * @exception WrappedException if unable to access resource
   */
  @Override
  public void clear() throws WrappedException {
    Connection conn = null;
    Statement querier = null;
    ResultSet resnt = null;

    try {
      conn = getConnection();
      querier = conn.createStatement();
      resnt = querier.executeQuery(STRINGS[16]);

    } catch (Exception e) {
      throw WrappedException.wrap(e);
    } finally {
      ResourceUtils.close(resnt, querier, conn);
    }
  }

  /**
   * Stores all events from this log into the specified <code>AuditLog</code>.
   *
   * @param other non-null <code>AuditLog</code> instance to persist events into.
   *
   * @exception WrappedException if unable to persist
   * @see JdbcAuditLog#copyFrom
   */
  @Override
  public void copyTo(AuditLog other) throws WrappedException {
    if (other instanceof JdbcAuditLog) {
      copyFrom((JdbcAuditLog) other);
      return;
    }
    Connection conn = null;
    Statement querier = null;
    ResultSet resnt = null;
    try {
      conn = getConnection();

      querier = conn.createStatement();
      resnt = querier.executeQuery(STRINGS[14]);

      String name;
      String namespace;
      LogRecord evtRec;

      while (resnt.next()) {
        namespace = resnt.getString(STRINGS[17]);
        name = resnt.getString(STRINGS[11]);
        evtRec = readRecord(resnt);
        other.addRecord(namespace, name, evtRec);
      }
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      ResourceUtils.close(resnt, querier, conn);
    }
  }

  /**
   * Copies all rows of this log into the supplied log in a single
   * transaction.  Data already present in <code>other</code> is left
   * unchanged.
   *
   * @param other non-null <code>JdbcAuditLog</code> instance to copy data into.
   *
   * @exception WrappedException if unable to persist
   * @see JdbcAuditLog#copyTo
   */
  public void copyFrom(JdbcAuditLog other) throws WrappedException {
    Connection conn = null;
    Connection opConn = null;
    Statement querier = null;
    ResultSet resnt = null;
    try {
      conn = getConnection();
      opConn = other.getConnection();
      opConn.setAutoCommit(false);
      querier = conn.createStatement();
      resnt = querier.executeQuery(STRINGS[14]);

      while (resnt.next()) {
        PreparedStatement stmnt = opConn.prepareStatement(STRINGS[4]);
        try {
          stmnt.setString(1, resnt.getString(STRINGS[15]));
          stmnt.setString(2, resnt.getString(STRINGS[9]));
          stmnt.setString(3, resnt.getString(STRINGS[6]));
          stmnt.setBytes(4, resnt.getBytes(STRINGS[0]));
          stmnt.executeUpdate();
        } finally {
          ResourceUtils.close(stmnt);
        }
      }
      opConn.commit();

    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      ResourceUtils.close(resnt, querier, conn);
      ResourceUtils.close(opConn);
    }
  }

  /**
   * Returns a list of all matching <code>LogRecord</code>s, up to the specified
   * maximum quantity.
   *
   * @param namespace the namespace of the events to return; must not be <code>null</code>.
   * @param eventName the name of the event, used to match; must not be <code>null</code>.
   * @param max the maximum quantity of the <code>LogRecord</code>s to return
   *
   * @return a (possibly empty) <code>List</code> of matching <code>LogRecord</code>s
   *
   * @exception WrappedException if unable to access resource
   */
  @Override
  public List<LogRecord> getRecords(String namespace, String eventName, int max)
      throws WrappedException {
    Connection conn = null;
    PreparedStatement query = null;
    ResultSet rslt = null;
    try {
      conn = getConnection();
      query = conn.prepareStatement(STRINGS[13]);
      query.setString(1, eventName);
      query.setString(2, namespace);
      rslt = query.executeQuery();
      List<LogRecord> log = new ArrayList<LogRecord>();
      while (rslt.next() && (max-- > 0)) {
        LogRecord nxtrcrd = readRecord(rslt);
        log.add(nxtrcrd);
      }
      return log;
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      ResourceUtils.close(rslt, query, conn);
    }
  }

  /**
   * Returns a new <code>RecordIterator</code> to iterate the current set
   * of <code>LogRecord</code>s associated with the (namespace, event) pair.
   *
   * @param namespace the namespace of the events to return; must not be <code>null</code>.
   * @param eventName the name of the event, used to match; must not be <code>null</code>.
   *
   * @return <code>RecordIterator</code> for the appropriate records
   *
   * @exception WrappedException if unable to access resource.
   */
  @Override
  public RecordIterator getRecordIterator(String namespace, String eventName)
      throws WrappedException {
    Connection conn = null;
    PreparedStatement query = null;
    ResultSet rslt = null;
    try {
      conn = getConnection();
      long rcrdCnt = countRecords(namespace, eventName, conn);
      query = conn.prepareStatement(STRINGS[8]);
      query.setString(1, eventName);
      query.setString(2, namespace);
      rslt = query.executeQuery();
      RecordIterator iter = new JdbcRecordIterator(this, conn, query, rslt,
          rcrdCnt);
      return iter;
    } catch (Throwable t) {
      ResourceUtils.close(rslt, query, conn);
      throw WrappedException.wrap(t);
    }
  }

  /**
   * Stores a event <code>LogRecord</code> into the audit log.
   *
   * @param namespace The namespace on which the <code>LogRecord</code> occured.
   * @param eventName The name of event that occured.
   * @param record The <code>LogRecord</code> instance describing the event.
   *
   * @exception WrappedException if unable to persist
   */
  @Override
  public void addRecord(String namespace, String eventName,
      LogRecord record) throws WrappedException {
    Connection conn = null;
    PreparedStatement query = null;
    try {
      conn = getConnection();
      query = conn.prepareStatement(STRINGS[10]);
      query.setString(1, UUID.randomUUID().toString());
      query.setString(2, eventName);
      query.setString(3, namespace);
      query.setBytes(4, mapper.writeValueAsBytes(record));
      query.executeUpdate();
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      ResourceUtils.close(query, conn);
    }
  }

  /**
   * Clears all records associated with (namespace, event).
   *
   * @param namespace the namespace owning the events to remove.
   * @param eventName the specific event to remove.
   *
   * @exception WrappedException if unable to remove events.
   */
  @Override
  public void removeRecords(String namespace, String eventName)
      throws WrappedException {
    Connection conn = null;
    PreparedStatement query = null;
    try {
      conn = getConnection();
      query = conn.prepareStatement(STRINGS[2]);
      query.setString(1, eventName);
      query.setString(2, namespace);
      query.executeUpdate();
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      ResourceUtils.close(query, conn);
    }
  }

  /**
   * Clears all records associated with namespace.
   *
   * @param namespace the namespace owning the records to remove.
   *
   * @exception WrappedException if unable to remove the records.
   */
  @Override
  public void removeNamespace(String namespace)
      throws WrappedException {
    Connection conn = null;
    PreparedStatement query = null;
    try {
      conn = getConnection();
      query = conn.prepareStatement(STRINGS[3]);
      query.setString(1, namespace);
      query.executeUpdate();
    } catch (Throwable t) {
      throw WrappedException.wrap(t);
    } finally {
      ResourceUtils.close(query, conn);
    }
  }

  /**
   * Returns the number of records associated with (namespace, eventName).
   *
   * @param namespace The namespace possessing the events.
   * @param eventName The specific name of the event to search.
   * @param con a non-null <code>Connection</code> instance.
   *
   * @return the number of matching rows in the table.
   *
   * @exception Exception if unable to access the audit log.
   */
  private long countRecords(String namespace, String eventName, Connection con)
      throws Exception {
    PreparedStatement query = null;
    ResultSet rslt = null;
    try {
      query = con.prepareStatement(STRINGS[12]);
      query.setString(1, eventName);
      query.setString(2, namespace);
      rslt = query.executeQuery();
      long count = (rslt.next()) ? rslt.getLong(1) : 0L;
      return count;
    } finally {
      ResourceUtils.close(rslt, query);
    }
  }

  /**
   * Recreates the <code>LogRecord</code> from the supplied <code>ResultSet</code>
   * at its current state.
   *
   * @param rs the non-null <code>ResultSet</code> to read the event data from.
   *
   * @return <code>LogRecord</code> object, post-reconstruction.
   *
   * @exception Exception if unable to re-create the <code>LogRecord</code>.
   */
  private LogRecord readRecord(ResultSet rs) throws Exception {
    byte[] recBlob = rs.getBytes(STRINGS[1]);
    return mapper.readValue(recBlob, LogRecord.class);
  }

  private static final String[] STRINGS;

  // Decodes the length-prefixed, XOR-masked string table.
  static {
    String[] decoded = new String[18];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0004';
    int pos = -1;
    outer:
    while (true) {
      int key = 109;
      String chunk = packed.substring(++pos, pos + chunkLength);
      int pass = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int k = 0;
        do {
          int mask;
          switch (k % 7) {
            case 0:
              mask = 67;
              break;
            case 1:
              mask = 96;
              break;
            case 2:
              mask = 66;
              break;
            case 3:
              mask = 91;
              break;
            case 4:
              mask = 50;
              break;
            case 5:
              mask = 88;
              break;
            default:
              mask = 115;
              break;
          }
          chars[k] = (char) (chars[k] ^ (key ^ mask));
        } while (++k < chars.length);
        String value = new String(chars).intern();
        decoded[count++] = value;
        if (pass == 0) {
          if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
          } else {
            break outer;
          }
        } else {
          if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue outer;
          }
          packed = "";
          packedLength = packed.length();
          chunkLength = 'E';
          pos = -1;
        }
        key = 44;
        chunk = packed.substring(++pos, pos + chunkLength);
        pass = 0;
      }
    }
    STRINGS = decoded;
  }
}
