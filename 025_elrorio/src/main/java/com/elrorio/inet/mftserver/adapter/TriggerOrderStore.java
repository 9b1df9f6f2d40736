package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Resources;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class TriggerOrderStore extends JdbcStore {

  private static final String[] sqlStrings;
  public static final ObjectMapper mapper;

  static {
    // The SQL texts are stored as masked, length-prefixed chunks in two blocks with different keys
    String[] strings = new String[17];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int chunkLength = 91;
    int key = 59;
    int index = -1;
    boolean lastBlock = false;
    int[] masks = {127, 34, 3, 40, 42, 93, 108};

    while (true) {
      index++;
      char[] chars = packed.substring(index, index + chunkLength).toCharArray();
      int pos = 0;
      do {
        chars[pos] = (char) (chars[pos] ^ (key ^ masks[pos % 7]));
        pos++;
      } while (pos < chars.length);
      strings[count++] = new String(chars).intern();

      index += chunkLength;
      if (index < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = 98;
      key = 81;
      index = -1;
      lastBlock = true;
    }

    sqlStrings = strings;

    mapper = new ObjectMapper()
      .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    mapper.addMixIn(TriggerOrder.class, TriggerOrderMixIn.class);
  }

  public TriggerOrderStore(DataSource dataSource) {

    super(dataSource, sqlStrings[14], sqlStrings[5]);
  }

  @Override
  public void ping() throws WrappedException {

    Connection c = null;
    Statement s = null;

    ResultSet rs = null;
    try {

      c = openConnection();
      s = c.createStatement();

      rs = s.executeQuery(sqlStrings[10]);
    } catch (Exception e) {

      throw WrappedException.wrap(e);
    } finally {
      Resources.close(rs, s, c);
    }
  }

  public void copyTo(TriggerOrderStore triggerOrderStore) throws WrappedException {

    Connection c = null;
    Connection readConnection = null;

    Statement s = null;

    ResultSet rs = null;
    try {

      c = openConnection();
      readConnection = triggerOrderStore.openConnection();
      readConnection.setAutoCommit(false);

      s = c.createStatement();
      rs = s.executeQuery(sqlStrings[11]);

      while (rs.next()) {

        PreparedStatement insert = readConnection.prepareStatement(sqlStrings[0]);
        try {

          insert.setString(1, rs.getString(sqlStrings[7]));
          insert.setString(2, rs.getString(sqlStrings[9]));
          insert.setString(3, rs.getString(sqlStrings[6]));
          insert.setBytes(4, rs.getBytes(sqlStrings[1]));

          insert.executeUpdate();
        } finally {
          Resources.close(insert);
        }
      }

      readConnection.commit();
    } catch (Throwable t) {

      throw WrappedException.wrap(t);
    } finally {

      Resources.close(rs, s, c);
      Resources.close(readConnection);
    }
  }

  public List<TriggerOrder> listOrders(String pageName, Connection input) throws WrappedException {

    PreparedStatement ps = null;
    ResultSet rs = null;
    try {

      ps = input.prepareStatement(sqlStrings[2]);
      ps.setString(1, pageName);
      rs = ps.executeQuery();

      List<TriggerOrder> results = new LinkedList<TriggerOrder>();
      while (rs.next()) {

        results.add(readOrder(rs));
      }

      return results;
    } catch (Throwable t) {

      throw WrappedException.wrap(t);
    } finally {
      Resources.close(rs, ps);
    }
  }

  public TriggerOrder getOrder(String pageName, Class eventClass) throws WrappedException {

    Connection connection = null;
    try {

      connection = openConnection();

      return loadOrder(pageName, eventClass, connection);
    } catch (Throwable t) {

      throw WrappedException.wrap(t);
    } finally {

      Resources.close(connection);
    }
  }

  public TriggerOrder loadOrder(String pageName, Class eventClass, Connection input) throws WrappedException {

    PreparedStatement ps = null;
    ResultSet rs = null;

    try {

      ps = input.prepareStatement(sqlStrings[13]);
      ps.setString(1, pageName);
      ps.setString(2, EventClassAliases.aliasFor(eventClass));
      rs = ps.executeQuery();

      return rs.next() ? readOrder(rs) : new TriggerOrder(eventClass);
    } catch (Throwable t) {

      throw WrappedException.wrap(t);
    } finally {

      Resources.close(rs, ps);
    }
  }

  public TriggerOrder saveOrder(String pageName, TriggerOrder order, Connection input) throws WrappedException {

    try {

      if (orderExists(pageName, order.getEventClass(), input)) {

        updateOrder(pageName, order, input);
      } else {

        insertOrder(pageName, order, input);
      }

    } catch (Throwable t) {

      throw WrappedException.wrap(t);
    }

    return order;
  }

  public void addMapping(String pageName, String eventClassAlias, Connection input) throws WrappedException {

    PreparedStatement ps = null;

    try {

      ps = input.prepareStatement(sqlStrings[3]);

      ps.setString(1, pageName);
      ps.setString(2, eventClassAlias);

      ps.executeUpdate();
    } catch (Throwable t) {

      throw WrappedException.wrap(t);
    } finally {

      Resources.close(ps);
    }
  }

  public void deleteOrders(String pageName, Connection input) throws WrappedException {

    PreparedStatement ps = null;
    try {

      ps = input.prepareStatement(sqlStrings[4]);
      ps.setString(1, pageName);

      ps.executeUpdate();
    } catch (Throwable t) {

      throw WrappedException.wrap(t);
    } finally {

      Resources.close(ps);
    }
  }

  private void insertOrder(String pageName, TriggerOrder order, Connection input) throws Exception {

    PreparedStatement ps = null;
    try {

      nextVersion(order);

      ps = input.prepareStatement(sqlStrings[8]);

      ps.setString(1, pageName);
      ps.setString(2, EventClassAliases.aliasFor(order.getEventClass()));
      ps.setString(3, Integer.toString(order.getVersion()));
      ps.setBytes(4, mapper.writeValueAsBytes(order));

      ps.executeUpdate();
    } finally {

      Resources.close(ps);
    }
  }

  private void updateOrder(String pageName, TriggerOrder order, Connection input) throws Exception {

    PreparedStatement ps = null;

    try {

      int oldVersion = nextVersion(order);
      ps = input.prepareStatement(sqlStrings[15]);

      ps.setString(1, Integer.toString(order.getVersion()));
      ps.setBytes(2, mapper.writeValueAsBytes(order));
      ps.setString(3, pageName);
      ps.setString(4, EventClassAliases.aliasFor(order.getEventClass()));
      ps.setString(5, Integer.toString(oldVersion));

      // No row matched the previous version: the stored order was changed elsewhere
      if (ps.executeUpdate() == 0) {

        throw new VersionConflictException();
      }

    } finally {

      Resources.close(ps);
    }
  }

  private boolean orderExists(String pageName, Class eventClass, Connection input) throws Exception {

    PreparedStatement ps = null;
    ResultSet rs = null;

    try {

      ps = input.prepareStatement(sqlStrings[16]);

      ps.setString(1, pageName);
      ps.setString(2, EventClassAliases.aliasFor(eventClass));

      rs = ps.executeQuery();

      return rs.next();
    } catch (Throwable t) {
      throw WrappedException.wrap(t);

    } finally {

      Resources.close(rs, ps);
    }
  }

  private int nextVersion(TriggerOrder order) {

    int version = order.getVersion();
    order.setVersion(version + 1);
    return version;
  }

  private TriggerOrder readOrder(ResultSet from) throws Exception {

    byte[] data = from.getBytes(sqlStrings[12]);
    return mapper.readValue(data, TriggerOrder.class);
  }
}
