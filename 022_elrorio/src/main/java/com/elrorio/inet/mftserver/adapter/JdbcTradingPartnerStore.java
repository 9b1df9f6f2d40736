package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.TradingPartnerService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.StaleVersionException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class JdbcTradingPartnerStore extends JdbcTable implements TradingPartnerService {
    public static final ObjectMapper objectMapper;

    private final SqlEntityTagRepository tagRepository;

    private static final String[] strings;

    static {
        // Decodes the string table
        String[] decoded = new String[31];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '>';
        int position = -1;
        int key = 82;
        boolean lastBlock = false;
        int[] mask = {101, 95, 45, 3, 28, 115, 27};
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key ^ mask[j % 7];
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 'q';
            position = -1;
            key = 64;
            lastBlock = true;
        }
        strings = decoded;

        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }

    public JdbcTradingPartnerStore(DataSource dataSource) {
        super(dataSource, strings[13], strings[22]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void validate() throws FlowGuard {
        Connection connection = null;
        Statement s = null;
        ResultSet r = null;
        try {
            connection = getConnection();
            s = connection.createStatement();
            r = s.executeQuery(strings[1]);
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(r, s, connection);
        }
    }

    public void copyTo(JdbcTradingPartnerStore other) throws FlowGuard {
        int A = JdbcTable.getMode();
        Connection connection = null;
        Connection other_cn = null;
        Statement s = null;
        ResultSet r = null;
        try {
            connection = getConnection();
            other_cn = other.getConnection();
            other_cn.setAutoCommit(false);
            s = connection.createStatement();
            r = s.executeQuery(strings[11]);
            while (r.next()) {
                PreparedStatement i = other_cn.prepareStatement(strings[21]);
                try {
                    i.setString(1, r.getString(strings[16]));
                    i.setString(2, r.getString(strings[4]));
                    i.setString(3, r.getString(strings[3]));
                    i.setString(4, r.getString(strings[7]));
                    i.setString(5, r.getString(strings[18]));
                    i.setBytes(6, r.getBytes(strings[2]));
                    i.executeUpdate();
                } finally {
                    ResourceCloser.closeQuietly(i);
                }
                if (A == 0) {
                    return;
                }
            }
            other_cn.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(r, s, connection);
            ResourceCloser.closeQuietly(other_cn);
        }
    }

    @Override
    public List<String> searchPartners(String domain, Set<String> attributes, String... requiredTags) throws FlowGuard {
        int A = JdbcTable.getMode();
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            c = getConnection();

            EntityTagFilter tagFilter = new EntityTagFilter(strings[28], domain, SqlEntityTagRepository.EntityType.TRADING_PARTNER, requiredTags);

            SelectionStatement selectionStatement = SelectionStatements3.fromAttributes(attributes);

            String query = strings[15] + selectionStatement.andFilterStatement() + tagFilter.toSql();

            ps = c.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, domain);
            int index = selectionStatement.setup(ps, 2);
            tagFilter.bind(ps, index);
            rs = ps.executeQuery();
            LinkedList<String> partnerList = new LinkedList<>();
            while (rs.next()) {
                String name = rs.getString(strings[16]);
                if (A == 0) {
                    return partnerList;
                }
                partnerList.add(name);
            }

            return partnerList;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, ps, c);
        }
    }

    @Override
    public int countPartners(String domain) throws FlowGuard {
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            c = getConnection();
            ps = c.prepareStatement(strings[0]);
            ps.setString(1, domain);

            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            }

            return 0;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, ps, c);
        }
    }

    @Override
    public TradingPartner updatePartner(String domain, TradingPartner p) throws FlowGuard {
        Connection c = null;
        PreparedStatement ps = null;
        try {
            c = getConnection();

            c.setAutoCommit(false);

            if (exists(p.getName(), domain, c)) {
                throw new AlreadyExistsException(String.format(strings[17], p.getName()));
            }

            incrementVersion(p);

            ps = c.prepareStatement(strings[29]);
            ps.setString(1, p.getName());
            ps.setString(2, domain);
            ps.setString(3, p.getCompany());
            ps.setString(4, p.getProtocol());
            ps.setString(5, Integer.toString(p.getVersion()));
            ps.setBytes(6, objectMapper.writeValueAsBytes(p));
            ps.executeUpdate();

            tagRepository.storeTags(domain, p.getName(), SqlEntityTagRepository.EntityType.TRADING_PARTNER, p.getTags(), c);

            c.commit();

            return p;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(ps, c);
        }
    }

    @Override
    public TradingPartner createPartner(String domain, TradingPartner p) throws FlowGuard {
        Connection c = null;
        PreparedStatement ps = null;
        try {
            c = getConnection();

            c.setAutoCommit(false);

            int previousVersion = incrementVersion(p);

            ps = c.prepareStatement(strings[14]);

            ps.setString(1, p.getCompany());
            ps.setString(2, p.getProtocol());
            ps.setString(3, Integer.toString(p.getVersion()));
            ps.setBytes(4, objectMapper.writeValueAsBytes(p));
            ps.setString(5, p.getName());
            ps.setString(6, domain);
            ps.setString(7, Integer.toString(previousVersion));

            int updateCount = ps.executeUpdate();

            if (updateCount == 0) {
                throw new StaleVersionException();
            }

            tagRepository.storeTags(domain, p.getName(), SqlEntityTagRepository.EntityType.TRADING_PARTNER, p.getTags(), c);

            c.commit();

            return p;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(ps, c);
        }
    }

    @Override
    public void setPartnerTags(String domain, String name, String... tags) throws FlowGuard {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            tagRepository.requireTags(domain, name, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags, connection);

            ps = connection.prepareStatement(strings[25]);
            ps.setString(1, name);
            ps.setString(2, domain);
            ps.executeUpdate();

            tagRepository.removeTags(domain, name, SqlEntityTagRepository.EntityType.TRADING_PARTNER, connection);

            connection.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(ps, connection);
        }
    }

    @Override
    public void deletePartner(String name) throws FlowGuard {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            ps = connection.prepareStatement(strings[24]);
            ps.setString(1, name);
            ps.executeUpdate();

            tagRepository.removeAllTags(name, SqlEntityTagRepository.EntityType.TRADING_PARTNER, connection);

            connection.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(ps, connection);
        }
    }

    @Override
    public TradingPartner findPartner(String name, String domain) throws FlowGuard {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();

            ps = connection.prepareStatement(strings[27]);

            ps.setString(1, name);
            ps.setString(2, domain);

            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException();
            }

            return readPartner(rs);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, ps, connection);
        }
    }

    @Override
    public TradingPartner findPartnerWithTags(String domain, String name, String... tags) throws FlowGuard {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[16], domain, SqlEntityTagRepository.EntityType.TRADING_PARTNER, tags);
            ps = connection.prepareStatement(strings[26] + tagFilter.toSql());
            ps.setString(1, domain);
            ps.setString(2, name);
            tagFilter.bind(ps, 3);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException();
            }
            return readPartner(rs);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, ps, connection);
        }
    }

    @Override
    public TradingPartner loadPartner(String domain, String partner) throws FlowGuard {
        int A = JdbcTable.getMode();
        Connection cn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            cn = getConnection();
            ps = cn.prepareStatement(strings[19]);
            ps.setString(1, domain);
            ps.setString(2, strings[23]);
            rs = ps.executeQuery();
            while (rs.next()) {
                TradingPartner trp = readPartner(rs);
                if (partner.equals(trp.getAs2Recipient()))
                    return trp;
                if (A == 0)
                    break;
            }
            throw new NotFoundException();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, ps, cn);
        }
    }

    @Override
    public TradingPartner lookupPartner(String domain, String user) throws FlowGuard {
        int A = JdbcTable.getMode();
        Connection cn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            cn = getConnection();
            ps = cn.prepareStatement(strings[8]);
            ps.setString(1, domain);
            ps.setString(2, strings[9]);
            rs = ps.executeQuery();
            while (rs.next()) {
                TradingPartner trp = readPartner(rs);
                if (user.equals(trp.getUsername()))
                    return trp;
                if (A == 0)
                    break;
            }
            throw new NotFoundException();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, ps, cn);
        }
    }

    @Override
    public Page<TradingPartner> listPartners(String domain, PageRequest request, String... requiredTags) throws FlowGuard {
        int A = JdbcTable.getModeMask();
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            c = getConnection();

            EntityTagFilter tagFilter = new EntityTagFilter(strings[16], domain, SqlEntityTagRepository.EntityType.TRADING_PARTNER, requiredTags);

            SelectionStatement selectionStatement = SelectionStatements3.fromPageRequest(request);

            int total = countFiltered(domain, tagFilter, selectionStatement, c);

            ps = c.prepareStatement(strings[6] + tagFilter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            ps.setString(1, domain);
            selectionStatement.setup(ps, tagFilter.bind(ps, 2));
            rs = ps.executeQuery();
            rs.absolute(request.recordIndex);
            List<TradingPartner> partnerList = new LinkedList<>();
            int index = 0;
            while (index < request.count && rs.next()) {
                partnerList.add(readPartner(rs));
                index++;
                if (A != 0)
                    break;
            }
            return new Page<>(request.recordIndex, total, partnerList);

        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, ps, c);
        }
    }

    private int countFiltered(String domain, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection c) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {

            String query = strings[10] + tagFilter.toSql() + selectionStatement.andFilterStatement();
            ps = c.prepareStatement(query);
            ps.setString(1, domain);
            int index = tagFilter.bind(ps, 2);
            selectionStatement.setup(ps, index);
            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            }
            return 0;
        } finally {
            ResourceCloser.closeQuietly(rs, ps);
        }
    }

    private Integer findVersion(String domain, String name, Connection cn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = cn.prepareStatement(strings[5]);
            ps.setString(1, domain);
            ps.setString(2, name);
            rs = ps.executeQuery();
            return rs.next() ? new Integer(rs.getString(strings[20])) : null;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, ps);
        }
    }

    // Checks whether a partner with the given (upper-cased) name exists in the domain
    private boolean exists(String partnerName, String domainName, Connection cn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = cn.prepareStatement(strings[30]);
            ps.setString(1, partnerName.toUpperCase());
            ps.setString(2, domainName);
            rs = ps.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, ps);
        }
    }

    private int incrementVersion(TradingPartner p) {
        int previousVersion = p.getVersion();
        p.setVersion(previousVersion + 1);
        return previousVersion;
    }

    private TradingPartner readPartner(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(strings[12]);
        return objectMapper.readValue(bytes, TradingPartner.class);
    }
}
