package com.elrorio.inet.gateway.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.query.SelectionStatement;
import com.elrorio.inet.gateway.domain.Cluster;
import com.elrorio.inet.gateway.domain.cluster.ClusterHost;
import com.elrorio.inet.gateway.domain.cluster.DefaultBalancer;
import com.elrorio.inet.gateway.domain.cluster.HostBalancer;
import com.elrorio.inet.gateway.domain.cluster.LeastConnectionsBalancer;
import com.elrorio.inet.gateway.domain.cluster.PreferredOrderBalancer;
import com.elrorio.inet.gateway.domain.cluster.WeightedLeastConnectionsBalancer;
import com.elrorio.inet.gateway.domain.cluster.WeightedRoundRobinBalancer;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.cluster.ClusterData;
import com.elrorio.inet.gateway.operation.cluster.ClusterException;
import com.elrorio.inet.gateway.operation.cluster.ClusterFactory;
import com.elrorio.inet.gateway.operation.cluster.ClusterHostData;
import com.elrorio.inet.gateway.operation.cluster.ClusterInfo;
import com.elrorio.inet.gateway.operation.cluster.ClusterRepository;
import com.elrorio.inet.gateway.operation.cluster.ClusterSummary;
import com.elrorio.inet.gateway.operation.cluster.HostSummary;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Closeables;
import com.elrorio.util.ConflictException;
import com.elrorio.util.MissingValueException;
import com.elrorio.util.OperationException;
import com.elrorio.util.Time;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class ClusterJdbcRepository extends JdbcStore implements ClusterFactory, ClusterRepository {

    private static final ObjectMapper jsonMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final String[] queries;

    static {
        String[] decoded = new String[23];
        int index = decode(decoded, 0, "", 'd', 69);
        decode(decoded, index, "", 'o', 6);
        queries = decoded;
    }


    public ClusterJdbcRepository(DataSource dataSource) {
        super(dataSource, queries[19], queries[17]);
    }

    // Unpacks length-prefixed, XOR-encoded segments into target, starting at index; returns the next free index.
    private static int decode(String[] target, int index, String packed, int firstLength, int key) {
        int start = 0;
        int length = firstLength;

        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);

            target[index++] = new String(chars).intern();

            int end = start + length;
            if (end >= packed.length()) {
                return index;
            }
            length = packed.charAt(end);
            start = end + 1;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 4;
            case 1:
                return 33;
            case 2:
                return 63;
            case 3:
                return 78;
            case 4:
                return 14;
            case 5:
                return 96;
            default:
                return 46;
        }
    }


    @Override
    public Cluster createCluster(ClusterData data) throws ClusterException {
        HostBalancer algorithm = toAlgorithm(data);

        return new Cluster(data.getName(), data.getProtocol(), algorithm, data.getVersion());
    }

    @Override
    public void updateCluster(Cluster cluster, ClusterData clusterData) throws ClusterException {
        cluster.update(toAlgorithm(clusterData));
    }

    @Override
    public void deleteAll() throws OperationException {
        Connection cn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            cn = getConnection();
            st = cn.createStatement();
            rs = st.executeQuery(queries[12]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            Closeables.closeQuietly(rs, st, cn);
        }
    }

    @Override
    public List<ClusterInfo> getClusterInfos() throws OperationException {
        Connection cn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            cn = getConnection();
            st = cn.createStatement();
            rs = st.executeQuery(queries[16]);

            LinkedList<ClusterInfo> out = new LinkedList<ClusterInfo>();

            while (rs.next()) {
                String name = rs.getString(queries[10]);
                Protocol protocol = Protocol.valueOf(rs.getString(queries[8]));
                out.add(new ClusterInfo(name, protocol));
            }

            return out;

        } catch (Throwable t) {
            throw OperationException.wrap(t);

        } finally {
            Closeables.closeQuietly(rs, st, cn);
        }
    }

    @Override
    public Page<ClusterSummary> getClusterSummaries(PageRequest pager) throws OperationException {
        Connection cn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            cn = getConnection();
            SelectionStatement sel = ClusterSelections.of(pager);
            int foundCount = countMatching(sel, cn);

            ps =cn.prepareStatement(queries[6] + sel.filterStatement() + sel.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sel.setup(ps, 1);

            rs = ps.executeQuery();
            rs.absolute(pager.recordIndex);


            List<ClusterSummary> summaries = new LinkedList<ClusterSummary>();

            for (int i = 0, max = pager.count;  i < max  &&  rs.next(); i++) {
                ClusterData cluster = readCluster(rs);
                HostSummary[] hosts = toHostSummaries(cluster.getHosts());

                summaries.add(new ClusterSummary(cluster.getName(), cluster.getProtocol(), cluster.getBalancingAlgorithm(), hosts));
            }

            return new Page<ClusterSummary>(pager.recordIndex, foundCount, summaries);
        } catch (Throwable t) {
            throw OperationException.wrap(t);

        } finally {
            Closeables.closeQuietly(rs, ps, cn);
        }
    }

    @Override
    public List<ClusterData> getAllClusters() throws OperationException {
        Connection cn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            cn = getConnection();
            st = cn.createStatement();
            rs = st.executeQuery(queries[4]);

            LinkedList<ClusterData> out = new LinkedList<ClusterData>() ;

            while (rs.next()) {
                ClusterData data = readCluster(rs);

                out.add(data);
            }

            return out;
        } catch (Throwable t) {
            throw OperationException.wrap(t);

        } finally {
            Closeables.closeQuietly(rs, st, cn);
        }
    }

    @Override
    public ClusterData getCluster(String clusterName) throws OperationException {
        Connection cn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            cn = getConnection();
            ps = cn.prepareStatement(queries[14]);
            ps.setString(1, clusterName);

            rs = ps.executeQuery();

            if (!rs.next()) {
                throw new MissingValueException();
            }

            return readCluster(rs);

        } catch (Throwable t) {
            throw OperationException.wrap(t);

        } finally {
            Closeables.closeQuietly(rs, ps, cn);
        }
    }

    @Override
    public ClusterSummary addCluster(ClusterData data) throws OperationException {
        Connection cn = null;
        PreparedStatement ps = null;

        try {
            cn = getConnection();

            if (existsByName(data.getName(), cn)) {
                throw new AlreadyExistsException(String.format(queries[22], data.getName()));
            }

            incrementVersion(data);

            ps = cn.prepareStatement(queries[0]);
            ps.setString(1, data.getName());
            ps.setString(2, data.getProtocol().name());
            ps.setString(3, data.getBalancingAlgorithm().name());
            ps.setString(4, Integer.toString(data.getVersion()));
            ps.setBytes(5, jsonMapper.writeValueAsBytes(data));
            ps.executeUpdate();

            return new ClusterSummary(data.getName(), data.getProtocol(), data.getBalancingAlgorithm(), toHostSummaries(data.getHosts()));

        } catch (Throwable t) {
            throw OperationException.wrap(t);

        } finally {
            Closeables.closeQuietly(ps, cn);
        }

    }

    @Override
    public ClusterSummary updateIfCurrent(ClusterData data) throws OperationException {
        Connection cn = null;
        PreparedStatement ps = null;

        try {
            cn = getConnection();

            int version = incrementVersion(data);

            ps = cn.prepareStatement(queries[21]);
            ps.setString(1, data.getName());
            ps.setString(2, data.getProtocol().name());
            ps.setString(3, data.getBalancingAlgorithm().name());
            ps.setString(4, Integer.toString(data.getVersion()));
            ps.setBytes(5, jsonMapper.writeValueAsBytes(data));
            ps.setString(6, data.getName());
            ps.setString(7, Integer.toString(version));
            int count = ps.executeUpdate();

            if (count == 0) {
                throw new ConflictException();
            }

            return new ClusterSummary(data.getName(), data.getProtocol(), data.getBalancingAlgorithm(), toHostSummaries(data.getHosts()));

        } catch (Throwable t) {
            throw OperationException.wrap(t);

        } finally {
            Closeables.closeQuietly(ps, cn);
        }
    }

    @Override
    public void removeCluster(String name) throws OperationException {
        Connection cn = null;
        PreparedStatement ps = null;

        try {
            cn = getConnection();
            ps = cn.prepareStatement(queries[5]);
            ps.setString(1, name);
            ps.executeUpdate();
        } catch (Throwable t) {
            throw OperationException.wrap(t);

        } finally {
            Closeables.closeQuietly(ps, cn);
        }
    }

    public void migrateTo(ClusterJdbcRepository target) throws OperationException {
        Connection toCN = null;
        Connection cn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            cn = getConnection();
            toCN = target.getConnection();
            toCN.setAutoCommit(false);

            st = cn.createStatement();
            rs = st.executeQuery(queries[7]);

            while (rs.next()) {
                PreparedStatement ps = null;

                try {
                    ps = toCN.prepareStatement(queries[15]);
                    ps.setString(1, rs.getString(queries[18]));
                    ps.setString(2, rs.getString(queries[1]));
                    ps.setString(3, rs.getString(queries[11]));
                    ps.setString(4, rs.getString(queries[2]));
                    ps.setBytes(5, rs.getBytes(queries[13]));
                    ps.executeUpdate();

                } finally {
                    Closeables.closeQuietly(ps);
                }
            }

            toCN.commit();

        } catch (Throwable t) {
            throw OperationException.wrap(t);

        } finally {
            Closeables.closeQuietly(rs, st, cn);
            Closeables.closeQuietly(toCN);
        }
    }


    private int countMatching(SelectionStatement sel, Connection dbCn) throws Exception {

        PreparedStatement countPs = null;
        ResultSet countRs = null;

        try {
            countPs = dbCn.prepareStatement(queries[9] + sel.filterStatement());
            sel.setup(countPs, 1);
            countRs = countPs.executeQuery();
            return countRs.next() ? countRs.getInt(1) : 0;

        } finally {
            Closeables.closeQuietly(countRs, countPs);
        }
    }

    private boolean existsByName(String name, Connection cn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = cn.prepareStatement(queries[20]);
            ps.setString(1, name.toUpperCase());
            rs = ps.executeQuery();

            return rs.next();
        } catch (Throwable t) {
            throw OperationException.wrap(t);

        } finally {
            Closeables.closeQuietly(rs, ps);
        }
    }

    private int incrementVersion(ClusterData data) {
        int version = data.getVersion();
        data.setVersion(version + 1);

        return version;
    }

    private HostBalancer toAlgorithm(ClusterData data) {
        HostBalancer algorithm;
        Time bindingPeriod = data.getBindingPeriod() != 0 ? Time.millis(data.getBindingPeriod()) : null;
        List<ClusterHost> hosts = toClusterHosts(data.getHosts(), bindingPeriod);
        switch (data.getBalancingAlgorithm()) {
            case LEAST_CONNECTED:
                algorithm = new LeastConnectionsBalancer(hosts);
                break;
            case WEIGHTED_LEAST_CONNECTED:
                algorithm = new WeightedLeastConnectionsBalancer(hosts);
                break;
            case WEIGHTED_ROUND_ROBIN:
                algorithm = new WeightedRoundRobinBalancer(hosts);
                break;
            case PREFERRED_ORDER:
                algorithm = new PreferredOrderBalancer(hosts);
                break;
            default:
                algorithm = new DefaultBalancer(hosts);
        }

        return algorithm;
    }

    private ClusterData readCluster(ResultSet rs) throws Exception{
        byte[] bytes = rs.getBytes(queries[3]);
        return jsonMapper.readValue(bytes, ClusterData.class);
    }

    private List<ClusterHost> toClusterHosts(ClusterHostData[] datas, Time bindingPeriod) {
        List<ClusterHost> out = new ArrayList<ClusterHost>(datas.length);

        for (ClusterHostData data : datas) {
            if (data.isEnabled()) {
                out.add(new ClusterHost(data.getDescriptor(), data.getWeight(), bindingPeriod));
            }
        }

        return out;
    }

    private HostSummary[] toHostSummaries(ClusterHostData[] datas) {
        HostSummary[] hostSummaries = new HostSummary[datas.length];
        for (int i = 0; i < datas.length; i++) {
            ClusterHostData data = datas[i];
            hostSummaries[i] = new HostSummary(data.getDescriptor().getRemoteAddress(), data.isEnabled());
        }
        return hostSummaries;
    }
}
