package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mftserver.operation.domain.DomainRecord;
import com.elrorio.inet.mftserver.operation.domain.DomainRecordStore;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.UpdateConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcDomainRecordStore extends JdbcTable implements DomainRecordStore {
  private static final String[] strings;

  public static final ObjectMapper mapper = new ObjectMapper()
      .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  static {
    String[] array = new String[22];
    int count = decode("", 4, 54, array, 0);
    decode("", 102, 33, array, count);
    strings = array;
  }

  // Splits the data into XOR-masked chunks; every chunk after the first is preceded by its length as a char.
  private static int decode(String data, int firstLength, int key, String[] target, int count) {
    int length = data.length();
    int chunkLength = firstLength;
    int index = -1;
    while (true) {
      index++;
      char[] chars = data.substring(index, index + chunkLength).toCharArray();
      for (int position = 0; position < chars.length; position++) {
        chars[position] = (char) (chars[position] ^ (key ^ mask(position % 7)));
      }
      target[count++] = new String(chars).intern();
      index += chunkLength;
      if (index >= length) {
        return count;
      }
      chunkLength = data.charAt(index);
    }
  }

  private static int mask(int position) {
    switch (position) {
      case 0:
        return 108;
      case 1:
        return 93;
      case 2:
        return 88;
      case 3:
        return 48;
      case 4:
        return 16;
      case 5:
        return 117;
      default:
        return 93;
    }
  }

  public JdbcDomainRecordStore(DataSource dataSource) {
    super(dataSource, strings[17], strings[2]);
  }

  @Override
  public void validate() throws FlowGuard {
    Connection conn = null;
    Statement st = null;
    ResultSet rs = null;
    try {
      conn = this.getConnection();
      st = conn.createStatement();
      rs = st.executeQuery(strings[19]);
    } catch (Exception e) {
      throw FlowGuard.wrap(e);
    } finally {
      ResourceCloser.close(rs, st, conn);
    }
  }

  public void copyTo(JdbcDomainRecordStore dest) throws FlowGuard {
    Connection sourceConnection = null;
    Connection destConnection = null;
    Statement st = null;
    ResultSet rs = null;
    try {
      sourceConnection = this.getConnection();
      destConnection = dest.getConnection();
      destConnection.setAutoCommit(false);
      st = sourceConnection.createStatement();
      rs = st.executeQuery(strings[21]);
      while (rs.next()) {
        PreparedStatement pst = destConnection.prepareStatement(strings[20]);

        try {
          pst.setString(1, rs.getString(strings[13]));
          pst.setString(2, rs.getString(strings[12]));
          pst.setInt(3, rs.getInt(strings[18]));
          pst.setString(4, rs.getString(strings[10]));
          pst.setBytes(5, rs.getBytes(strings[5]));
          pst.executeUpdate();
        } finally {
          ResourceCloser.close(pst);
        }
      }

      destConnection.commit();
    } catch (Throwable e) {
      throw FlowGuard.wrap(e);
    } finally {
      ResourceCloser.close(rs, st, sourceConnection);
      ResourceCloser.close(destConnection);
    }
  }

  @Override
  public DomainRecord findByName(String name) throws FlowGuard {
    Connection conn = null;
    PreparedStatement selectPst = null;
    ResultSet rs = null;
    try {
      conn = this.getConnection();
      selectPst = conn.prepareStatement(strings[8]);
      selectPst.setString(1, name);
      rs = selectPst.executeQuery();
      if (!rs.next()) {
        throw new NotFoundException();
      } else {
        return this.readRecord(rs);
      }
    } catch (Throwable e) {
      throw FlowGuard.wrap(e);
    } finally {
      ResourceCloser.close(rs, selectPst, conn);
    }
  }

  @Override
  public List<String> listNames() throws FlowGuard {
    Connection conn = null;
    Statement st = null;
    ResultSet rs = null;
    try {
      conn = this.getConnection();
      st = conn.createStatement();
      rs = st.executeQuery(strings[3]);
      List<String> names = new LinkedList<>();

      while (rs.next()) {
        String name = rs.getString(strings[0]);
        names.add(name);
      }

      return names;
    } catch (Throwable e) {
      throw FlowGuard.wrap(e);
    } finally {
      ResourceCloser.close(rs, st, conn);
    }
  }

  @Override
  public List<DomainRecord> listRecords() throws FlowGuard {
    Connection conn = null;
    Statement st = null;
    ResultSet rs = null;
    try {
      conn = this.getConnection();
      st = conn.createStatement();
      rs = st.executeQuery(strings[15]);
      List<DomainRecord> records = new LinkedList<>();

      while (rs.next()) {
        DomainRecord r = this.readRecord(rs);
        records.add(r);
      }

      return records;
    } catch (Throwable e) {
      throw FlowGuard.wrap(e);
    } finally {
      ResourceCloser.close(rs, st, conn);
    }
  }

  @Override
  public boolean exists(String name) throws FlowGuard {
    Connection conn = null;
    PreparedStatement pst = null;
    ResultSet rs = null;
    try {
      conn = this.getConnection();
      pst = conn.prepareStatement(strings[7]);
      pst.setString(1, name);
      rs = pst.executeQuery();
      if (!rs.next()) {
        throw new NotFoundException();
      } else {
        return rs.getInt(strings[16]) != 0;
      }
    } catch (Throwable e) {
      throw FlowGuard.wrap(e);
    } finally {
      ResourceCloser.close(rs, pst, conn);
    }
  }

  @Override
  public DomainRecord add(DomainRecord record) throws FlowGuard {
    Connection conn = null;
    PreparedStatement insertPst = null;

    try {
      conn = this.getConnection();
      if (this.nameExists(record.getName(), conn)) {
        throw new AlreadyExistsException(String.format(strings[1], record.getName()));
      }

      this.incrementVersion(record);
      insertPst = conn.prepareStatement(strings[14]);

      insertPst.setString(1, record.getName());
      insertPst.setString(2, record.getDescription());
      insertPst.setInt(3, record.isAutoStartRequired() ? 1 : 0);
      insertPst.setString(4, Integer.toString(record.getVersion()));
      insertPst.setBytes(5, mapper.writeValueAsBytes(record));
      insertPst.executeUpdate();

      return record;
    } catch (Throwable e) {
      throw FlowGuard.wrap(e);
    } finally {
      ResourceCloser.close(insertPst, conn);
    }
  }

  @Override
  public DomainRecord update(DomainRecord record) throws FlowGuard {
    Connection conn = null;
    PreparedStatement updatePst = null;

    try {
      conn = this.getConnection();
      int currentVersion = this.incrementVersion(record);
      updatePst = conn.prepareStatement(strings[4]);

      updatePst.setString(1, record.getDescription());
      updatePst.setInt(2, record.isAutoStartRequired() ? 1 : 0);
      updatePst.setString(3, Integer.toString(record.getVersion()));
      updatePst.setBytes(4, mapper.writeValueAsBytes(record));
      updatePst.setString(5, record.getName());
      updatePst.setString(6, Integer.toString(currentVersion));
      int rows = updatePst.executeUpdate();
      if (rows == 0) {
        throw new UpdateConflictException();
      }

      return record;
    } catch (Throwable e) {
      throw FlowGuard.wrap(e);
    } finally {
      ResourceCloser.close(updatePst, conn);
    }
  }

  @Override
  public void remove(String name) throws FlowGuard {
    Connection conn = null;
    PreparedStatement deletePst = null;
    try {
      conn = this.getConnection();
      deletePst = conn.prepareStatement(strings[6]);
      deletePst.setString(1, name);
      deletePst.executeUpdate();
    } catch (Throwable e) {
      throw FlowGuard.wrap(e);
    } finally {
      ResourceCloser.close(deletePst, conn);
    }
  }

  private boolean nameExists(String name, Connection conn) throws Exception {
    PreparedStatement pst = null;
    ResultSet rs = null;
    try {
      pst = conn.prepareStatement(strings[11]);
      pst.setString(1, name);
      rs = pst.executeQuery();
      return rs.next();
    } catch (Throwable e) {
      throw FlowGuard.wrap(e);
    } finally {
      ResourceCloser.close(rs, pst);
    }
  }

  private int incrementVersion(DomainRecord domainRecord) {
    int previousVersion = domainRecord.getVersion();
    int incrementedVersion = previousVersion + 1;
    domainRecord.setVersion(incrementedVersion);
    return previousVersion;
  }

  private DomainRecord readRecord(ResultSet rs) throws Exception {
    byte[] recordData = rs.getBytes(strings[9]);
    return (DomainRecord)mapper.readValue(recordData, DomainRecord.class);
  }
}
