package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.TradingPartnerStore;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.OperationException;
import com.elrorio.util.OptimisticLockException;
import com.elrorio.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class SqlTradingPartnerStore extends JdbcRepository implements TradingPartnerStore {
    public static final ObjectMapper objectMapper;
    private final SqlEntityTagRepository tagRepository;
    private static final String[] strings;

    public SqlTradingPartnerStore(DataSource dataSource) {
        super(dataSource, strings[27], strings[18]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void deleteAll() throws OperationException {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            con = getConnection();

            st = con.createStatement();
            rs = st.executeQuery(strings[12]);
        } catch (Exception e) {
            throw OperationException.from(e);
        } finally {
            JdbcResources.close(rs, st, con);
        }
    }

    public void copyTo(SqlTradingPartnerStore store) throws OperationException {
        Connection con = null;
        Connection storeCon = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            storeCon = store.getConnection();
            storeCon.setAutoCommit(false);

            st = con.createStatement();
            rs = st.executeQuery(strings[33]);

            while (rs.next()) {
                PreparedStatement ps = storeCon.prepareStatement(
                    strings[19]);
                try {
                    ps.setString(1, rs.getString(strings[6]));
                    ps.setString(2, rs.getString(strings[10]));
                    ps.setString(3, rs.getString(strings[21]));
                    ps.setString(4, rs.getString(strings[14]));
                    ps.setString(5, rs.getString(strings[7]));
                    ps.setBytes(6, rs.getBytes(strings[29]));
                    ps.executeUpdate();
                } finally {
                    JdbcResources.close(ps);
                }

            }
            storeCon.commit();
        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(rs, st, con);
            JdbcResources.close(storeCon);
        }
    }

    @Override
    public List<String> getNames(String repositoryId, Set<String> allowedPartners, String... tags)
        throws OperationException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(
                strings[6], repositoryId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags);
            SelectionStatement partnerFilter = SelectionStatements4.fromNames(allowedPartners);
            ps = con.prepareStatement(
                strings[31] + partnerFilter.andFilterStatement() + tagFilter.toSql(),
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, repositoryId);
            tagFilter.bind(ps, partnerFilter.setup(ps, 2));
            rs = ps.executeQuery();
            List<String> names = new LinkedList<>();
            while (rs.next()) {
                names.add(rs.getString(strings[6]));
            }
            return names;
        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(rs, ps, con);
        }
    }

    @Override
    public TradingPartner getPartnerByKey(String repositoryId, String key) throws OperationException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            ps = con.prepareStatement(strings[24]);
            ps.setString(1, repositoryId);
            ps.setString(2, key);
            rs = ps.executeQuery();

            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[5], key));
            }

            return readPartner(rs);
        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(rs, ps, con);
        }
    }

    @Override
    public TradingPartner getPartnerByKeyAndTags(String repositoryId, String key, String... tags)
        throws OperationException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection();

            EntityTagFilter tagFilter = new EntityTagFilter(
                strings[6], repositoryId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags);
            ps = con.prepareStatement(strings[30] + tagFilter.toSql());
            ps.setString(1, repositoryId);
            ps.setString(2, key);
            tagFilter.bind(ps, 3);
            rs = ps.executeQuery();

            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[4], key));
            }

            return readPartner(rs);
        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(rs, ps, con);
        }
    }

    @Override
    public TradingPartner getByAs2Recipient(String repositoryId, String recipient) throws OperationException {
        ResultSet rs = null;
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getConnection();
            ps = con.prepareStatement(strings[25]);
            ps.setString(1, repositoryId);
            ps.setString(2, strings[20]);
            rs = ps.executeQuery();

            while (rs.next()) {
                TradingPartner partner = readPartner(rs);
                if (recipient.equals(partner.getAs2Data().getRecipient())) {
                    return partner;
                }
            }

            throw new NotFoundException(String.format(strings[22], recipient));
        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(rs, ps, con);
        }
    }

    @Override
    public TradingPartner getByUsername(String repositoryId, String username) throws OperationException {
        ResultSet rs = null;
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getConnection();
            ps = con.prepareStatement(strings[1]);
            ps.setString(1, repositoryId);
            ps.setString(2, strings[16]);
            rs = ps.executeQuery();

            while (rs.next()) {
                TradingPartner partner = readPartner(rs);
                if (username.equals(partner.getUsername())) {
                    return partner;
                }
            }

            throw new NotFoundException(String.format(strings[0], username));
        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(rs, ps, con);
        }
    }

    @Override
    public Page<TradingPartner> getPage(String repositoryId, PageRequest page, String... tags) throws OperationException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(
                strings[15], repositoryId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags);
            SelectionStatement withProxy = SelectionStatements4.fromPageRequest(page);
            int total = countFiltered(repositoryId, tagFilter, withProxy, con);
            ps = con.prepareStatement(
                strings[34] + tagFilter.toSql() + withProxy.andFilterStatement() + withProxy.orderStatement(),
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, repositoryId);
            withProxy.setup(ps, tagFilter.bind(ps, 2));
            rs = ps.executeQuery();
            int offset = page.recordIndex;
            rs.absolute(offset);
            List<TradingPartner> partners = new LinkedList<>();
            for (int i = 0; i < page.count && rs.next(); i++) {
                partners.add(readPartner(rs));
            }
            return new Page<>(offset, total, partners);
        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(rs, ps, con);
        }
    }

    @Override
    public List<TradingPartner> listPartners(String repositoryId, String... tags) throws OperationException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(
                strings[6], repositoryId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags);
            ps = con.prepareStatement(strings[35] + tagFilter.toSql());
            ps.setString(1, repositoryId);
            tagFilter.bind(ps, 2);
            rs = ps.executeQuery();

            List<TradingPartner> partners = new LinkedList<>();
            while (rs.next()) {
                TradingPartner partner = readPartner(rs);
                partners.add(partner);
            }

            return partners;
        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(rs, ps, con);
        }
    }

    @Override
    public int countPartners(String repositoryId) throws OperationException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            ps = con.prepareStatement(strings[23]);
            ps.setString(1, repositoryId);
            rs = ps.executeQuery();

            return rs.next() ? rs.getInt(1) : 0;
        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(rs, ps, con);
        }
    }

    @Override
    public TradingPartner addPartner(String repositoryId, TradingPartner partner) throws OperationException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);

            if (partnerExists(partner.getName(), repositoryId, con)) {
                throw new AlreadyExistsException(String.format(
                    strings[9], partner.getName()));
            }

            incrementVersion(partner);

            ps = con.prepareStatement(strings[13]);
            ps.setString(1, partner.getName());
            ps.setString(2, repositoryId);
            ps.setString(3, partner.getCompany());
            ps.setString(4, partner.getProtocol());
            ps.setString(5, Integer.toString(partner.getVersion()));
            ps.setBytes(6, objectMapper.writeValueAsBytes(partner));
            ps.executeUpdate();

            tagRepository.saveTags(repositoryId, partner.getName(), SqlEntityTagRepository.EntityType.TRADING_PARTNER, partner.getTags(), con);
            con.commit();

            return partner;
        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(ps, con);
        }
    }

    @Override
    public TradingPartner updatePartner(String repositoryId, TradingPartner partner) throws OperationException {
        Connection con = null;
        PreparedStatement ps = null;

        try {
            con = getConnection();
            con.setAutoCommit(false);

            int oldVersion = incrementVersion(partner);

            ps = con.prepareStatement(strings[26]);
            ps.setString(1, partner.getCompany());
            ps.setString(2, partner.getProtocol());
            ps.setString(3, Integer.toString(partner.getVersion()));
            ps.setBytes(4, objectMapper.writeValueAsBytes(partner));
            ps.setString(5, partner.getName());
            ps.setString(6, repositoryId);
            ps.setString(7, Integer.toString(oldVersion));
            int rows = ps.executeUpdate();

            if (rows == 0) {
                throw new OptimisticLockException();
            }

            tagRepository.saveTags(repositoryId, partner.getName(), SqlEntityTagRepository.EntityType.TRADING_PARTNER, partner.getTags(), con);

            con.commit();
            return partner;
        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(ps, con);
        }
    }

    @Override
    public void deletePartner(String repositoryId, String name, String... tags) throws OperationException {
        Connection con = null;
        PreparedStatement ps = null;

        try {
            con = getConnection();
            con.setAutoCommit(false);

            tagRepository.checkTags(repositoryId, name, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags, con);

            ps = con.prepareStatement(strings[11]);
            ps.setString(1, name);
            ps.setString(2, repositoryId);
            ps.executeUpdate();

            tagRepository.deleteTags(repositoryId, name, SqlEntityTagRepository.EntityType.TRADING_PARTNER, con);
            con.commit();
        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(ps, con);
        }
    }

    @Override
    public void deleteAllPartners(String repositoryId) throws OperationException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);

            ps = con.prepareStatement(strings[17]);
            ps.setString(1, repositoryId);
            ps.executeUpdate();

            tagRepository.deleteAllTags(repositoryId, SqlEntityTagRepository.EntityType.TRADING_PARTNER, con);

            con.commit();
        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(ps, con);
        }
    }

    private int countFiltered(String repositoryId, EntityTagFilter tagFilter, SelectionStatement partnerFilter, Connection con)
            throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(
                strings[32] + tagFilter.toSql() + partnerFilter.andFilterStatement());
            ps.setString(1, repositoryId);
            int tagIndex = tagFilter.bind(ps, 2);
            partnerFilter.setup(ps, tagIndex);
            rs = ps.executeQuery();

            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            JdbcResources.close(rs, ps);
        }
    }

    private Integer findPartnerId(String name, String repositoryId, Connection con) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(
                strings[28]);
            ps.setString(1, name);
            ps.setString(2, repositoryId);

            rs = ps.executeQuery();
            if (rs.next()) {
                return new Integer(rs.getString(
                    strings[2]));
            }
        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(rs, ps);
        }

        return null;
    }

    private boolean partnerExists(String name, String repositoryId, Connection con) throws Exception {
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(
                strings[3]);
            ps.setString(1, name.toUpperCase());
            ps.setString(2, repositoryId);
            rs = ps.executeQuery();

            return rs.next();

        } catch (Throwable t) {
            throw OperationException.from(t);
        } finally {
            JdbcResources.close(rs, ps);
        }
    }

    private int incrementVersion(TradingPartner partner) {
        int version = partner.getVersion();
        partner.setVersion(version + 1);
        return version;
    }

    private TradingPartner readPartner(ResultSet rs) throws Exception {
        byte[] data = rs.getBytes(
            strings[8]);

        return objectMapper.readValue(data, TradingPartner.class);
    }

    static {
        // Decodes the string table from two encoded blocks, each holding length-prefixed parts.
        String[] buffer = new String[36];
        int offset = 0;
        String decode = "";
        int len = decode.length();
        int c = 40;
        int i = -1;
        int key = 118;
        boolean secondBlock = false;
        while (true) {
            String source = decode.substring(++i, i + c);
            char[] chars = source.toCharArray();
            int m = chars.length;
            for (int index = 0; m > index; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            buffer[offset++] = new String(chars).intern();
            if ((i += c) < len) {
                c = decode.charAt(i);
            } else if (!secondBlock) {
                decode = "";
                len = decode.length();
                c = 58;
                i = -1;
                key = 94;
                secondBlock = true;
            } else {
                break;
            }
        }

        strings = buffer;

        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }
}
