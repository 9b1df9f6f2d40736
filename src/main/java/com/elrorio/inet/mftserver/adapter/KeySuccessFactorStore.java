package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mftserver.operation.KeySuccessFactor;
import com.elrorio.inet.mftserver.operation.KeySuccessFactor.Snapshot;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorData;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorException;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorManager;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorRepository;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorSummary;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

public class KeySuccessFactorStore extends JdbcRepository implements KeySuccessFactorManager, KeySuccessFactorRepository {
  public static final ObjectMapper objectMapper = new ObjectMapper()
      .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

   private static final String[] strings;

   static {
      // Decodes the XOR-masked string table; each chunk is prefixed by its length.
      String[] decoded = new String[17];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int chunkLength = 4;
      int position = -1;
      int key = 111;
      boolean secondPart = false;

      while (true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 37;
               break;
            case 1:
               mask = 55;
               break;
            case 2:
               mask = 44;
               break;
            case 3:
               mask = 33;
               break;
            case 4:
               mask = 14;
               break;
            case 5:
               mask = 87;
               break;
            default:
               mask = 77;
               break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         if (secondPart) {
            break;
         }

         packed = "";
         packedLength = "".length();
         chunkLength = 7;
         position = -1;
         key = 67;
         secondPart = true;
      }

      strings = decoded;
   }

   public KeySuccessFactorStore(DataSource source) {
      super(source, strings[10], strings[16]);
   }

   @Override
   public KeySuccessFactor create(KeySuccessFactorData data) throws KeySuccessFactorException {
      String id = UUID.randomUUID().toString();
      Snapshot snapshot = new Snapshot(id, data.category, data.section, data.creationDate, data.reportId, data.maturityLevel, data.overview, data.contributingFactor, data.recommendation);
      return new KeySuccessFactor(snapshot);
   }

   @Override
   public KeySuccessFactor update(KeySuccessFactor factor, KeySuccessFactorData data) throws KeySuccessFactorException {
      Snapshot snapshot = new Snapshot(data.id, data.category, data.section, data.creationDate, data.reportId, data.maturityLevel, data.overview, data.contributingFactor, data.recommendation);
      factor.update(snapshot);
      return factor;
   }

   @Override
   public void ping() throws WrappedException {
      Connection connection = null;
      Statement statement = null;
      ResultSet set = null;

      try {
         connection = this.getConnection();
         statement = connection.createStatement();
         set = statement.executeQuery(strings[1]);
      } catch (Exception e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.close(set, statement, connection);
      }
   }

   public void copyAllTo(KeySuccessFactorStore target) throws WrappedException {
      Connection connection = null;
      Connection targetConnection = null;
      Statement statement = null;
      ResultSet set = null;

      try {
         connection = this.getConnection();
         targetConnection = target.getConnection();
         targetConnection.setAutoCommit(false);
         statement = connection.createStatement();
         for (set = statement.executeQuery(strings[7]); set.next(); ) {
            PreparedStatement insert = targetConnection.prepareStatement(strings[5]);

            try {
               insert.setString(1, set.getString(strings[13]));
               insert.setString(2, set.getString(strings[8]));
               insert.setString(3, set.getString(strings[15]));
               insert.setLong(4, set.getLong(strings[3]));
               insert.setString(5, set.getString(strings[14]));
               insert.setBytes(6, set.getBytes(strings[12]));
               insert.executeUpdate();
            } finally {
               JdbcUtils.close(insert);
            }
         }

         targetConnection.commit();
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.close(set, statement, connection);
         JdbcUtils.close(targetConnection);
      }

   }

   @Override
   public List<KeySuccessFactorSummary> getSummaries() throws WrappedException {
      Connection connection = null;
      Statement statement = null;
      ResultSet set = null;

      List<KeySuccessFactorSummary> result;
      try {
         connection = this.getConnection();
         statement = connection.createStatement();
         set = statement.executeQuery(strings[2]);
         LinkedList<KeySuccessFactorSummary> summaries = new LinkedList<>();

         while (set.next()) {
            Snapshot snapshot = this.readSnapshot(set);
            summaries.add(new KeySuccessFactorSummary(snapshot.getId(), snapshot.getCategory(), snapshot.getSection(), snapshot.getCreationDate(), snapshot.getMaturityLevel(), snapshot.getContributingFactor()));
         }

         result = summaries;
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.close(set, statement, connection);
      }

      return result;
   }

   @Override
   public KeySuccessFactor get(String id) throws WrappedException {
      Connection connection = null;

      KeySuccessFactor factor;
      try {
         connection = this.getConnection();
         Snapshot snapshot = this.loadSnapshot(id, connection);
         factor = new KeySuccessFactor(snapshot);
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.close(connection);
      }

      return factor;
   }

   @Override
   public KeySuccessFactorData getData(String id) throws WrappedException {
      Connection connection = null;

      KeySuccessFactorData data;
      try {
         connection = this.getConnection();
         Snapshot snapshot = this.loadSnapshot(id, connection);
         data = new KeySuccessFactorData(snapshot.getId(), snapshot.getCategory(), snapshot.getSection(), snapshot.getCreationDate(), snapshot.getReportId(), snapshot.getMaturityLevel(), snapshot.getOverview(), snapshot.getContributingFactor(), snapshot.getRecommendation());
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.close(connection);
      }

      return data;
   }

   @Override
   public void save(KeySuccessFactor factor) throws WrappedException {
      Snapshot snapshot = factor.snapshot();
      Connection connection = null;
      PreparedStatement statement = null;

      try {
         connection = this.getConnection();
         statement = connection.prepareStatement(strings[11]);
         statement.setString(1, snapshot.getId());
         statement.setString(2, snapshot.getCategory());
         statement.setString(3, snapshot.getSection());
         statement.setLong(4, snapshot.getCreationDate());
         statement.setString(5, snapshot.getMaturityLevel().name());
         statement.setBytes(6, objectMapper.writeValueAsBytes(snapshot));
         statement.executeUpdate();
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.close(statement, connection);
      }

   }

   @Override
   public void remove(String id) throws WrappedException {
      Connection connection = null;
      PreparedStatement statement = null;

      try {
         connection = this.getConnection();
         statement = connection.prepareStatement(strings[6]);
         statement.setString(1, id);
         statement.executeUpdate();
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.close(statement, connection);
      }

   }

   private Snapshot loadSnapshot(String id, Connection connection) throws Exception {
      PreparedStatement statement = null;
      ResultSet set = null;

      try {
         statement = connection.prepareStatement(strings[4]);
         statement.setString(1, id);
         set = statement.executeQuery();
         if (!set.next()) {
            throw new NotFoundException(String.format(strings[9], id));
         }

         return this.readSnapshot(set);
      } finally {
         JdbcUtils.close(set, statement);
      }
   }

   private Snapshot readSnapshot(ResultSet set) throws Exception {
      byte[] bytes = set.getBytes(strings[0]);
      return objectMapper.readValue(bytes, Snapshot.class);
   }
}
