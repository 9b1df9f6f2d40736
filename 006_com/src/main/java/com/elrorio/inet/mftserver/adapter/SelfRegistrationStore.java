package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.SelfRegistrationData;
import com.elrorio.inet.mftserver.operation.RegistrationStore;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class SelfRegistrationStore extends JdbcRepository implements RegistrationStore {

  private static final String[] sqlStrings;

  // Decodes the string table from two packed blocks of length-prefixed segments.
  static {
    String[] strings = new String[15];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\u0097';
    int position = -1;
    int key = 24;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 51;
            break;
          case 1:
            mask = 87;
            break;
          case 2:
            mask = 27;
            break;
          case 3:
            mask = 117;
            break;
          case 4:
            mask = 14;
            break;
          case 5:
            mask = 53;
            break;
          default:
            mask = 37;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += segmentLength) < packedLength) {
        segmentLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // the second block uses another key
      lastBlock = true;
      packed = "";
      packedLength = "".length();
      segmentLength = '&';
      position = -1;
      key = 89;
    }
    sqlStrings = strings;
  }

  public static final ObjectMapper jsonMapper = (new ObjectMapper()).configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  public SelfRegistrationStore(DataSource dataSource) {
    super(dataSource, sqlStrings[7], sqlStrings[0]);
  }

  @Override
  public void checkConnection() throws WrappedException {
    Connection connection = null;
    Statement statement = null;
    ResultSet rows = null;

    try {
      connection = this.connection();
      statement = connection.createStatement();
      rows = statement.executeQuery(sqlStrings[10]);
    } catch (Exception e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.closeQuietly(rows, statement, connection);
    }

  }

  public void copyRegistrationsTo(SelfRegistrationStore target) throws WrappedException {
    Connection sourceConnection = null;
    boolean returnEarly = JdbcRepository.isFlagSet();
    Connection targetConnection = null;
    Statement statement = null;
    ResultSet rows = null;

    try {
      try {
        sourceConnection = this.connection();
        targetConnection = target.connection();
        targetConnection.setAutoCommit(false);
        statement = sourceConnection.createStatement();
        rows = statement.executeQuery(sqlStrings[9]);
        while(true) {
          if(rows.next()) {
            PreparedStatement insert = targetConnection.prepareStatement(sqlStrings[8]);

            try {
              insert.setString(1, rows.getString(sqlStrings[12]));
              insert.setString(2, rows.getString(sqlStrings[2]));
              insert.setBytes(3, rows.getBytes(sqlStrings[11]));
              insert.executeUpdate();
            } finally {
              JdbcUtils.closeQuietly(insert);
            }
            // leaves without committing or closing the connections
            if(returnEarly) {
              return;
            }
            continue;
          }

          targetConnection.commit();
          break;
        }
      } catch (Throwable e) {
        throw WrappedException.wrap(e);
      }
    } catch (Throwable e) {
      JdbcUtils.closeQuietly(rows, statement, sourceConnection);
      JdbcUtils.closeQuietly(targetConnection);
      throw e;
    }
    JdbcUtils.closeQuietly(rows, statement, sourceConnection);
    JdbcUtils.closeQuietly(targetConnection);

  }

  @Override
  public SelfRegistrationData findRegistration(String domain, String challenge) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rows = null;

    try {
      connection = this.connection();
      statement = connection.prepareStatement(sqlStrings[6]);
      statement.setString(1, challenge);
      statement.setString(2, domain);
      rows = statement.executeQuery();

      try {
        if(!rows.next()) {
          throw new NotFoundException(String.format(sqlStrings[1], challenge));
        }
      } catch (Throwable e) {
        throw unwrap(e);
      }

      SelfRegistrationData registration = this.readRegistration(rows);
      return registration;
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.closeQuietly(rows, statement, connection);
    }
  }



  @Override
  public SelfRegistrationData saveRegistration(SelfRegistrationData registration) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;

    try {
      connection = this.connection();

      try {
        if(this.registrationExists(registration.getChallenge(), registration.getDomain(), connection)) {
          throw new DefaultWrappedException(String.format(sqlStrings[13], registration.getChallenge()));
        }
      } catch (Throwable e) {
        throw unwrap(e);
      }

      statement = connection.prepareStatement(sqlStrings[14]);
      statement.setString(1, registration.getChallenge());
      statement.setString(2, registration.getDomain());
      statement.setBytes(3, jsonMapper.writeValueAsBytes(registration));
      statement.executeUpdate();
      return registration;
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.closeQuietly(statement, connection);
    }
  }

  @Override
  public void deleteRegistration(SelfRegistrationData registration) throws WrappedException {
    Connection connection = null;
    PreparedStatement statement = null;

    try {
      connection = this.connection();
      statement = connection.prepareStatement(sqlStrings[5]);
      statement.setString(1, registration.getChallenge());
      statement.setString(2, registration.getDomain());
      statement.executeUpdate();
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.closeQuietly(statement, connection);
    }

  }

  private SelfRegistrationData readRegistration(ResultSet rows) throws Exception {
    byte[] bytes = rows.getBytes(sqlStrings[4]);
    return jsonMapper.readValue(bytes, SelfRegistrationData.class);
  }

  private boolean registrationExists(String challenge, String domain, Connection connection) throws Exception {
    PreparedStatement statement = null;
    ResultSet rows = null;

    boolean exists;
    try {
      statement = connection.prepareStatement(sqlStrings[3]);
      statement.setString(1, challenge.toUpperCase());
      statement.setString(2, domain);
      rows = statement.executeQuery();
      exists = rows.next();
    } catch (Throwable e) {
      throw WrappedException.wrap(e);
    } finally {
      JdbcUtils.closeQuietly(rows, statement);
    }

    return exists;
  }

  private static Throwable unwrap(Throwable e) {
    return e;
  }
}
