package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.TradingPartnerRepository;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class JdbcTradingPartnerStore extends JdbcRepository implements TradingPartnerRepository  {
   public static final ObjectMapper objectMapper;

   private final SqlEntityTagRepository tagRepository;

   public JdbcTradingPartnerStore(DataSource dataSource) {
      super(dataSource, strings[32], strings[9]);
      this.tagRepository = new SqlEntityTagRepository(dataSource);
   }

   @Override
   public void clearAll() throws WrappedException {
      Connection connection = null;
      Statement stmt = null;
      ResultSet resultSet = null;

      try {
         connection = getConnection();
         stmt = connection.createStatement();
         resultSet = stmt.executeQuery(strings[31]);

      } catch (Exception e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.closeQuietly(resultSet, stmt, connection);
      }
   }

   public void copyTo(JdbcTradingPartnerStore target) throws WrappedException {
      Connection sourceConnection = null;
      Connection targetConnection = null;
      Statement sourceStmt = null;
      ResultSet resultSet = null;
      PreparedStatement targetStmt = null;
      try {
         sourceConnection = getConnection();
         targetConnection = target.getConnection();
         targetConnection.setAutoCommit(false);
         sourceStmt = sourceConnection.createStatement();
         for (resultSet = sourceStmt.executeQuery(strings[17]); resultSet.next(); ) {
            targetStmt = targetConnection.prepareStatement(strings[25]);
            try {
               targetStmt.setString(1, resultSet.getString(strings[3]));
               targetStmt.setString(2, resultSet.getString(strings[22]));
               targetStmt.setString(3, resultSet.getString(strings[27]));
               targetStmt.setString(4, resultSet.getString(strings[16]));
               targetStmt.setString(5, resultSet.getString(strings[30]));
               targetStmt.setBytes(6, resultSet.getBytes(strings[23]));
               targetStmt.executeUpdate();
            } finally {
               JdbcUtils.closeQuietly(targetStmt);
            }
         }
         targetConnection.commit();
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.closeQuietly(resultSet, sourceStmt, sourceConnection);
         JdbcUtils.closeQuietly(targetConnection);
      }
   }

   /// Re-encodes the stored data of each trading partner that is still held as a plain JSON object,
   /// using a separate connection for every update.
   public void reencryptAll() throws WrappedException {
      try {
         try (
            Connection connection = getConnection();
            Statement stmt = connection.createStatement()) {

               try (ResultSet resultSet = stmt.executeQuery(strings[21])) {
                  while (resultSet.next()) {
                     byte[] existingData = resultSet.getBytes(strings[26]);
                     if (ByteCodec2.isJsonObject(existingData)) {
                        final String partnerName = resultSet.getString(strings[3]);
                        String cursorName = resultSet.getString(strings[6]);

                        try (
                           Connection updateConnection = getConnection();
                           PreparedStatement targetStmt = updateConnection.prepareStatement(strings[36]);) {

                           targetStmt.setBytes(1, ByteCodec2.encode(existingData, partnerName));
                           targetStmt.setString(2, partnerName);
                           targetStmt.setString(3, cursorName);

                           targetStmt.executeUpdate();

                        }
                     }
                  }
               }
         }

      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      }
   }

   @Override
   public List<String> listNames(String departmentId, Set<String> scopeIds, String... filters) throws WrappedException {
      Connection connection = null;
      PreparedStatement stmt = null;
      ResultSet resultSet = null;
         try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[33], departmentId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, filters);
            SelectionStatement selection = SelectionStatements.forScope(scopeIds);
            String sql = strings[10] + selection.andFilterStatement() + tagFilter.toSql();
            stmt = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, departmentId);
            tagFilter.bind(stmt, selection.setup(stmt, 2));
            
            resultSet = stmt.executeQuery();
            List<String> result = new LinkedList<>();
            while (resultSet.next()) {
               String name = resultSet.getString(strings[3]);
               result.add(name);
            }
            
            return result;
         } catch (Throwable e) {
            throw WrappedException.wrap(e);
         } finally {
            JdbcUtils.closeQuietly(resultSet, stmt, connection);
         }
   }

   @Override
   public TradingPartner getPartner(String departmentId, String name) throws WrappedException {
      Connection connection = null;
      PreparedStatement stmt = null;
      ResultSet resultSet = null;
      try {
         connection = getConnection();
         stmt = connection.prepareStatement(strings[5]);
         stmt.setString(1, departmentId);
         stmt.setString(2, name);

         resultSet = stmt.executeQuery();
         if (!resultSet.next()) {
            throw new NotFoundException(String.format(strings[19], name));
         }

         return readPartner(resultSet);
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.closeQuietly(resultSet, stmt, connection);
      }
   }
   
   @Override
   public TradingPartner findPartner(String departmentId, String name, String... filters) throws WrappedException {
      Connection connection = null;
      PreparedStatement stmt = null;
      ResultSet resultSet = null;
      try {
         connection = getConnection();
         EntityTagFilter tagFilter = new EntityTagFilter(strings[3], departmentId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, filters);
         String sql = strings[28] + tagFilter.toSql();
         stmt = connection.prepareStatement(sql);
         stmt.setString(1, departmentId);
         stmt.setString(2, name);
         tagFilter.bind(stmt, 3);

         resultSet = stmt.executeQuery();
         if (!resultSet.next()) {
            throw new NotFoundException(String.format(strings[0], name));
         }

         return readPartner(resultSet);
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.closeQuietly(resultSet, stmt, connection);
      }
   }

   @Override
   public TradingPartner getPartnerByAlias(String departmentId, String senderAs2OrOftpId) throws WrappedException {
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet resultSet = null;
      try {
         conn = getConnection();
         stmt = conn.prepareStatement(strings[7]);
         stmt.setString(1, departmentId);
         stmt.setString(2, TradingPartner.Protocol.AS2.toString());
         resultSet = stmt.executeQuery();

         while (resultSet.next()) {
            TradingPartner tp = readPartner(resultSet);

            if (senderAs2OrOftpId.equals(tp.getAs2Data().getRecipient())) {
               return tp;
            }
         }

         throw new NotFoundException(String.format(strings[14], senderAs2OrOftpId));
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.closeQuietly(resultSet, stmt, conn);
      }
   }

   @Override
   public TradingPartner lookupPartner(String departmentId, String oftpId) throws WrappedException {
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet resultSet = null;
      try {
         conn = getConnection();
         stmt = conn.prepareStatement(strings[35]);
         stmt.setString(1, departmentId);
         stmt.setString(2, TradingPartner.Protocol.OFTP.toString());
         resultSet = stmt.executeQuery();

         while (resultSet.next()) {
            TradingPartner tp = readPartner(resultSet);

            if (oftpId.equals(tp.getUsername())) {
               return tp;
            }
         }

         throw new NotFoundException(String.format(strings[24], oftpId));
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.closeQuietly(resultSet, stmt, conn);
      }
   }

   @Override
   public Page<TradingPartner> getPage(String departmentId, PageRequest pageRequest, String... filters) throws WrappedException {
      Connection connection = null;
      PreparedStatement stmt = null;
      ResultSet resultSet = null;
      try {
         connection = getConnection();
         EntityTagFilter tagFilter = new EntityTagFilter(strings[3], departmentId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, filters);
         SelectionStatement selection = SelectionStatements.forPage(pageRequest);
         int totalCount = countMatching(departmentId, tagFilter, selection, connection);
         String sql = strings[13] + tagFilter.toSql() + selection.andFilterStatement() + selection.orderStatement();
         stmt = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
         stmt.setString(1, departmentId);
         selection.setup(stmt, tagFilter.bind(stmt, 2));
         
         resultSet = stmt.executeQuery();
         resultSet.absolute(pageRequest.recordIndex);
         List<TradingPartner> result = new LinkedList<>();
         for (int fetchCount = 0; fetchCount < pageRequest.count && resultSet.next(); fetchCount++) {
            result.add(readPartner(resultSet));
         }
         
         return new Page<>(pageRequest.recordIndex, totalCount, result);
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.closeQuietly(resultSet, stmt, connection);
      }
   }

   @Override
   public List<TradingPartner> listPartners(String departmentId, String... filters) throws WrappedException {
      Connection connection = null;
      PreparedStatement stmt = null;
      ResultSet resultSet = null;
         try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[3], departmentId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, filters);
            String sql = strings[34] + tagFilter.toSql();
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, departmentId);
            tagFilter.bind(stmt, 2);
            
            resultSet = stmt.executeQuery();

            List<TradingPartner> result = new LinkedList<>();
            while (resultSet.next()) {
               result.add(readPartner(resultSet));
            }

            return result;
         } catch (Throwable e) {
            throw WrappedException.wrap(e);
         } finally {
            JdbcUtils.closeQuietly(resultSet, stmt, connection);
         }
   }

   @Override
   public int countPartners(String departmentId) throws WrappedException {
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet resultSet = null;
      try {
         conn = getConnection();
         stmt = conn.prepareStatement(strings[1]);
         stmt.setString(1, departmentId);
         resultSet = stmt.executeQuery();

         return resultSet.next() ? resultSet.getInt(1) : 0;
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.closeQuietly(resultSet, stmt, conn);
      }
   }

   @Override
   public TradingPartner savePartner(String departmentId, TradingPartner tp) throws WrappedException {
      Connection conn = null;
      PreparedStatement stmt = null;
      try {
         conn = getConnection();
         conn.setAutoCommit(false);

         if (partnerExists(tp.getName(), departmentId, conn)) {
            throw new AlreadyExistsException(String.format(strings[12], tp.getName()));
         }
         incrementVersion(tp);

         stmt = conn.prepareStatement(strings[8]);
         stmt.setString(1, tp.getName());
         stmt.setString(2, departmentId);
         stmt.setString(3, tp.getCompany());
         stmt.setString(4, tp.getProtocol().toString());
         stmt.setString(5, Integer.toString(tp.getVersion()));
         stmt.setBytes(6, ByteCodec2.encode(objectMapper.writeValueAsBytes(tp), tp.getName()));
         stmt.executeUpdate();

         tagRepository.saveTags(departmentId, tp.getName(), SqlEntityTagRepository.EntityType.TRADING_PARTNER, tp.getTags(), conn);

         conn.commit();

         return tp;
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.closeQuietly(stmt, conn);
      }
   }

   @Override
   public TradingPartner updatePartner(String departmentId, TradingPartner tp) throws WrappedException {
      Connection conn = null;
      PreparedStatement stmt = null;
      try {
         conn = getConnection();
         conn.setAutoCommit(false);

         int existingVersion = incrementVersion(tp);
         stmt = conn.prepareStatement(strings[11]);
         stmt.setString(1, tp.getCompany());
         stmt.setString(2, tp.getProtocol().toString());
         stmt.setString(3, Integer.toString(tp.getVersion()));
         stmt.setBytes(4, ByteCodec2.encode(objectMapper.writeValueAsBytes(tp), tp.getName()));
         stmt.setString(5, tp.getName());
         stmt.setString(6, departmentId);
         stmt.setString(7, Integer.toString(existingVersion));

         int count = stmt.executeUpdate();
         if (count == 0) {
            throw new ConcurrentUpdateException();
         }

         tagRepository.saveTags(departmentId, tp.getName(), SqlEntityTagRepository.EntityType.TRADING_PARTNER, tp.getTags(), conn);

         conn.commit();

         return tp;
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.closeQuietly(stmt, conn);
      }
   }

   @Override
   public void deletePartnerByAlias(String departmentId, String partnerName, String... autoCreateAndDeleteSessionTags) throws WrappedException {
      Connection conn = null;
      PreparedStatement stmt = null;
      try {
         conn = getConnection();
         conn.setAutoCommit(false);

         tagRepository.checkAccess(departmentId, partnerName, SqlEntityTagRepository.EntityType.TRADING_PARTNER, autoCreateAndDeleteSessionTags, conn);

         stmt = conn.prepareStatement(strings[4]);
         stmt.setString(1, partnerName);
         stmt.setString(2, departmentId);
         stmt.executeUpdate();

         tagRepository.deleteTags(departmentId, partnerName, SqlEntityTagRepository.EntityType.TRADING_PARTNER, conn);

         conn.commit();
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.closeQuietly(stmt, conn);
      }
   }

   @Override
   public void deletePartner(String departmentId) throws WrappedException {
      Connection conn = null;
      PreparedStatement stmt = null;
      try {
         conn = getConnection();
         conn.setAutoCommit(false);

         stmt = conn.prepareStatement(strings[18]);
         stmt.setString(1, departmentId);
         stmt.executeUpdate();

         tagRepository.deleteAllTags(departmentId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, conn);

         conn.commit();
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.closeQuietly(stmt, conn);
      }
   }

   private int countMatching(String departmentId, EntityTagFilter tagFilter, SelectionStatement selection, Connection conn) throws Exception {
      PreparedStatement stmt = null;
      ResultSet resultSet = null;
      try {
         String sql = strings[29] + tagFilter.toSql() + selection.andFilterStatement();
         stmt = conn.prepareStatement(sql);
         stmt.setString(1, departmentId);
         selection.setup(stmt, tagFilter.bind(stmt, 2));
         
         resultSet = stmt.executeQuery();
         return resultSet.next() ? resultSet.getInt(1) : 0;
      } finally {
         JdbcUtils.closeQuietly(resultSet, stmt);
      }
   }

   private Integer findVersion(String departmentId, String name, Connection conn) throws Exception {
      PreparedStatement stmt = null;
      ResultSet resultSet = null;
      try {
         stmt = conn.prepareStatement(strings[15]);
         stmt.setString(1, departmentId);
         stmt.setString(2, name);

         resultSet = stmt.executeQuery();
         return resultSet.next() ? Integer.valueOf(resultSet.getString(strings[2])) : null;
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.closeQuietly(resultSet, stmt);
      }
   }

   private boolean partnerExists(String name, String departmentId, Connection conn) throws Exception {
      PreparedStatement stmt = null;
      ResultSet resultSet = null;
      try {
         stmt = conn.prepareStatement(strings[20]);
         stmt.setString(1, name.toUpperCase());
         stmt.setString(2, departmentId);

         resultSet = stmt.executeQuery();
         return resultSet.next();
      } catch (Throwable e) {
         throw WrappedException.wrap(e);
      } finally {
         JdbcUtils.closeQuietly(resultSet, stmt);
      }
   }
   
   private int incrementVersion(TradingPartner tp) {
      int original = tp.getVersion();

      tp.setVersion(original + 1);
      return original;
   }

   private TradingPartner readPartner(ResultSet resultSet) throws Exception {
      String name = resultSet.getString(strings[3]);
      byte[] encoded = resultSet.getBytes(strings[26]);
      return objectMapper.readValue(ByteCodec2.decode(encoded, name), TradingPartner.class);
   }

   private static final String[] strings;

   // Decodes the string table used for the SQL statements and column names, then sets up the mapper.
   static {
      String[] decoded = new String[37];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char segmentLength = '\u001f';
      int position = -1;
      int key = 104;
      boolean lastPart = false;
      while (true) {
         position++;
         char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 32;
                  break;
               case 1:
                  mask = 64;
                  break;
               case 2:
                  mask = 1;
                  break;
               case 3:
                  mask = 68;
                  break;
               case 4:
                  mask = 105;
                  break;
               case 5:
                  mask = 11;
                  break;
               default:
                  mask = 73;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((position += segmentLength) < encodedLength) {
            segmentLength = encoded.charAt(position);
            continue;
         }
         if (lastPart) {
            break;
         }
         encoded = "";
         encodedLength = encoded.length();
         segmentLength = 'O';
         position = -1;
         key = 18;
         lastPart = true;
      }
      strings = decoded;
      objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
   }
}
