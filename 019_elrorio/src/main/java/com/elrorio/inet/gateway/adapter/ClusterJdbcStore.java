package com.elrorio.inet.gateway.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.data.Page;
import com.elrorio.data.PageRequest;
import com.elrorio.data.SelectionStatement;
import com.elrorio.inet.gateway.domain.Cluster;
import com.elrorio.inet.gateway.domain.cluster.BalancingStrategy;
import com.elrorio.inet.gateway.domain.cluster.ClusterHost;
import com.elrorio.inet.gateway.domain.cluster.LeastConnectionsBalancer;
import com.elrorio.inet.gateway.domain.cluster.LeastLoadBalancer;
import com.elrorio.inet.gateway.domain.cluster.RandomBalancer;
import com.elrorio.inet.gateway.domain.cluster.RoundRobinBalancer;
import com.elrorio.inet.gateway.domain.cluster.WeightedRoundRobinBalancer;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.cluster.ClusterData;
import com.elrorio.inet.gateway.operation.cluster.ClusterException;
import com.elrorio.inet.gateway.operation.cluster.ClusterHostData;
import com.elrorio.inet.gateway.operation.cluster.ClusterInfo;
import com.elrorio.inet.gateway.operation.cluster.ClusterRepository;
import com.elrorio.inet.gateway.operation.cluster.ClusterSummary;
import com.elrorio.inet.gateway.operation.cluster.ClusterTransfer;
import com.elrorio.inet.gateway.operation.cluster.HostSummary;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.OperationException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Time;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class ClusterJdbcStore extends JdbcStore implements ClusterRepository, ClusterTransfer {

    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public ClusterJdbcStore(DataSource dataSource) {
        super(dataSource, queries[5], queries[6]);
    }

    @Override
    public Cluster toCluster(ClusterData data) throws ClusterException {
        BalancingStrategy loadBalancer = createDomainCluster(data);
        return new Cluster(data.getName(), data.getProtocol(), loadBalancer, data.getVersion());
    }

    @Override
    public void updateCluster(Cluster cluster, ClusterData data) throws ClusterException {
        cluster.update(createDomainCluster(data));
    }

    @Override
    public void testConnection() throws OperationException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rst = null;
        try {
            con = this.getConnection();
            stmt = con.createStatement();
            rst = stmt.executeQuery(queries[18]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rst, stmt, con);
        }
    }

    @Override
    public List<ClusterInfo> listClusterInfos() throws OperationException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rst = null;
        try {
            con = this.getConnection();
            stmt = con.createStatement();
            rst = stmt.executeQuery(queries[11]);
            LinkedList<ClusterInfo> infos = new LinkedList<ClusterInfo>();
            while (rst.next()) {
                ClusterInfo clusterInfo = new ClusterInfo(rst.getString(queries[12]), Protocol.valueOf(rst.getString(queries[21])));
                infos.add(clusterInfo);
            }
            return infos;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rst, stmt, con);
        }
    }

    @Override
    public Page<ClusterSummary> getClusterPage(PageRequest pageRequest) throws OperationException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rst = null;
        try {
            con = this.getConnection();
            SelectionStatement selectionStatement = ClusterSelectionFactory.create(pageRequest);
            int rowCount = this.countRows(selectionStatement, con);
            stmt = con.prepareStatement(queries[14] + selectionStatement.filterStatement() + selectionStatement.orderStatement(), 1004, 1007);
            selectionStatement.setup(stmt, 1);
            rst = stmt.executeQuery();
            rst.absolute(pageRequest.recordIndex);
            LinkedList<ClusterSummary> records = new LinkedList<ClusterSummary>();
            for (int i = 0; i < pageRequest.count && rst.next(); ++i) {
                ClusterData clusterData = this.readClusterData(rst);
                HostSummary[] hostSummaries = this.toHostSummaries(clusterData.getHosts());
                ClusterSummary clusterSummary = new ClusterSummary(clusterData.getName(), clusterData.getProtocol(), clusterData.getBalancingAlgorithm(), hostSummaries);
                records.add(clusterSummary);
            }
            return new Page<ClusterSummary>(pageRequest.recordIndex, rowCount, records);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rst, stmt, con);
        }
    }

    @Override
    public List<ClusterData> listClusters() throws OperationException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rst = null;
        try {
            con = this.getConnection();
            stmt = con.createStatement();
            rst = stmt.executeQuery(queries[10]);
            LinkedList<ClusterData> datas = new LinkedList<ClusterData>();
            while (rst.next()) {
                datas.add(this.readClusterData(rst));
            }
            return datas;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rst, stmt, con);
        }
    }

    @Override
    public ClusterData findClusterData(String clusterName) throws OperationException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rst = null;

        try {
            con = this.getConnection();
            stmt = con.prepareStatement(queries[13]);
            stmt.setString(1, clusterName);

            rst = stmt.executeQuery();
            if (!rst.next()) {
                throw new NotFoundException();
            }

            return this.readClusterData(rst);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rst, stmt, con);
        }
    }

    @Override
    public ClusterSummary addCluster(ClusterData clusterData) throws OperationException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = this.getConnection();
            if (this.clusterExists(clusterData.getName(), con)) {
                throw new AlreadyExistsException(String.format(queries[9], clusterData.getName()));
            }

            this.incrementVersion(clusterData);
            stmt = con.prepareStatement(queries[22]);
            int idx = 0;
            stmt.setString(++idx, clusterData.getName());
            stmt.setString(++idx, clusterData.getProtocol().name());
            stmt.setString(++idx, clusterData.getBalancingAlgorithm().name());
            stmt.setString(++idx, Integer.toString(clusterData.getVersion()));
            stmt.setBytes(++idx, mapper.writeValueAsBytes(clusterData));
            stmt.executeUpdate();

            HostSummary[] hostSummaries = this.toHostSummaries(clusterData.getHosts());
            return new ClusterSummary(clusterData.getName(), clusterData.getProtocol(), clusterData.getBalancingAlgorithm(), hostSummaries);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(stmt, con);
        }
    }

    @Override
    public ClusterSummary updateClusterData(ClusterData clusterData) throws OperationException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = this.getConnection();
            int version = this.incrementVersion(clusterData);
            stmt = con.prepareStatement(queries[20]);
            int idx = 0;
            stmt.setString(++idx, clusterData.getName());
            stmt.setString(++idx, clusterData.getProtocol().name());
            stmt.setString(++idx, clusterData.getBalancingAlgorithm().name());
            stmt.setString(++idx, Integer.toString(clusterData.getVersion()));
            stmt.setBytes(++idx, mapper.writeValueAsBytes(clusterData));
            stmt.setString(++idx, clusterData.getName());
            stmt.setString(++idx, Integer.toString(version));
            int updatedCount = stmt.executeUpdate();
            if (updatedCount == 0) {
                throw new ConcurrentUpdateException();
            }

            HostSummary[] hostSummaries = this.toHostSummaries(clusterData.getHosts());
            return new ClusterSummary(clusterData.getName(), clusterData.getProtocol(), clusterData.getBalancingAlgorithm(), hostSummaries);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(stmt, con);
        }
    }

    @Override
    public void deleteCluster(String clusterName) throws OperationException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = this.getConnection();
            stmt = con.prepareStatement(queries[19]);
            stmt.setString(1, clusterName);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(stmt, con);
        }
    }

    public void copyClustersTo(ClusterJdbcStore toClustersJdbcStore) throws OperationException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rst = null;
        Connection toCon = null;
        try {
            con = this.getConnection();
            toCon = toClustersJdbcStore.getConnection();
            toCon.setAutoCommit(false);
            stmt = con.createStatement();
            rst = stmt.executeQuery(queries[8]);
            while (rst.next()) {
                PreparedStatement toStmt = toCon.prepareStatement(queries[17]);
                try {
                    int idx = 0;
                    toStmt.setString(++idx, rst.getString(queries[1]));
                    toStmt.setString(++idx, rst.getString(queries[16]));
                    toStmt.setString(++idx, rst.getString(queries[4]));
                    toStmt.setString(++idx, rst.getString(queries[7]));
                    toStmt.setBytes(++idx, rst.getBytes(queries[0]));
                    toStmt.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(toStmt);
                }
            }
            toCon.commit();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rst, stmt, con);
            JdbcUtils.closeQuietly(toCon);
        }
    }

    private int countRows(SelectionStatement selectionStatement, Connection con) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rst = null;
        try {
            stmt = con.prepareStatement(queries[3] + selectionStatement.filterStatement());
            selectionStatement.setup(stmt, 1);
            rst = stmt.executeQuery();
            if (rst.next()) {
                return rst.getInt(1);
            }
        } finally {
            JdbcUtils.closeQuietly(rst, stmt);
        }
        return 0;
    }

    private boolean clusterExists(String clusterName, Connection con) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rst = null;
        try {
            stmt = con.prepareStatement(queries[2]);
            stmt.setString(1, clusterName.toUpperCase());

            rst = stmt.executeQuery();
            return rst.next();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rst, stmt);
        }
    }

    private int incrementVersion(ClusterData clusterData) {
        int currentVersion = clusterData.getVersion();
        int version = currentVersion + 1;
        clusterData.setVersion(version);
        return currentVersion;
    }

    private BalancingStrategy createDomainCluster(ClusterData clusterData) {
        Time bindingPeriod = clusterData.getBindingPeriod() != 0L ? Time.millis(clusterData.getBindingPeriod()) : null;
        List<ClusterHost> clusterHosts = this.toClusterHosts(clusterData.getHosts(), bindingPeriod);
        switch (clusterData.getBalancingAlgorithm()) {
            case RANDOM: {
                return new RandomBalancer(clusterHosts);
            }
            case LEAST_CONNECTIONS: {
                return new LeastConnectionsBalancer(clusterHosts);
            }
            case LEAST_LOAD: {
                return new LeastLoadBalancer(clusterHosts);
            }
            case WEIGHTED_ROUND_ROBIN: {
                return new WeightedRoundRobinBalancer(clusterHosts);
            }
        }
        return new RoundRobinBalancer(clusterHosts);
    }

    private ClusterData readClusterData(ResultSet rst) throws Exception {
        byte[] jsonData = rst.getBytes(queries[15]);
        return mapper.readValue(jsonData, ClusterData.class);
    }

    private List<ClusterHost> toClusterHosts(ClusterHostData[] hosts, Time bindingPeriod) {
        ArrayList<ClusterHost> clusterHosts = new ArrayList<ClusterHost>(hosts.length);
        for (ClusterHostData host : hosts) {
            if (!host.isEnabled()) continue;
            clusterHosts.add(new ClusterHost(host.getDescriptor(), host.getWeight(), bindingPeriod));
        }
        return clusterHosts;
    }

    private HostSummary[] toHostSummaries(ClusterHostData[] hosts) {
        HostSummary[] hostSummaries = new HostSummary[hosts.length];
        for (int i = 0; i < hosts.length; ++i) {
            ClusterHostData generalProperties = hosts[i];
            hostSummaries[i] = new HostSummary(generalProperties.getDescriptor().getRemoteAddress(), generalProperties.isEnabled());
        }
        return hostSummaries;
    }

    private static final String[] queries;

    // Decodes the length-prefixed string table
    static {
        String[] decoded = new String[23];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 4;
        int offset = -1;
        int key = 104;
        boolean secondPart = false;
        while (true) {
            offset++;
            String segment = encoded.substring(offset, offset + segmentLength);
            char[] codePoints = segment.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                codePoints[index] = (char) (codePoints[index] ^ (key ^ mask));
                index++;
            } while (index < codePoints.length);
            decoded[count++] = new String(codePoints).intern();
            offset += segmentLength;
            if (offset < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 8;
            offset = -1;
            key = 85;
            secondPart = true;
        }
        queries = decoded;
    }
}
