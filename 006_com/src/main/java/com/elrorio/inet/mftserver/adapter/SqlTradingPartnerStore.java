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
import com.elrorio.util.ConfigException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.OptimisticLockException;
import com.elrorio.util.RecordExistsException;
import com.elrorio.util.RecordNotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class SqlTradingPartnerStore extends JdbcRepository implements TradingPartnerRepository {

    public SqlTradingPartnerStore(DataSource dataSource) {
        super(dataSource, strings[9], strings[14]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    private int countMatching(String partnerCode, EntityTagFilter tagFilter, SelectionStatement sort, Connection connection) throws Exception {
        int count = 0;
        PreparedStatement averageStatement = null;
        ResultSet resultSet = null;

        try {
            averageStatement = connection.prepareStatement(strings[29] + tagFilter.toSql() + sort.andFilterStatement());
            averageStatement.setString(1, partnerCode);
            sort.setup(averageStatement, tagFilter.bind(averageStatement, 2));
            resultSet = averageStatement.executeQuery();

            if (resultSet.next()) {
                count = resultSet.getInt(1);
            }
        } finally {
            JdbcUtils.closeQuietly(resultSet, averageStatement);
        }

        return count;
    }

    public void reencryptAll() throws ConfigException {
        try {
            try (Connection connection = getConnection();
                 Statement statement = connection.createStatement();
                 ResultSet resultSet = statement.executeQuery(strings[10])) {
                while (resultSet.next()) {
                    byte[] payload = resultSet.getBytes(strings[22]);
                    if (!PayloadCipher.needsEncryption(payload)) {
                        continue;
                    }

                    String name = resultSet.getString(strings[5]);
                    String partnerId = resultSet.getString(strings[26]);

                    try (Connection updateConnection = getConnection();
                         PreparedStatement updateStatement = updateConnection.prepareStatement(strings[23])) {
                        updateStatement.setBytes(1, PayloadCipher.encrypt(payload, name));
                        updateStatement.setString(2, name);
                        updateStatement.setString(3, partnerId);
                        updateStatement.executeUpdate();
                    }
                }
            }
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        }
    }

    public static final ObjectMapper objectMapper;

    @Override
    public List<String> listNames(String partnerCode, Set<String> creatorIds, String... memberOfTags) throws ConfigException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[5], partnerCode, SqlEntityTagRepository.EntityType.TRADING_PARTNER, memberOfTags);
            String selectStatement = strings[34];
            SelectionStatement sort = SelectionStatementFactory.create(creatorIds);
            statement = connection.prepareStatement(selectStatement + sort.andFilterStatement() + tagFilter.toSql(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, partnerCode);
            tagFilter.bind(statement, sort.setup(statement, 2));
            resultSet = statement.executeQuery();
            List<String> result = new LinkedList<String>();
            while (resultSet.next()) {
                String name = resultSet.getString(strings[5]);
                result.add(name);
            }
            return result;
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public void ping() throws ConfigException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[3]);
        } catch (Exception e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    public void copyTo(SqlTradingPartnerStore other) throws ConfigException {
        Connection connection = null;
        Connection otherConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            otherConnection = other.getConnection();
            otherConnection.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[32]);

            while (resultSet.next()) {
                PreparedStatement preparedStatement = otherConnection.prepareStatement(strings[1]);
                try {
                    preparedStatement.setString(1, resultSet.getString(strings[5]));
                    preparedStatement.setString(2, resultSet.getString(strings[4]));
                    preparedStatement.setString(3, resultSet.getString(strings[8]));
                    preparedStatement.setString(4, resultSet.getString(strings[13]));
                    preparedStatement.setString(5, resultSet.getString(strings[24]));
                    preparedStatement.setBytes(6, resultSet.getBytes(strings[2]));
                    preparedStatement.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(preparedStatement);
                }
            }

            otherConnection.commit();
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
            JdbcUtils.closeQuietly(otherConnection);
        }
    }

    @Override
    public TradingPartner getPartner(String partnerCode, String partnerId) throws ConfigException {
        TradingPartner result = null;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[7]);
            statement.setString(1, partnerCode);
            statement.setString(2, partnerId);
            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new RecordNotFoundException(String.format(strings[16], partnerId));
            }

            result = readPartner(resultSet);
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }

        return result;
    }

    @Override
    public TradingPartner getPartnerByTags(String partnerCode, String partnerId, String... taggedWith) throws ConfigException {
        TradingPartner result = null;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[5], partnerCode, SqlEntityTagRepository.EntityType.TRADING_PARTNER, taggedWith);
            statement = connection.prepareStatement(strings[28] + tagFilter.toSql());
            statement.setString(1, partnerCode);
            statement.setString(2, partnerId);
            tagFilter.bind(statement, 3);
            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new RecordNotFoundException(String.format(strings[0], partnerId));
            }

            result = readPartner(resultSet);
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }

        return result;
    }

    @Override
    public TradingPartner getAs2Partner(String partnerCode, String as2partnerId) throws ConfigException {
        TradingPartner result = null;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[27]);
            statement.setString(1, partnerCode);
            statement.setString(2, TradingPartner.Protocol.AS2.toString());
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                TradingPartner tradingPartner = readPartner(resultSet);
                if (as2partnerId.equals(tradingPartner.getAs2Data().getRecipient())) {
                    result = tradingPartner;
                    break;
                }
            }

            if (result == null) {
                throw new RecordNotFoundException(String.format(strings[31], as2partnerId));
            }
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }

        return result;
    }

    @Override
    public TradingPartner getOftpPartner(String partnerCode, String oftpPartnerId) throws ConfigException {
        TradingPartner result = null;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[6]);
            statement.setString(1, partnerCode);
            statement.setString(2, TradingPartner.Protocol.OFTP.toString());
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                TradingPartner tradingPartner = readPartner(resultSet);
                if (oftpPartnerId.equals(tradingPartner.getUsername())) {
                    result = tradingPartner;
                    break;
                }
            }

            if (result == null) {
                throw new RecordNotFoundException(String.format(strings[25], oftpPartnerId));
            }
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }

        return result;
    }

    @Override
    public TradingPartner addPartner(String partnerCode, TradingPartner tradingPartner) throws ConfigException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (existsPartner(tradingPartner.getName(), partnerCode, connection)) {
                throw new RecordExistsException(String.format(strings[33], tradingPartner.getName()));
            }

            incrementVersion(tradingPartner);
            statement = connection.prepareStatement(strings[11]);
            statement.setString(1, tradingPartner.getName());
            statement.setString(2, partnerCode);
            statement.setString(3, tradingPartner.getCompany());
            statement.setString(4, tradingPartner.getProtocol().toString());
            statement.setString(5, Integer.toString(tradingPartner.getVersion()));
            statement.setBytes(6, PayloadCipher.encrypt(objectMapper.writeValueAsBytes(tradingPartner),tradingPartner.getName()));
            statement.executeUpdate();
            tagRepository.saveTags(partnerCode, tradingPartner.getName(), SqlEntityTagRepository.EntityType.TRADING_PARTNER, tradingPartner.getTags(), connection);
            connection.commit();
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }

        return tradingPartner;
    }

    @Override
    public Page<TradingPartner> getPage(String partnerCode, PageRequest page, String... taggedWith) throws ConfigException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[21], partnerCode, SqlEntityTagRepository.EntityType.TRADING_PARTNER, taggedWith);
            SelectionStatement sort = SelectionStatementFactory.create(page);
            int count = countMatching(partnerCode, tagFilter, sort, connection);
            statement = connection.prepareStatement(strings[35] + tagFilter.toSql() + sort.andFilterStatement() + sort.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, partnerCode);
            sort.setup(statement, tagFilter.bind(statement, 2));
            resultSet = statement.executeQuery();
            resultSet.absolute(page.recordIndex);

            List<TradingPartner> tradingPartners = new LinkedList<TradingPartner>();
            for (int i = 0; i < page.count && resultSet.next(); i++) {
                tradingPartners.add(readPartner(resultSet));
            }

            return new Page<TradingPartner>(page.recordIndex, count, tradingPartners);
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<TradingPartner> listPartners(String partnerCode, String... memberOfTags) throws ConfigException {
        List<TradingPartner> result = null;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[5], partnerCode, SqlEntityTagRepository.EntityType.TRADING_PARTNER, memberOfTags);
            statement = connection.prepareStatement(strings[19] + tagFilter.toSql());
            statement.setString(1, partnerCode);
            tagFilter.bind(statement, 2);
            resultSet = statement.executeQuery();

            result = new LinkedList<TradingPartner>();
            while (resultSet.next()) {
                TradingPartner tradingPartner = readPartner(resultSet);
                result.add(tradingPartner);
            }
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }

        return result;
    }

    @Override
    public int countPartners(String partnerCode) throws ConfigException {
        int result = 0;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[17]);
            statement.setString(1, partnerCode);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                result = resultSet.getInt(1);
            }
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }

        return result;
    }

    @Override
    public TradingPartner updatePartner(String partnerCode, TradingPartner tradingPartner) throws ConfigException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            int previousVersion = incrementVersion(tradingPartner);

            statement = connection.prepareStatement(strings[18]);
            statement.setString(1, tradingPartner.getCompany());
            statement.setString(2, tradingPartner.getProtocol().toString());
            statement.setString(3, Integer.toString(tradingPartner.getVersion()));
            statement.setBytes(4, PayloadCipher.encrypt(objectMapper.writeValueAsBytes(tradingPartner),tradingPartner.getName()));
            statement.setString(5, tradingPartner.getName());
            statement.setString(6, partnerCode);
            statement.setString(7, Integer.toString(previousVersion));

            int updateStatus = statement.executeUpdate();
            if (updateStatus == 0) {
                throw new OptimisticLockException();
            }

            tagRepository.saveTags(partnerCode, tradingPartner.getName(), SqlEntityTagRepository.EntityType.TRADING_PARTNER, tradingPartner.getTags(), connection);
            connection.commit();
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }

        return tradingPartner;
    }

    @Override
    public void deletePartner(String partnerCode, String partnerId, String... taggedWith) throws ConfigException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.checkTags(partnerCode, partnerId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, taggedWith, connection);

            statement = connection.prepareStatement(strings[12]);
            statement.setString(1, partnerId);
            statement.setString(2, partnerCode);
            statement.executeUpdate();

            tagRepository.deleteTags(partnerCode, partnerId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, connection);
            connection.commit();
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    @Override
    public void deleteAllPartners(String partnerCode) throws ConfigException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            statement = connection.prepareStatement(strings[30]);
            statement.setString(1, partnerCode);
            statement.executeUpdate();

            tagRepository.deleteAllTags(partnerCode, SqlEntityTagRepository.EntityType.TRADING_PARTNER, connection);
            connection.commit();
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    private Integer findVersion(String partnerCode, String partnerId, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        Integer version = null;
        try {
            statement = connection.prepareStatement(strings[36]);
            statement.setString(1, partnerCode);
            statement.setString(2, partnerId);
            resultSet = statement.executeQuery();

            if (resultSet.next()) {
                String versionString = resultSet.getString(strings[15]);
                version = Integer.valueOf(versionString);
            }
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement);
        }

        return version;
    }

    private boolean existsPartner(String name, String partnerCode, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        boolean exists = false;
        try {
            statement = connection.prepareStatement(strings[20]);
            statement.setString(1, name.toUpperCase());
            statement.setString(2, partnerCode);
            resultSet = statement.executeQuery();
            exists = resultSet.next();
        } catch (Throwable e) {
            throw ConfigException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement);
        }

        return exists;
    }

    private int incrementVersion(TradingPartner tradingPartner) {
        int currentVersion = tradingPartner.getVersion();
        tradingPartner.setVersion(currentVersion + 1);
        return currentVersion;
    }

    private TradingPartner readPartner(ResultSet resultSet) throws Exception {
        String name = resultSet.getString(strings[5]);
        byte[] content = resultSet.getBytes(strings[22]);

        return objectMapper.readValue(PayloadCipher.decrypt(content,name), TradingPartner.class);
    }

    private final SqlEntityTagRepository tagRepository;

    private static final String[] strings;

    // Decodes the string table, then sets up the JSON mapper.
    static {
        String[] decoded = new String[37];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u001f';
        int offset = -1;
        int key = 84;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '@';
            offset = -1;
            key = 116;
            secondPart = true;
        }
        strings = decoded;
        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }
}
