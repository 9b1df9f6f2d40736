package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.ReverseProxyRepository;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.UtilException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

/**
 * JDBC-backed store for reverse proxy resource descriptors.
 */

public class ReverseProxyResourceStore
  extends JdbcRepository
  implements ReverseProxyRepository {

  private static final String[] strings;

  static {
    String[] decoded = new String[32];
    int count = unpack(decoded, 0, "", '\b', 79);
    unpack(decoded, count, "", '\u0004', 125);
    strings = decoded;
  }

  private final SqlEntityTagRepository tagRepository;

  public ReverseProxyResourceStore(DataSource dataSource) {
    super(dataSource, strings[25], strings[26]);
    tagRepository = new SqlEntityTagRepository(dataSource);
  }

  public static final ObjectMapper mapper = new ObjectMapper()
      .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  static {
    mapper.addMixIn(RemoteResourceDescriptor.class, RemoteResourceDescriptorMixIn.class);
    mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    mapper.addMixIn(RemoteDirectory.class, RemoteDirectoryMixIn.class);
  }

  @Override
  public void ping() throws UtilException {
    Connection connection = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      connection = getConnection();
      stmt = connection.createStatement();
      rs = stmt.executeQuery(strings[4]);
    } catch (Exception e) {
      throw UtilException.wrap(e);
    } finally {
      JdbcUtil.close(rs, stmt, connection);
    }
  }

  public void copyTo(ReverseProxyResourceStore target) throws UtilException {
    Connection srcCon = null;
    Connection targetCon = null;
    Statement stmtCurrentId = null;
    ResultSet rsSrc = null;
    try {
      srcCon = getConnection();
      targetCon = target.getConnection();
      targetCon.setAutoCommit(false);
      stmtCurrentId = srcCon.createStatement();
      rsSrc = stmtCurrentId.executeQuery(strings[28]);
      while (rsSrc.next()) {
        PreparedStatement apStmt = targetCon.prepareStatement(strings[10]);
        try {
          apStmt.setString(1, rsSrc.getString(strings[29]));
          apStmt.setString(2, rsSrc.getString(strings[16]));
          String tmp = rsSrc.getString(strings[31]);
          apStmt.setString(3, tmp != null ? tmp : "");
          apStmt.setString(4, rsSrc.getString(strings[0]));
          apStmt.setString(5, rsSrc.getString(strings[9]));
          apStmt.setString(6, rsSrc.getString(strings[13]));
          apStmt.setBytes(7, rsSrc.getBytes(strings[30]));
          apStmt.executeUpdate();
        } finally {
          JdbcUtil.close(apStmt);
        }
      }
      targetCon.commit();
    } catch (Throwable e) {
      throw UtilException.wrap(e);
    } finally {
      JdbcUtil.close(rsSrc, stmtCurrentId, srcCon);
      JdbcUtil.close(targetCon);
    }
  }

  public void reencryptAll() throws UtilException {
    String username;
    //loop over resultset and reencrypt & save each row...
    try (Connection con = getConnection();
         Statement stmtCurrentId = con.createStatement();
         ResultSet rs = stmtCurrentId.executeQuery(strings[17])) {
      while (rs.next()) {
        //rows still holding plain JSON get encrypted
        byte[] ba = rs.getBytes(strings[3]);
        if (StreamCodec.isJsonObject(ba)) {
          //encrypt as necessary
          username = rs.getString(strings[5]);
          try (Connection reCon = getConnection();
               PreparedStatement prepStmt = reCon.prepareStatement(strings[18])) {
            prepStmt.setBytes(1, StreamCodec.encode(ba, username));
            prepStmt.setString(2, username);
            prepStmt.executeUpdate();
          }
        }
      }
    } catch (Throwable t) {
      throw UtilException.wrap(t);
    }
  }

  @Override
  public List<String> findNamesByTags(String owner, String... tags) throws UtilException {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      con = getConnection();
      EntityTagFilter filter = new EntityTagFilter(strings[29], owner, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
      stmt = con.prepareStatement(strings[15] + filter.toSql());
      stmt.setString(1, owner);
      filter.bind(stmt, 2);
      rs = stmt.executeQuery();
      List<String> names = new LinkedList<>();
      while (rs.next()) {
        names.add(rs.getString(strings[29]));
      }
      return names;
    } catch (Throwable t) {
      throw UtilException.wrap(t);
    } finally {
      JdbcUtil.close(rs, stmt, con);
    }
  }

  @Override
  public int count(String owner) throws UtilException {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      con = getConnection();
      stmt = con.prepareStatement(strings[7]);
      stmt.setString(1, owner);
      rs = stmt.executeQuery();
      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (Throwable t) {
      throw UtilException.wrap(t);
    } finally {
      JdbcUtil.close(rs, stmt, con);
    }
  }

  @Override
  public RemoteResourceDescriptor getResource(String owner, String name) throws UtilException {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      con = getConnection();
      stmt = con.prepareStatement(strings[2]);
      stmt.setString(1, owner);
      stmt.setString(2, name);
      rs = stmt.executeQuery();
      if (!rs.next()) {
        throw new NotFoundException2(String.format(strings[24], name));
      }
      return readDescriptor(rs);
    } catch (Throwable e) {
      throw UtilException.wrap(e);
    } finally {
      JdbcUtil.close(rs, stmt, con);
    }
  }

  @Override
  public ResourceDescriptor findResource(String owner, String name, String... tags) throws UtilException {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      con = getConnection();
      EntityTagFilter filter = new EntityTagFilter(strings[29], owner, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
      stmt = con.prepareStatement(strings[12] + filter.toSql());
      stmt.setString(1, owner);
      stmt.setString(2, name);
      filter.bind(stmt, 3);
      rs = stmt.executeQuery();
      if (!rs.next()) {
        throw new NotFoundException2(String.format(strings[1], name));
      }
      return readDescriptor(rs);
    } catch (Throwable t) {
      throw UtilException.wrap(t);
    } finally {
      JdbcUtil.close(rs, stmt, con);
    }
  }

  @Override
  public Page<RemoteResourceDescriptor<?>> getPage(String owner, PageRequest pageRequest, String... tags) throws UtilException {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      con = getConnection();
      EntityTagFilter filter = new EntityTagFilter(strings[29], owner, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
      final SelectionStatement selectionStatement = SelectionFactory.create(pageRequest);
      int totalRecords = countFiltered(owner, filter, selectionStatement, con);
      stmt = con.prepareStatement(
          strings[27] + filter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(),
          ResultSet.TYPE_SCROLL_INSENSITIVE,
          ResultSet.CONCUR_READ_ONLY);
      stmt.setString(1, owner);
      selectionStatement.setup(stmt, filter.bind(stmt, 2));
      rs = stmt.executeQuery();
      rs.absolute(pageRequest.recordIndex);
      List<RemoteResourceDescriptor<?>> rows = new LinkedList<>();
      for (int i = 0; i < pageRequest.count && rs.next(); i++) {
        final RemoteResourceDescriptor<?> row = readDescriptor(rs);
        rows.add(row);
      }
      return new Page<>(pageRequest.recordIndex, totalRecords, rows);
    } catch (Throwable t) {
      throw UtilException.wrap(t);
    } finally {
      JdbcUtil.close(rs, stmt, con);
    }
  }

  @Override
  public RemoteResourceDescriptor<?> create(String owner, RemoteResourceDescriptor<?> descriptor) throws UtilException {
    Connection con = null;
    PreparedStatement stmt = null;
    try {
      con = getConnection();
      con.setAutoCommit(false);

      if (exists(descriptor.getName(), owner, con)) {
        throw new DefaultUtilException(String.format(strings[6], descriptor.getName()));
      }

      //set descriptor version
      bumpVersion(descriptor);

      stmt = con.prepareStatement(strings[21]);
      stmt.setString(1, descriptor.getName());
      stmt.setString(2, owner);
      stmt.setString(3, descriptor.getHost());
      stmt.setString(4, descriptor.getProtocol());
      stmt.setString(5, descriptor.getUsername());
      stmt.setString(6, Integer.toString(descriptor.getVersion()));
      stmt.setBytes(7, StreamCodec.encode(mapper.writeValueAsBytes(descriptor), descriptor.getName()));
      stmt.executeUpdate();
      tagRepository.saveTags(owner, descriptor.getName(),
          SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), con);
      con.commit();
      return descriptor;
    } catch (Throwable e) {
      throw UtilException.wrap(e);
    } finally {
      JdbcUtil.close(stmt, con);
    }
  }


  @Override
  public RemoteResourceDescriptor update(String owner, RemoteResourceDescriptor descriptor) throws UtilException {
    Connection con = null;
    PreparedStatement stmt = null;
    try {
      con = getConnection();
      con.setAutoCommit(false);

      //increment version when we hit the repository
      int previousVersion = bumpVersion(descriptor);

      stmt = con.prepareStatement(strings[20]);
      stmt.setString(1, descriptor.getHost());
      stmt.setString(2, descriptor.getProtocol());
      stmt.setString(3, descriptor.getUsername());
      stmt.setString(4, Integer.toString(descriptor.getVersion()));
      stmt.setBytes(5, StreamCodec.encode(mapper.writeValueAsBytes(descriptor), descriptor.getName()));
      stmt.setString(6, descriptor.getName());
      stmt.setString(7, owner);
      stmt.setString(8, Integer.toString(previousVersion));
      int rows = stmt.executeUpdate();
      if (rows == 0) {
        throw new NoRowsUpdatedException();
      }
      tagRepository.saveTags(owner, descriptor.getName(),
          SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), con);
      con.commit();
      return descriptor;
    } catch (Throwable e) {
      throw UtilException.wrap(e);
    } finally {
      JdbcUtil.close(stmt, con);
    }
  }

  @Override
  public void removeWithTags(String owner, String name, String... tags) throws UtilException {
    Connection con = null;
    PreparedStatement stmt = null;
    try {
      con = getConnection();
      con.setAutoCommit(false);
      tagRepository.verifyTags(owner, name, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags, con);
      stmt = con.prepareStatement(strings[14]);
      stmt.setString(1, name);
      stmt.setString(2, owner);
      stmt.executeUpdate();
      tagRepository.deleteTags(owner, name, SqlEntityTagRepository.EntityType.REVERSE_PROXY, con);
      con.commit();
    } catch (Throwable e) {
      throw UtilException.wrap(e);
    } finally {
      JdbcUtil.close(stmt, con);
    }
  }

  @Override
  public void deleteByName(String name) throws UtilException {
    Connection con = null;
    PreparedStatement stmt = null;
    try {
      con = getConnection();
      stmt = con.prepareStatement(strings[19]);
      stmt.setString(1, name);
      stmt.executeUpdate();
    } catch (Throwable t) {
      throw UtilException.wrap(t);
    } finally {
      JdbcUtil.close(stmt, con);
    }
  }

  /* implementation details */

  private int countFiltered(String owner, EntityTagFilter filter, SelectionStatement selectionStatement, Connection con) throws Exception {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = con.prepareStatement(
          strings[23] + filter.toSql() + selectionStatement.andFilterStatement());
      stmt.setString(1, owner);
      selectionStatement.setup(stmt, filter.bind(stmt, 2));
      rs = stmt.executeQuery();
      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } finally {
      JdbcUtil.close(rs, stmt);
    }
  }

  private Integer findId(String owner, String name, Connection con) throws Exception {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = con.prepareStatement(strings[22]);
      stmt.setString(1, owner);
      stmt.setString(2, name);
      rs = stmt.executeQuery();
      return rs.next() ? new Integer(rs.getString(strings[8])) : null;
    } catch (Throwable t) {
      throw UtilException.wrap(t);
    } finally {
      JdbcUtil.close(rs, stmt);
    }
  }

  private boolean exists(String name, String owner, Connection con) throws Exception {
    PreparedStatement prepStmt = null;
    ResultSet resultSet = null;
    try {
      prepStmt = con.prepareStatement(strings[11]);
      prepStmt.setString(1, name.toUpperCase());
      prepStmt.setString(2, owner);
      resultSet = prepStmt.executeQuery();
      return resultSet.next();
    } catch (Throwable t) {
      throw UtilException.wrap(t);
    } finally {
      JdbcUtil.close(resultSet, prepStmt);
    }
  }

  private int bumpVersion(RemoteResourceDescriptor descriptor) {
    int previousVersion = descriptor.getVersion();
    descriptor.setVersion(previousVersion + 1);
    return previousVersion;
  }

  private RemoteResourceDescriptor readDescriptor(ResultSet rs) throws Exception {
    String name = rs.getString(strings[29]);
    byte[] bytes = rs.getBytes(strings[30]);
    return mapper.readValue(StreamCodec.decode(bytes, name), RemoteResourceDescriptor.class);
  }

  /**
   * Unpacks length-prefixed, XOR-masked entries from {@code packed} into {@code target}
   * starting at {@code index}; returns the index after the last entry written.
   */
  private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
    int length = firstLength;
    int pos = 0;
    while (true) {
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
      }
      target[index++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length()) {
        return index;
      }
      length = packed.charAt(pos);
      pos++;
    }
  }

  private static int mask(int position) {
    switch (position % 7) {
      case 0:
        return 28;
      case 1:
        return 21;
      case 2:
        return 8;
      case 3:
        return 72;
      case 4:
        return 3;
      case 5:
        return 22;
      default:
        return 28;
    }
  }
}
