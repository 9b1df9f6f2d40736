package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.TagRegistry;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class SqlTradingPartnerRepository extends JdbcRepository implements TagRegistry {

    public static final ObjectMapper mapper;
    private static final String[] strings;
    private final SqlEntityTagRepository sqlEntityTagRepository;

    static {
        String[] decoded = new String[38];
        int index = decode("", '>', 52, decoded, 0);
        decode("", '\u0004', 10, decoded, index);
        strings = decoded;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }

    /**
     * Decodes a table of length-prefixed, XOR-masked segments into target, starting at index.
     * Returns the index after the last decoded entry.
     */
    private static int decode(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    public SqlTradingPartnerRepository(DataSource dataSource) {
        super(dataSource, strings[31], strings[2]);
        sqlEntityTagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void deleteAll() throws UtilException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[20]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    /**
     * Copies every trading partner row of this repository into the given repository.
     */
    public void copyFrom(SqlTradingPartnerRepository target) throws UtilException {
        Connection connection = null;
        Connection targetConnection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            targetConnection = target.getConnection();
            targetConnection.setAutoCommit(false);
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[35]);
            while (rs.next()) {
                PreparedStatement ps = targetConnection.prepareStatement(strings[25]);
                try {
                    ps.setString(1, rs.getString(strings[33]));
                    ps.setString(2, rs.getString(strings[30]));
                    ps.setString(3, rs.getString(strings[6]));
                    ps.setString(4, rs.getString(strings[4]));
                    ps.setString(5, rs.getString(strings[9]));
                    ps.setBytes(6, rs.getBytes(strings[36]));
                    ps.executeUpdate();
                } finally {
                    JdbcUtil.close(ps);
                }
            }
            targetConnection.commit();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, statement, connection);
            JdbcUtil.close(targetConnection);
        }
    }

    public void reencryptAll() throws UtilException {
        try (Connection connection = getConnection();
             Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery(strings[34])) {
            while (rs.next()) {
                byte[] body = rs.getBytes(strings[36]);
                if (!StreamCodec.isJsonObject(body)) {
                    continue;
                }

                String name = rs.getString(strings[33]);
                try (Connection updateConnection = getConnection();
                     PreparedStatement ps = updateConnection.prepareStatement(strings[14])) {
                    ps.setBytes(1, StreamCodec.encode(body, name));
                    ps.setString(2, name);
                    ps.executeUpdate();
                }
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        }
    }

    @Override
    public List<String> getNames(String ownerId, Set<String> filterSet, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[33], ownerId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags);
            SelectionStatement selectionStatement = SelectionStatements3.statementFor(filterSet);
            ps = connection.prepareStatement(strings[1] + selectionStatement.andFilterStatement() + filter.toSql(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, ownerId);
            filter.bind(ps, selectionStatement.setup(ps, 2));
            rs = ps.executeQuery();
            List<String> names = new LinkedList<>();
            while (rs.next()) {
                String value = rs.getString(strings[33]);
                names.add(value);
            }
            return names;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public TradingPartner getTradingPartner(String ownerId, String name) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(strings[5]);
            ps.setString(1, ownerId);
            ps.setString(2, name);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException2(String.format(strings[29], name));
            }
            return readPartner(rs);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public TradingPartner getTradingPartner(String ownerId, String name, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[33], ownerId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags);
            ps = connection.prepareStatement(strings[11] + filter.toSql());
            ps.setString(1, ownerId);
            ps.setString(2, name);
            filter.bind(ps, 3);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException2(String.format(strings[8], name));
            }
            return readPartner(rs);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public TradingPartner findByRecipient(String ownerId, String recipient) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(strings[3]);
            ps.setString(1, ownerId);
            ps.setString(2, strings[26]);
            rs = ps.executeQuery();
            while (rs.next()) {
                TradingPartner tp = readPartner(rs);
                if (recipient.equals(tp.getAs2Data().getRecipient())) {
                    return tp;
                }
            }
            throw new NotFoundException2(String.format(strings[12], recipient));
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public TradingPartner findByUsername(String ownerId, String username) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(strings[23]);
            ps.setString(1, ownerId);
            ps.setString(2, strings[13]);
            rs = ps.executeQuery();
            while (rs.next()) {
                TradingPartner tp = readPartner(rs);
                if (username.equals(tp.getUsername())) {
                    return tp;
                }
            }
            throw new NotFoundException2(String.format(strings[37], username));
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public Page<TradingPartner> getTradingPartners(String ownerId, PageRequest pageRequest, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[33], ownerId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags);
            SelectionStatement filterStatement = SelectionStatements3.statementFor(pageRequest);

            // Calculate total number of records
            int total = count(ownerId, tagFilter, filterStatement, connection);

            ps = connection.prepareStatement(strings[7] + tagFilter.toSql() + filterStatement.andFilterStatement()
                    + filterStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, ownerId);
            filterStatement.setup(ps, tagFilter.bind(ps, 2));
            rs = ps.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<TradingPartner> partners = new LinkedList<>();
            int index = 0;
            while (index < pageRequest.count && rs.next()) {
                partners.add(readPartner(rs));
                index++;
            }
            return new Page<>(pageRequest.recordIndex, total, partners);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public List<TradingPartner> getTradingPartners(String ownerId, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[33], ownerId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags);
            ps = connection.prepareStatement(strings[32] + filter.toSql());
            ps.setString(1, ownerId);
            filter.bind(ps, 2);
            rs = ps.executeQuery();
            List<TradingPartner> partners = new LinkedList<>();
            while (rs.next()) {
                TradingPartner partner = readPartner(rs);
                partners.add(partner);
            }
            return partners;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public int getTradingPartnerCount(String ownerId) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        int result;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(strings[17]);
            ps.setString(1, ownerId);
            rs = ps.executeQuery();
            result = rs.next() ? rs.getInt(1) : 0;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
        return result;
    }

    @Override
    public TradingPartner addTradingPartner(String ownerId, TradingPartner tradingPartner) throws UtilException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            if (exists(tradingPartner.getName(), ownerId, conn)) {
                throw new DefaultUtilException(String.format(strings[22], tradingPartner.getName()));
            }
            incrementVersion(tradingPartner);

            ps = conn.prepareStatement(strings[24]);
            ps.setString(1, tradingPartner.getName());
            ps.setString(2, ownerId);
            ps.setString(3, tradingPartner.getCompany());
            ps.setString(4, tradingPartner.getProtocol());
            ps.setString(5, Integer.toString(tradingPartner.getVersion()));
            ps.setBytes(6, StreamCodec.encode(mapper.writeValueAsBytes(tradingPartner), tradingPartner.getName()));
            ps.executeUpdate();

            sqlEntityTagRepository.saveTags(ownerId, tradingPartner.getName(), SqlEntityTagRepository.EntityType.TRADING_PARTNER, tradingPartner.getTags(), conn);
            conn.commit();
            return tradingPartner;
        } catch (Throwable ex) {
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(ps, conn);
        }
    }

    @Override
    public TradingPartner updateTradingPartner(String ownerId, TradingPartner tradingPartner) throws UtilException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            int currentVersion = incrementVersion(tradingPartner);

            ps = conn.prepareStatement(strings[27]);
            ps.setString(1, tradingPartner.getCompany());
            ps.setString(2, tradingPartner.getProtocol());
            ps.setString(3, Integer.toString(tradingPartner.getVersion()));
            ps.setBytes(4, StreamCodec.encode(mapper.writeValueAsBytes(tradingPartner), tradingPartner.getName()));
            ps.setString(5, tradingPartner.getName());
            ps.setString(6, ownerId);
            ps.setString(7, Integer.toString(currentVersion));
            int count = ps.executeUpdate();
            if (count == 0) {
                throw new NoRowsUpdatedException();
            }

            sqlEntityTagRepository.saveTags(ownerId, tradingPartner.getName(), SqlEntityTagRepository.EntityType.TRADING_PARTNER, tradingPartner.getTags(), conn);
            conn.commit();
            return tradingPartner;
        } catch (Throwable ex) {
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(ps, conn);
        }
    }

    @Override
    public void removeTradingPartner(String ownerId, String name, String... tags) throws UtilException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);

            sqlEntityTagRepository.verifyTags(ownerId, name, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags, conn);

            ps = conn.prepareStatement(strings[28]);
            ps.setString(1, name);
            ps.setString(2, ownerId);
            ps.executeUpdate();

            sqlEntityTagRepository.deleteTags(ownerId, name, SqlEntityTagRepository.EntityType.TRADING_PARTNER, conn);
            conn.commit();
        } catch (Throwable ex) {
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(ps, conn);
        }
    }

    @Override
    public void removeTradingPartners(String ownerId) throws UtilException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);

            ps = conn.prepareStatement(strings[10]);
            ps.setString(1, ownerId);
            ps.executeUpdate();
            sqlEntityTagRepository.deleteAllTags(ownerId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, conn);
            conn.commit();
        } catch (Throwable ex) {
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(ps, conn);
        }
    }

    private int count(String ownerId, EntityTagFilter tagFilter, SelectionStatement filterStatement, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        int result;
        try {
            ps = connection.prepareStatement(strings[0] + tagFilter.toSql() + filterStatement.andFilterStatement());
            ps.setString(1, ownerId);
            filterStatement.setup(ps, tagFilter.bind(ps, 2));
            rs = ps.executeQuery();
            result = rs.next() ? rs.getInt(1) : 0;
        } finally {
            JdbcUtil.close(rs, ps);
        }
        return result;
    }

    private Integer findIdByName(String name, String ownerId, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Integer id;
        try {
            ps = connection.prepareStatement(strings[21]);
            ps.setString(1, name);
            ps.setString(2, ownerId);
            rs = ps.executeQuery();
            id = rs.next() ? new Integer(rs.getString(strings[18])) : null;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps);
        }
        return id;
    }

    private boolean exists(String name, String ownerId, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        try {
            ps = connection.prepareStatement(strings[15]);
            ps.setString(1, name.toUpperCase());
            ps.setString(2, ownerId);
            resultSet = ps.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, ps);
        }
    }

    /**
     * Increments the version of the TradingPartner by one and
     * returns the previous version.
     */
    private int incrementVersion(TradingPartner partner) {
        int oldVersion = partner.getVersion();
        partner.setVersion(oldVersion + 1);
        return oldVersion;
    }

    private TradingPartner readPartner(ResultSet rs) throws Exception {
        String name = rs.getString(strings[19]);
        byte[] data = rs.getBytes(strings[16]);
        data = StreamCodec.decode(data, name);

        return mapper.readValue(data, TradingPartner.class);
    }
}
