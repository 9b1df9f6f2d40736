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
import com.elrorio.util.Closer;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.StaleVersionException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class SqlTradingPartnerRepository extends JdbcRepository implements TradingPartnerRepository {

    public static final ObjectMapper mapper;
    private final SqlEntityTagRepository tagRepository;
    private static final String[] strings;

    static {
        String[] decoded = new String[31];
        int counter = 0;
        String raw = "";
        int end = raw.length();
        char ch = 3;
        int pos = -1;
        int key = 111;
        boolean lastBlock = false;

        // Decodes the masked string table: two blocks of length-prefixed chunks
        while (true) {
            pos++;
            char[] chars = raw.substring(pos, pos + ch).toCharArray();
            for (int chIndex = 0; chIndex < chars.length; chIndex++) {
                int switchPos = chIndex % 7;
                int switchCh = switchPos != 0 ? (switchPos != 1 ? (switchPos != 2 ? (switchPos != 3 ? (switchPos != 4 ? (switchPos != 5 ? 123 : 27) : 16) : 79) : 100) : 20) : 72;
                chars[chIndex] = (char) (chars[chIndex] ^ (key ^ switchCh));
            }
            decoded[counter++] = new String(chars).intern();
            if ((pos += ch) < end) {
                ch = raw.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            raw = "";
            end = raw.length();
            ch = 'I';
            pos = -1;
            key = 98;
            lastBlock = true;
        }

        strings = decoded;
        mapper = (new ObjectMapper()).configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }

    public SqlTradingPartnerRepository(DataSource dataSource) {
        super(dataSource, strings[26], strings[24]);
        this.tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void ping() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[20]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(resultSet, statement, connection);
        }

    }

    public void copyTo(SqlTradingPartnerRepository other) throws WrappedException {
        Connection c = null;
        int i = branchFlag();
        Connection otherC = null;
        Statement s = null;
        ResultSet r = null;

        try {
            try {
                c = this.getConnection();
                otherC = other.getConnection();
                otherC.setAutoCommit(false);
                s = c.createStatement();
                r = s.executeQuery(strings[17]);

                while (r.next()) {
                    PreparedStatement insert = otherC.prepareStatement(strings[11]);

                    try {
                        insert.setString(1, r.getString(strings[14]));
                        insert.setString(2, r.getString(strings[22]));
                        insert.setString(3, r.getString(strings[15]));
                        insert.setString(4, r.getString(strings[12]));
                        insert.setString(5, r.getString(strings[3]));
                        insert.setBytes(6, r.getBytes(strings[10]));
                        insert.executeUpdate();
                    } finally {
                        Closer.closeQuietly(insert);
                    }

                    if (i != 0) {
                        return;
                    }
                }

                otherC.commit();
            } catch (Throwable e) {
                throw WrappedException.wrap(e);
            }
        } finally {
            Closer.closeQuietly(r, s, c);
            Closer.closeQuietly(otherC);
        }

    }

    @Override
    public List<String> listNames(String ownerz, Set<String> filtersz, String... tagsz) throws WrappedException {
        Connection connection = null;
        int m = branchFlag();
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[27], ownerz, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tagsz);
            SelectionStatement sql = SelectionFactory2.fromFilters(filtersz);
            String query = strings[19] + sql.andFilterStatement() + tagFilter.toSql();
            statement = connection.prepareStatement(query, 1004, 1007);
            statement.setString(1, ownerz);
            tagFilter.bind(statement, sql.setup(statement, 2));
            resultSet = statement.executeQuery();
            LinkedList retVal = new LinkedList();

            while (resultSet.next()) {
                String flag = resultSet.getString(strings[14]);

                try {
                    if (m != 0) {
                        return retVal;
                    }

                    retVal.add(flag);
                } catch (Throwable e) {
                    throw unwrap(e);
                }
            }

            return retVal;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public TradingPartner getPartner(String ownerz, String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[25]);
            statement.setString(1, ownerz);
            statement.setString(2, name);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return mapPartner(resultSet);
            } else {
                throw new NotFoundException2();
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public TradingPartner getPartnerWithTags(String ownerz, String name, String... tagsz) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[14], ownerz, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tagsz);
            String query = strings[9] + filter.toSql();
            statement = connection.prepareStatement(query);
            statement.setString(1, ownerz);
            statement.setString(2, name);
            filter.bind(statement, 3);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return mapPartner(resultSet);
            } else {
                throw new NotFoundException2();
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public TradingPartner findByAs2Recipient(String ownerz, String recipient) throws WrappedException {
        Connection connection = null;
        int i = loopFlag();
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[2]);
            statement.setString(1, ownerz);
            statement.setString(2, strings[0]);
            resultSet = statement.executeQuery();

            TradingPartner partner;
            do {
                if (!resultSet.next()) {
                    throw new NotFoundException2();
                }

                partner = mapPartner(resultSet);
                if (recipient.equals(partner.getAs2Recipient())) {
                    return partner;
                }
            } while(i != 0);

            throw new NotFoundException2();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public TradingPartner findByUsername(String ownerz, String username) throws WrappedException {
        Connection connection = null;
        int i = branchFlag();
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[29]);
            statement.setString(1, ownerz);
            statement.setString(2, strings[21]);
            resultSet = statement.executeQuery();

            TradingPartner partner;
            do {
                if (!resultSet.next()) {
                    throw new NotFoundException2();
                }

                partner = mapPartner(resultSet);
                if (username.equals(partner.getUsername())) {
                    return partner;
                }
            } while(i == 0);

            throw new NotFoundException2();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Page<TradingPartner> getPartnerPage(String ownerz, PageRequest pageRequest, String... tagsz) throws WrappedException {
        Connection connection = null;
        int m = loopFlag();
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        Page page;
        try {
            connection = this.getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[14], ownerz, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tagsz);
            SelectionStatement filter = SelectionFactory2.fromPageRequest(pageRequest);
            int totalCount = this.countFiltered(ownerz, tagFilter, filter, connection);
            String query = strings[18] + tagFilter.toSql() + filter.andFilterStatement() + filter.orderStatement();
            statement = connection.prepareStatement(query, 1004, 1007);
            statement.setString(1, ownerz);
            filter.setup(statement, tagFilter.bind(statement, 2));
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            LinkedList records = new LinkedList();
            int i = 0;

            while(i < pageRequest.count && resultSet.next()) {
                records.add(this.mapPartner(resultSet));

                ++i;
                if (m == 0) {
                    break;
                }
            }

            page = new Page(pageRequest.recordIndex, totalCount, records);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(resultSet, statement, connection);
        }

        return page;
    }

    @Override
    public int countPartners(String ownerz) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        int retVal;
        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[30]);
            statement.setString(1, ownerz);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                retVal = resultSet.getInt(1);
                return retVal;
            }

            retVal = 0;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(resultSet, statement, connection);
        }

        return retVal;
    }

    @Override
    public TradingPartner addPartner(String ownerz, TradingPartner partner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        TradingPartner result;
        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            if (this.exists(partner.getName(), ownerz, connection)) {
                throw new AlreadyExistsException(String.format(strings[1], partner.getName()));
            }

            this.incrementVersion(partner);
            statement = connection.prepareStatement(strings[13]);
            statement.setString(1, partner.getName());
            statement.setString(2, ownerz);
            statement.setString(3, partner.getCompany());
            statement.setString(4, partner.getProtocol());
            statement.setString(5, Integer.toString(partner.getVersion()));
            statement.setBytes(6, mapper.writeValueAsBytes(partner));
            statement.executeUpdate();
            this.tagRepository.saveTags(ownerz, partner.getName(), SqlEntityTagRepository.EntityType.TRADING_PARTNER, partner.getTags(), connection);
            connection.commit();
            result = partner;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(statement, connection);
        }

        return result;
    }

    @Override
    public TradingPartner updatePartner(String ownerz, TradingPartner partner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        TradingPartner result;
        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            int lastVersion = this.incrementVersion(partner);
            statement = connection.prepareStatement(strings[8]);
            statement.setString(1, partner.getCompany());
            statement.setString(2, partner.getProtocol());
            statement.setString(3, Integer.toString(partner.getVersion()));
            statement.setBytes(4, mapper.writeValueAsBytes(partner));
            statement.setString(5, partner.getName());
            statement.setString(6, ownerz);
            statement.setString(7, Integer.toString(lastVersion));
            int rowCount = statement.executeUpdate();
            if (rowCount == 0) {
                throw new StaleVersionException();
            }

            this.tagRepository.saveTags(ownerz, partner.getName(), SqlEntityTagRepository.EntityType.TRADING_PARTNER, partner.getTags(), connection);
            connection.commit();
            result = partner;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(statement, connection);
        }

        return result;
    }

    @Override
    public void deletePartner(String ownerz, String name, String... tagsz) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            this.tagRepository.verifyTags(ownerz, name, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tagsz, connection);
            statement = connection.prepareStatement(strings[5]);
            statement.setString(1, name);
            statement.setString(2, ownerz);
            statement.executeUpdate();
            this.tagRepository.deleteTags(ownerz, name, SqlEntityTagRepository.EntityType.TRADING_PARTNER, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(statement, connection);
        }

    }

    @Override
    public void deleteAll(String ownerz) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            statement = connection.prepareStatement(strings[6]);
            statement.setString(1, ownerz);
            statement.executeUpdate();
            this.tagRepository.deleteAllTags(ownerz, SqlEntityTagRepository.EntityType.TRADING_PARTNER, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(statement, connection);
        }

    }

    private int countFiltered(String owner, EntityTagFilter tagFilter, SelectionStatement filter, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        int count;
        try {
            String query = strings[23] + tagFilter.toSql() + filter.andFilterStatement();
            statement = connection.prepareStatement(query);
            statement.setString(1, owner);
            filter.setup(statement, tagFilter.bind(statement, 2));
            resultSet = statement.executeQuery();
            count = resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            Closer.closeQuietly(resultSet, statement);
        }

        return count;
    }

    private Integer findPartnerId(String ownerz, String name, Connection connection) throws Exception {
        PreparedStatement s = null;
        ResultSet r = null;

        Integer id;
        try {
            s = connection.prepareStatement(strings[28]);
            s.setString(1, ownerz);
            s.setString(2, name);
            r = s.executeQuery();
            id = r.next() ? new Integer(r.getString(strings[4])) : null;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(r, s);
        }

        return id;
    }

    private boolean exists(String name, String ownerz, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        boolean found;
        try {
            statement = connection.prepareStatement(strings[7]);
            statement.setString(1, name.toUpperCase());
            statement.setString(2, ownerz);
            resultSet = statement.executeQuery();
            found = resultSet.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(resultSet, statement);
        }

        return found;
    }

    private int incrementVersion(TradingPartner partner) {
        int version = partner.getVersion();
        partner.setVersion(version + 1);
        return version;
    }

    private TradingPartner mapPartner(ResultSet r) throws Exception {
        byte[] bytes = r.getBytes(strings[16]);
        return (TradingPartner)mapper.readValue(bytes, TradingPartner.class);
    }

    private static Throwable unwrap(Throwable throwable) {
        return throwable;
    }


}
