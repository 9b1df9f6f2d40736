package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.MessageInfoSource;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.WrappedException;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.StaleRecordException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class SqlTradingPartnerRepository extends JdbcRepository implements MessageInfoSource {

    public static final ObjectMapper objectMapper;
    private final SqlEntityTagRepository tagRepository;
    private static final String[] strings;

    static {
        // Decodes the string table: length-prefixed parts, each XOR-masked with a key and a 7-value cycle.
        String[] decoded = new String[37];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0007';
        int position = -1;
        int key = 83;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = 'O';
            position = -1;
            key = 85;
            lastPart = true;
        }
        strings = decoded;
        objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }

    public SqlTradingPartnerRepository(DataSource dataSource) {
        super(dataSource, SqlTradingPartnerRepository.strings[21], SqlTradingPartnerRepository.strings[22]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void clearAll() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(SqlTradingPartnerRepository.strings[11]);
        } catch (Exception ex) {
            throw WrappedException.wrap(ex);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    public void copyPartnersTo(SqlTradingPartnerRepository destination) throws WrappedException {
        Connection phase1 = null;
        Connection phase3 = null;
        Statement phase2 = null;
        ResultSet phase5 = null;
        try {
            try {
                phase1 = getConnection();
                phase3 = destination.getConnection();
                phase3.setAutoCommit(false);

                phase2 = phase1.createStatement();
                phase5 = phase2.executeQuery(SqlTradingPartnerRepository.strings[26]);
                while (phase5.next()) {
                    PreparedStatement phases = phase3.prepareStatement(SqlTradingPartnerRepository.strings[14]);
                    try {
                        phases.setString(1, phase5.getString(SqlTradingPartnerRepository.strings[4]));
                        phases.setString(2, phase5.getString(SqlTradingPartnerRepository.strings[36]));
                        phases.setString(3, phase5.getString(SqlTradingPartnerRepository.strings[0]));
                        phases.setString(4, phase5.getString(SqlTradingPartnerRepository.strings[23]));
                        phases.setString(5, phase5.getString(SqlTradingPartnerRepository.strings[29]));
                        phases.setBytes(6, phase5.getBytes(SqlTradingPartnerRepository.strings[24]));
                        phases.executeUpdate();
                    } finally {
                        ResourceCloser.close(phases);
                    }
                }

                phase3.commit();
            } catch (Throwable throwable) {
                throw WrappedException.wrap(throwable);
            }
        } finally {
            ResourceCloser.close(phase5, phase2, phase1);
            ResourceCloser.close(phase3);
        }
    }

    public void reencryptAll() throws WrappedException {
        try (Connection connection = getConnection()) {
            try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(SqlTradingPartnerRepository.strings[10])) {
                while (resultSet.next()) {
                    byte[] encryptedData = resultSet.getBytes(SqlTradingPartnerRepository.strings[9]);
                    if (CipherUtil.needsEncryption(encryptedData)) {
                        String partnerName = resultSet.getString(SqlTradingPartnerRepository.strings[4]);
                        String partnerOwner = resultSet.getString(SqlTradingPartnerRepository.strings[25]);
                        try (Connection connection2 = getConnection(); PreparedStatement preparedStatement = connection2.prepareStatement(SqlTradingPartnerRepository.strings[34])) {
                            preparedStatement.setBytes(1, CipherUtil.encrypt(encryptedData, partnerName));
                            preparedStatement.setString(2, partnerName);
                            preparedStatement.setString(3, partnerOwner);
                            preparedStatement.executeUpdate();
                        }

                    }
                }
            }

        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        }
    }

    @Override
    public List<String> listNames(String uid, Set<String> selections, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter entityTagFilter = new EntityTagFilter(SqlTradingPartnerRepository.strings[4], uid, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags);
            SelectionStatement selectionStatement = SelectionStatements.forSelections(selections);
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[28] + selectionStatement.andFilterStatement() + entityTagFilter.sqlFragment(), 1004, 1007);
            preparedStatement.setString(1, uid);
            entityTagFilter.bind(preparedStatement, selectionStatement.setup(preparedStatement, 2));
            resultSet = preparedStatement.executeQuery();
            List names = new LinkedList();
            while (resultSet.next()) {
                names.add(resultSet.getString(SqlTradingPartnerRepository.strings[4]));
            }

            return names;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public TradingPartner getPartner(String entityId, String partnerName) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[33]);
            preparedStatement.setString(1, entityId);
            preparedStatement.setString(2, partnerName);
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next()) {
                throw new RecordNotFoundException(String.format(SqlTradingPartnerRepository.strings[5], partnerName));
            }
            return readPartner(resultSet);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public TradingPartner getPartnerWithTags(String entityId, String partnerName, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter entityTagFilter = new EntityTagFilter(SqlTradingPartnerRepository.strings[2], entityId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags);
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[32] + entityTagFilter.sqlFragment());
            preparedStatement.setString(1, entityId);
            preparedStatement.setString(2, partnerName);
            entityTagFilter.bind(preparedStatement, 3);
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next()) {
                throw new RecordNotFoundException(String.format(SqlTradingPartnerRepository.strings[27], partnerName));
            }
            return readPartner(resultSet);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public TradingPartner getByAs2Recipient(String entityId, String as2Recipient) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[35]);
            preparedStatement.setString(1, entityId);
            preparedStatement.setString(2, TradingPartner.Protocol.AS2.toString());
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                TradingPartner partner = readPartner(resultSet);
                if (as2Recipient.equals(partner.getAs2Data().getRecipient())) {
                    return partner;
                }
            }

            throw new RecordNotFoundException(String.format(SqlTradingPartnerRepository.strings[7], as2Recipient));
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public TradingPartner getByOftpUsername(String entityId, String oftpUsername) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[17]);
            preparedStatement.setString(1, entityId);
            preparedStatement.setString(2, TradingPartner.Protocol.OFTP.toString());
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                TradingPartner partner = readPartner(resultSet);
                if (oftpUsername.equals(partner.getUsername())) {
                    return partner;
                }
            }

            throw new RecordNotFoundException(String.format(SqlTradingPartnerRepository.strings[1], oftpUsername));
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Page<TradingPartner> pagePartners(String entityId, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter entityTagFilter = new EntityTagFilter(SqlTradingPartnerRepository.strings[4], entityId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags);
            SelectionStatement selectionStatement = SelectionStatements.forPage(pageRequest);
            int partnerCount = countFilteredPartners(entityId, entityTagFilter, selectionStatement, connection);
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[13] + entityTagFilter.sqlFragment() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), 1004, 1007);
            preparedStatement.setString(1, entityId);
            selectionStatement.setup(preparedStatement, entityTagFilter.bind(preparedStatement, 2));
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List partners = new LinkedList();
            for (int processed = 0; processed < pageRequest.count && resultSet.next(); ++processed) {
                partners.add(readPartner(resultSet));
            }

            return new Page(pageRequest.recordIndex, partnerCount, partners);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public List<TradingPartner> listPartners(String entityId, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter entityTagFilter = new EntityTagFilter(SqlTradingPartnerRepository.strings[4], entityId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags);
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[12] + entityTagFilter.sqlFragment());
            preparedStatement.setString(1, entityId);
            entityTagFilter.bind(preparedStatement, 2);
            resultSet = preparedStatement.executeQuery();
            List partners = new LinkedList();
            while (resultSet.next()) {
                partners.add(readPartner(resultSet));
            }

            return partners;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public int countPartners(String entityId) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[31]);
            preparedStatement.setString(1, entityId);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public TradingPartner addPartner(String entityId, TradingPartner partner) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (partnerExists(partner.getName(), entityId, connection)) {
                throw new AlreadyExistsException(String.format(SqlTradingPartnerRepository.strings[3], partner.getName()));
            }
            bumpVersion(partner);
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[6]);
            preparedStatement.setString(1, partner.getName());
            preparedStatement.setString(2, entityId);
            preparedStatement.setString(3, partner.getCompany());
            preparedStatement.setString(4, partner.getProtocol().toString());
            preparedStatement.setString(5, Integer.toString(partner.getVersion()));
            preparedStatement.setBytes(6, CipherUtil.encrypt(objectMapper.writeValueAsBytes(partner), partner.getName()));
            preparedStatement.executeUpdate();
            tagRepository.saveTags(entityId, partner.getName(), SqlEntityTagRepository.EntityType.TRADING_PARTNER, partner.getTags(), connection);
            connection.commit();
            return partner;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            ResourceCloser.close(preparedStatement, connection);
        }
    }

    @Override
    public TradingPartner updatePartner(String entityId, TradingPartner partner) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            int oldVersion = bumpVersion(partner);
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[15]);
            preparedStatement.setString(1, partner.getCompany());
            preparedStatement.setString(2, partner.getProtocol().toString());
            preparedStatement.setString(3, Integer.toString(partner.getVersion()));
            preparedStatement.setBytes(4, CipherUtil.encrypt(objectMapper.writeValueAsBytes(partner), partner.getName()));
            preparedStatement.setString(5, partner.getName());
            preparedStatement.setString(6, entityId);
            preparedStatement.setString(7, Integer.toString(oldVersion));
            int numRows = preparedStatement.executeUpdate();
            // No row matched the previous version
            if (numRows == 0) {
                throw new StaleRecordException();
            }
            tagRepository.saveTags(entityId, partner.getName(), SqlEntityTagRepository.EntityType.TRADING_PARTNER, partner.getTags(), connection);
            connection.commit();
            return partner;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            ResourceCloser.close(preparedStatement, connection);
        }
    }

    @Override
    public void deletePartnerForOwner(String entityId, String partnerName, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.verifyTags(entityId, partnerName, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags, connection);
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[30]);
            preparedStatement.setString(1, partnerName);
            preparedStatement.setString(2, entityId);
            preparedStatement.executeUpdate();
            tagRepository.deleteTags(entityId, partnerName, SqlEntityTagRepository.EntityType.TRADING_PARTNER, connection);
            connection.commit();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            ResourceCloser.close(preparedStatement, connection);
        }
    }

    @Override
    public void deletePartner(String partnerName) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[8]);
            preparedStatement.setString(1, partnerName);
            preparedStatement.executeUpdate();
            tagRepository.deleteAllTags(partnerName, SqlEntityTagRepository.EntityType.TRADING_PARTNER, connection);
            connection.commit();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            ResourceCloser.close(preparedStatement, connection);
        }
    }

    private int countFilteredPartners(String entityId, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet partnerCountResultSet = null;
        try {
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[19] + tagFilter.sqlFragment() + selectionStatement.andFilterStatement());
            preparedStatement.setString(1, entityId);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 2));
            partnerCountResultSet = preparedStatement.executeQuery();
            return partnerCountResultSet.next() ? partnerCountResultSet.getInt(1) : 0;
        } finally {
            ResourceCloser.close(partnerCountResultSet, preparedStatement);
        }
    }

    private Integer findVersion(String entityId, String partnerName, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet versionResultSet = null;
        try {
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[20]);
            preparedStatement.setString(1, entityId);
            preparedStatement.setString(2, partnerName);
            versionResultSet = preparedStatement.executeQuery();
            return versionResultSet.next() ? new Integer(versionResultSet.getString(SqlTradingPartnerRepository.strings[16])) : null;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            ResourceCloser.close(versionResultSet, preparedStatement);
        }
    }

    private boolean partnerExists(String partnerName, String entityId, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(SqlTradingPartnerRepository.strings[18]);
            preparedStatement.setString(1, partnerName.toUpperCase());
            preparedStatement.setString(2, entityId);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement);
        }
    }

    // Increments the partner's version and returns the previous one
    private int bumpVersion(TradingPartner partner) {
        int oldVersion = partner.getVersion();
        partner.setVersion(oldVersion + 1);
        return oldVersion;
    }

    private TradingPartner readPartner(ResultSet resultSet) throws Exception {
        String partnerName = resultSet.getString(SqlTradingPartnerRepository.strings[4]);
        byte[] encryptedData = resultSet.getBytes(SqlTradingPartnerRepository.strings[24]);
        byte[] serializedData = CipherUtil.decrypt(encryptedData, partnerName);
        return objectMapper.readValue(serializedData, TradingPartner.class);
    }
}
