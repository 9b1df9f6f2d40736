package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.subsystems.accounts.ChallengeStore;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.Challenge;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class JdbcChallengeStore extends JdbcRepository implements ChallengeStore {

  public static final ObjectMapper mapper = new ObjectMapper()
      .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  private static final String[] strings;

  public JdbcChallengeStore(DataSource source) {
    super(source, strings[8], strings[4]);
  }

  @Override
  public void clear() throws UtilException {
    Connection connection = null;
    Statement st = null;
    ResultSet resultSet = null;

    try {
      connection = getConnection();
      st = connection.createStatement();
      resultSet = st.executeQuery(strings[7]);

    } catch (Exception e) {
      throw UtilException.wrap(e);

    } finally {
      JdbcUtil.close(resultSet, st, connection);
    }
  }

  @Override
  public Challenge findChallenge(String id) throws UtilException {
    Connection connection = null;
    PreparedStatement ps = null;
    ResultSet result = null;

    try {
      connection = getConnection();
      ps = connection.prepareStatement(strings[9]);

      ps.setString(1, id);

      result = ps.executeQuery();

      if (!result.next()) {
        throw new NotFoundException2(String.format(strings[6], id));
      }

      return readChallenge(result);

    } catch (Throwable e) {
      throw UtilException.wrap(e);

    } finally {
      JdbcUtil.close(result, ps, connection);
    }
  }

  @Override
  public Challenge save(Challenge challenge) throws UtilException {
    Parameters[] parameters = JdbcRepository.getParameters();
    Connection connection = null;

    try {
      connection = getConnection();
      connection.setAutoCommit(false);

      if (exists(challenge.getId(), connection)) {
        update(challenge, connection);

        if (parameters != null) {
          insert(challenge, connection);
        }

      } else {
        insert(challenge, connection);
      }

      connection.commit();

      return challenge;

    } catch (Throwable throwable) {
      throw UtilException.wrap(throwable);

    } finally {
      JdbcUtil.close(connection);
    }
  }

  @Override
  public void deleteExpired() throws UtilException {
    Connection connection = null;
    PreparedStatement statement = null;

    try {
      connection = getConnection();

      statement = connection.prepareStatement(strings[3]);
      statement.setLong(1, TimeUtil.now());

      statement.executeUpdate();

    } catch (Throwable throwable) {
      throw UtilException.wrap(throwable);

    } finally {
      JdbcUtil.close(statement, connection);
    }
  }

  private void insert(Challenge challenge, Connection connection) throws Exception {
    PreparedStatement ps = null;
    try {

      ps = connection.prepareStatement(strings[13]);

      ps.setString(1, challenge.getId());
      ps.setLong(2, challenge.getExpirationDate().getTime());
      ps.setBytes(3, mapper.writeValueAsBytes(challenge));

      ps.executeUpdate();

    } finally {
      JdbcUtil.close(ps);
    }
  }

  private void update(Challenge challenge, Connection c) throws Exception {
    PreparedStatement ps = null;
    try {
      ps = c.prepareStatement(strings[0]);

      ps.setLong(1, challenge.getExpirationDate().getTime());
      ps.setBytes(2, mapper.writeValueAsBytes(challenge));
      ps.setString(3, challenge.getId());

      int updated = ps.executeUpdate();

      if (updated == 0) {
        throw new NoRowsUpdatedException();
      }

    } finally {
      JdbcUtil.close(ps);
    }
  }

  private boolean exists(String id, Connection connection) throws UtilException {
    PreparedStatement ps = null;
    ResultSet result = null;
    try {
      ps = connection.prepareStatement(strings[1]);
      ps.setString(1, id);
      result = ps.executeQuery();
      return result.next();

    } catch (Exception e) {
      throw UtilException.wrap(e);

    } finally {
      JdbcUtil.close(result, ps);
    }
  }

  private Challenge readChallenge(ResultSet result) throws Exception {
    final byte[] bytes = result.getBytes(strings[5]);
    return mapper.readValue(bytes, Challenge.class);
  }

  public void copyTo(JdbcChallengeStore target) throws UtilException {
    Connection connection1 = null;
    Connection connection2 = null;
    Statement st = null;
    Parameters[] parameters = JdbcRepository.getParameters();
    ResultSet resultSet = null;

    try {
      connection1 = getConnection();
      connection2 = target.getConnection();
      connection2.setAutoCommit(false);

      st = connection1.createStatement();
      resultSet = st.executeQuery(strings[14]);

      while (resultSet.next()) {
        PreparedStatement ps2 = connection2.prepareStatement(strings[10]);
        try {
          ps2.setString(1, resultSet.getString(strings[11]));
          ps2.setLong(2, resultSet.getLong(strings[12]));
          ps2.setBytes(3, resultSet.getBytes(strings[2]));

          ps2.executeUpdate();
        } finally {
          JdbcUtil.close(ps2);
        }

        if (parameters != null) {
          return;
        }
      }

      connection2.commit();

    } catch (Throwable e) {
      throw UtilException.wrap(e);

    } finally {
      JdbcUtil.close(resultSet, st, connection1);
      JdbcUtil.close(connection2);
    }
  }

  // Decodes the class's string table from two encoded blocks of length-prefixed parts.
  static {
    String[] values = new String[15];
    int count = 0;
    String data = "";
    int length = "".length();
    char partLength = 'M';
    int index = -1;
    int key = 99;
    boolean lastBlock = false;

    while (true) {
      index++;
      char[] chars = data.substring(index, index + partLength).toCharArray();

      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 121;
            break;
          case 1:
            mask = 2;
            break;
          case 2:
            mask = 85;
            break;
          case 3:
            mask = 122;
            break;
          case 4:
            mask = 10;
            break;
          case 5:
            mask = 33;
            break;
          default:
            mask = 80;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
      }

      values[count++] = new String(chars).intern();

      index += partLength;
      if (index < length) {
        partLength = data.charAt(index);
        continue;
      }

      if (lastBlock) {
        break;
      }

      data = "";
      length = "".length();
      partLength = 'V';
      index = -1;
      key = 100;
      lastBlock = true;
    }

    strings = values;
  }
}
