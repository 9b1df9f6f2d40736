package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.inet.mftserver.operation.key.ServerKeyRepository;
import com.elrorio.inet.mftserver.operation.key.ServerKeySummary;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Closer;
import com.elrorio.util.CollectionFactory;
import com.elrorio.util.HexCodec;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.CertificateChainCodec;
import com.elrorio.util.keystore.CertificateRevocationListFactory;
import com.elrorio.util.keystore.DerKeyPairCodec;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyLengths;
import com.elrorio.util.keystore.KeyUsage;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class ServerKeyDatabase extends JdbcRepository implements ServerKeyRepository {

    private static final String[] STRINGS;

    // Decodes the encoded string table, read as length-prefixed parts from two blocks
    static {
        String[] decoded = new String[39];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0012';
        int position = -1;
        int key = 31;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            partLength = '\u00c7';
            position = -1;
            key = 27;
        }
        STRINGS = decoded;
    }

    public ServerKeyDatabase(DataSource dataSource) {
        super(dataSource, STRINGS[38], STRINGS[14]);
    }

    @Override
    public void testConnection() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = connect();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(STRINGS[1]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.close(resultSet, statement, connection);
        }
    }

    public void createSchema() throws WrappedException {
        Connection connection = null;
        try {
            connection = connect();
            createTable(connection, STRINGS[13], STRINGS[17]);
            createTable(connection, STRINGS[12], STRINGS[21]);
            createTable(connection, STRINGS[10], STRINGS[8]);
            createIndex(connection, STRINGS[16], STRINGS[24]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.close(connection);
        }
    }

    public void copyFrom(ServerKeyDatabase database) throws WrappedException {
        Connection connection0 = null;
        Connection connection1 = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection0 = connect();
            connection1 = database.connect();
            connection1.setAutoCommit(false);

            statement = connection0.createStatement();
            rs = statement.executeQuery(STRINGS[37]);
            while (rs.next()) {
                PreparedStatement ps = connection1
                        .prepareStatement(STRINGS[20]);
                try {
                    ps.setString(1, rs.getString(STRINGS[32]));
                    ps.setString(2, rs.getString(STRINGS[15]));
                    ps.setInt(3, rs.getInt(STRINGS[3]));
                    ps.setString(4, rs.getString(STRINGS[6]));
                    ps.setLong(5, rs.getLong(STRINGS[19]));
                    ps.setLong(6, rs.getLong(STRINGS[33]));
                    ps.setString(7, rs.getString(STRINGS[11]));
                    ps.setString(8, rs.getString(STRINGS[0]));
                    ps.setInt(9, rs.getInt(STRINGS[34]));
                    ps.setBytes(10, rs.getBytes(STRINGS[18]));
                    ps.setBytes(11, rs.getBytes(STRINGS[7]));
                    ps.executeUpdate();
                } finally {
                    Closer.close(ps);
                }
            }
            connection1.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.close(rs, statement, connection0);
            Closer.close(connection1);
        }
    }

    @Override
    public List<ServerKeySummary> listSummaries() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = connect();
            statement = connection.createStatement();
            rs = statement.executeQuery(STRINGS[29]);
            List<ServerKeySummary> summaries = new LinkedList<ServerKeySummary>();
            while (rs.next()) {
                summaries.add(toSummary(rs));
            }
            return summaries;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.close(rs, statement, connection);
        }
    }

    @Override
    public ServerKeySummary getSummary(String keyName) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = connect();
            ps = connection.prepareStatement(STRINGS[4]);
            ps.setString(1, keyName);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException();
            }
            return toSummary(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.close(rs, ps, connection);
        }
    }

    @Override
    public List<String> listKeyNames() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = connect();
            statement = connection.createStatement();
            rs = statement.executeQuery(STRINGS[31]);
            List<String> names = new LinkedList<String>();
            while (rs.next()) {
                names.add(rs.getString(STRINGS[32]));
            }
            return names;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.close(rs, statement, connection);
        }
    }

    @Override
    public List<ServerKey> listKeys() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = connect();
            statement = connection.createStatement();
            rs = statement.executeQuery(STRINGS[25]);
            List<ServerKey> keys = new LinkedList<ServerKey>();
            while (rs.next()) {
                keys.add(toKey(rs));
            }
            return keys;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.close(rs, statement, connection);
        }
    }

    @Override
    public ServerKey getKey(String keyName) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = connect();
            ps = connection.prepareStatement(STRINGS[28]);
            ps.setString(1, keyName);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException();
            }
            return toKey(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.close(rs, ps, connection);
        }
    }

    @Override
    public ServerKeySummary addKey(ServerKey key) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = connect();
            if (keyExists(key.name, connection)) {
                throw new AlreadyExistsException(String.format(STRINGS[9], key.name));
            }

            ps = connection.prepareStatement(STRINGS[30]);
            ps.setString(1, key.name);
            ps.setString(2, key.algorithm());
            ps.setInt(3, key.length());
            ps.setString(4, key.certificates[0].getSerialNumber().toString());
            ps.setLong(5, key.certificates[0].getNotBefore().getTime());
            ps.setLong(6, key.certificates[0].getNotAfter().getTime());
            ps.setString(7, key.certificates[0].getIssuerDN().toString());
            ps.setString(8, key.certificates[0].getSubjectDN().toString());
            ps.setInt(9, key.revoked ? 1 : 0);
            ps.setBytes(10, encodePrivateKey(key.asKeyPair()));
            ps.setBytes(11, encodeCertificates(key.certificates));
            ps.executeUpdate();

            return new ServerKeySummary(key.name, key.algorithm(), key.length(),
                    key.certificates[0].getSerialNumber().toString(),
                    key.certificates[0].getIssuerDN().getName(),
                    key.certificates[0].getSubjectDN().getName(),
                    key.certificates[0].getNotBefore().getTime(),
                    key.certificates[0].getNotAfter().getTime(),
                    HexCodec.toHex(key.certificates[0].getSignature(), ""),
                    key.certificates[0].getSigAlgName(),
                    KeyUsage.usageArrayOf(key.certificates[0]),
                    ExtendedKeyUsage.usageArrayOf(key.certificates[0]),
                    CertificateRevocationListFactory.distributionPointsOf(key.certificates[0]),
                    key.revoked);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.close(ps, connection);
        }
    }

    @Override
    public ServerKeySummary updateKey(ServerKey key) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = connect();
            ps = connection.prepareStatement(STRINGS[36]);
            ps.setString(1, key.certificates[0].getSerialNumber().toString());
            ps.setLong(2, key.certificates[0].getNotBefore().getTime());
            ps.setLong(3, key.certificates[0].getNotAfter().getTime());
            ps.setString(4, key.certificates[0].getIssuerDN().toString());
            ps.setString(5, key.certificates[0].getSubjectDN().toString());
            ps.setInt(6, key.revoked ? 1 : 0);
            ps.setBytes(7, encodeCertificates(key.certificates));
            ps.setString(8, key.name);
            ps.executeUpdate();

            return new ServerKeySummary(key.name, key.algorithm(), key.length(),
                    key.certificates[0].getSerialNumber().toString(),
                    key.certificates[0].getIssuerDN().getName(),
                    key.certificates[0].getSubjectDN().getName(),
                    key.certificates[0].getNotBefore().getTime(),
                    key.certificates[0].getNotAfter().getTime(),
                    HexCodec.toHex(key.certificates[0].getSignature(), ""),
                    key.certificates[0].getSigAlgName(),
                    KeyUsage.usageArrayOf(key.certificates[0]),
                    ExtendedKeyUsage.usageArrayOf(key.certificates[0]),
                    CertificateRevocationListFactory.distributionPointsOf(key.certificates[0]),
                    key.revoked);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.close(ps, connection);
        }
    }

    @Override
    public void setRevoked(String keyName, boolean revoked) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = connect();
            ps = connection.prepareStatement(STRINGS[2]);
            ps.setInt(1, revoked ? 1 : 0);
            ps.setString(2, keyName);
            int rows = ps.executeUpdate();
            if (rows == 0) {
                throw new NotFoundException();
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.close(ps, connection);
        }
    }

    @Override
    public void deleteKey(String keyName) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = connect();
            ps = connection.prepareStatement(STRINGS[22]);
            ps.setString(1, keyName);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.close(ps, connection);
        }
    }

    private boolean keyExists(String alias, Connection connection)
            throws Exception {
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        try {
            ps = connection.prepareStatement(STRINGS[5]);
            ps.setString(1, alias.toUpperCase());
            resultSet = ps.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.close(resultSet, ps);
        }
    }

    private ServerKeySummary toSummary(ResultSet rs) throws Exception {
        String keyName = rs.getString(STRINGS[32]);
        boolean revoked = rs.getInt(STRINGS[34]) != 0;
        X509Certificate cert = ((X509Certificate)toCertificates(rs)[0]);
        return new ServerKeySummary(keyName, cert.getPublicKey().getAlgorithm(),
                KeyLengths.of(cert.getPublicKey()), cert
                .getSerialNumber().toString(),
                cert.getIssuerDN().getName(), cert.getSubjectDN().getName(),
                cert.getNotBefore().getTime(), cert.getNotAfter().getTime(),
                HexCodec.toHex(cert.getSignature(), ""), cert.getSigAlgName(),
                KeyUsage.usageArrayOf(cert), ExtendedKeyUsage.usageArrayOf(cert),
                CertificateRevocationListFactory.distributionPointsOf(cert), revoked);
    }

    private ServerKey toKey(ResultSet rs) throws Exception {
        String keyName = rs.getString(STRINGS[23]);
        boolean revoked = rs.getInt(STRINGS[26]) != 0;
        KeyPair pair = toKeyPair(rs);
        X509Certificate[] certificates = toCertificates(rs);
        return new ServerKey(keyName, pair, revoked, certificates);
    }

    private KeyPair toKeyPair(ResultSet rs) throws Exception {
        byte[] keyData = rs.getBytes(STRINGS[27]);
        return DataTools.read(new MemorySource(keyData), DerKeyPairCodec.instance());
    }

    private X509Certificate[] toCertificates(ResultSet rs) throws Exception {
        byte[] certData = rs.getBytes(STRINGS[35]);
        List<X509Certificate> certList = CollectionFactory.toList(CertificateChainCodec
                .readChain(new ByteArrayInputStream(certData), null));
        return certList.toArray(new X509Certificate[certList.size()]);
    }

    private byte[] encodePrivateKey(KeyPair keyPair) {
        return keyPair.getPrivate().getEncoded();
    }

    private byte[] encodeCertificates(Certificate[] certificates)
            throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CertificateChainCodec.writeChain(certificates, out);
        return out.toByteArray();
    }
}
