package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.key.CertificateKind;
import com.elrorio.inet.mftserver.operation.key.CertificateStore;
import com.elrorio.inet.mftserver.operation.key.CertificateSummary;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Closer;
import com.elrorio.util.HexCodec;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.keystore.CertificateRevocationListFactory;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;
import com.elrorio.util.keystore.PublicKeys;
import com.elrorio.util.keystore.X509CertificatePemCodec;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcCertificateStore extends JdbcRepository implements CertificateStore {

    private static final String[] sqlStrings;
    static {
        // Decodes the string table used for statements and column names.
        String[] decoded = new String[37];
        int count = 0;
        String chunk = "";
        int chunkLength = "".length();
        char segmentLength = '5';
        int position = -1;
        int key = 23;
        boolean secondChunk = false;
        int[] masks = {5, 92, 7, 103, 12, 66, 41};
        while (true) {
            char[] chars = chunk.substring(++position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < chunkLength) {
                segmentLength = chunk.charAt(position);
                continue;
            }
            if (secondChunk) {
                sqlStrings = decoded;
                break;
            }
            chunk = "";
            chunkLength = "".length();
            segmentLength = '\u00b9';
            position = -1;
            key = 95;
            secondChunk = true;
        }
    }

    public JdbcCertificateStore(DataSource dataSource) {
        super(dataSource, sqlStrings[22], sqlStrings[31]);
    }

    @Override
    public void purge() throws WrappedException {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(sqlStrings[23]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, stmt, connection);
        }
    }

    public void migrate() throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            ensureColumn(connection, sqlStrings[11], sqlStrings[32]);
            ensureColumn(connection, sqlStrings[7], sqlStrings[33]);
            ensureColumn(connection, sqlStrings[30], sqlStrings[5]);
            ensureIndex(connection, sqlStrings[0], sqlStrings[9]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(connection);
        }
    }

    public void copyTo(JdbcCertificateStore certificateStore) throws WrappedException {
        Connection sourceConnection = null;
        Connection destinationConnection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            sourceConnection = getConnection();
            destinationConnection = certificateStore.getConnection();
            destinationConnection.setAutoCommit(false);
            statement = sourceConnection.createStatement();
            for (rs = statement.executeQuery(sqlStrings[35]); rs.next(); ) {
                PreparedStatement destinationStatement = destinationConnection.prepareStatement(sqlStrings[10]);
                try {
                    destinationStatement.setString(1, rs.getString(sqlStrings[17]));
                    destinationStatement.setString(2, rs.getString(sqlStrings[19]));
                    destinationStatement.setString(3, rs.getString(sqlStrings[4]));
                    destinationStatement.setInt(4, rs.getInt(sqlStrings[13]));
                    destinationStatement.setString(5, rs.getString(sqlStrings[36]));
                    destinationStatement.setLong(6, rs.getLong(sqlStrings[34]));
                    destinationStatement.setLong(7, rs.getLong(sqlStrings[24]));
                    destinationStatement.setString(8, rs.getString(sqlStrings[15]));
                    destinationStatement.setString(9, rs.getString(sqlStrings[27]));
                    destinationStatement.setInt(10, rs.getInt(sqlStrings[25]));
                    destinationStatement.setBytes(11, rs.getBytes(sqlStrings[12]));
                    destinationStatement.executeUpdate();
                } finally {
                    Closer.closeQuietly(destinationStatement);
                }
            }
            destinationConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, statement, sourceConnection);
            Closer.closeQuietly(destinationConnection);
        }
    }

    @Override
    public List<CertificateSummary> listSummaries(CertificateKind kind) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(sqlStrings[18]);
            stmt.setString(1, kind.toString());
            rs = stmt.executeQuery();
            List<CertificateSummary> summaries = new LinkedList<CertificateSummary>();
            while (rs.next()) {
                summaries.add(readSummary(rs));
            }
            return summaries;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public CertificateSummary getSummary(String name, CertificateKind kind) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(sqlStrings[3]);
            stmt.setString(1, kind.toString());
            stmt.setString(2, name);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return readSummary(rs);
            } else {
                throw new NotFoundException2();
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public List<HostCertificate> listCertificates(CertificateKind kind) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(sqlStrings[20]);
            stmt.setString(1, kind.toString());
            rs = stmt.executeQuery();
            List<HostCertificate> certificates = new LinkedList<HostCertificate>();
            while (rs.next()) certificates.add(readHostCertificate(rs));
            return certificates;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public HostCertificate getCertificate(String name, CertificateKind kind) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(sqlStrings[21]);
            stmt.setString(1, kind.toString());
            stmt.setString(2, name);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return readHostCertificate(rs);
            } else {
                throw new NotFoundException2();
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public boolean exists(String name, CertificateKind kind) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            return isPresent(name, kind, connection);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(connection);
        }
    }

    @Override
    public CertificateSummary insert(HostCertificate certificate, CertificateKind kind)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            if (isPresent(certificate.name, kind, connection))
                throw new AlreadyExistsException(
                        String.format(sqlStrings[2], certificate.name));
            stmt = connection.prepareStatement(sqlStrings[6]);
            stmt.setString(1, certificate.name);
            stmt.setString(2, kind.toString());
            stmt.setString(3, certificate.algorithm());
            stmt.setInt(4, certificate.length());
            stmt.setString(5, certificate.certificate.getSerialNumber().toString());
            stmt.setLong(6, certificate.certificate.getNotBefore().getTime());
            stmt.setLong(7, certificate.certificate.getNotAfter().getTime());
            stmt.setString(8, certificate.certificate.getIssuerDN().toString());
            stmt.setString(9, certificate.certificate.getSubjectDN().toString());
            stmt.setInt(10, (certificate.revoked) ? 1 : 0);
            stmt.setBytes(11, encode(certificate.certificate));
            stmt.executeUpdate();
            return new CertificateSummary(certificate.name, certificate.algorithm(),
                    certificate.length(), certificate.certificate.getSerialNumber().toString(),
                    certificate.certificate.getIssuerDN().toString(),
                    certificate.certificate.getSubjectDN().toString(),
                    certificate.certificate.getNotBefore().getTime(),
                    certificate.certificate.getNotAfter().getTime(),
                    HexCodec.toHex(certificate.certificate.getSignature(), ""),
                    certificate.certificate.getSigAlgName(),
                    KeyUsage.usageArrayOf(certificate.certificate),
                    ExtendedKeyUsage.usageArrayOf(certificate.certificate),
                    CertificateRevocationListFactory.distributionPointsOf(certificate.certificate),
                    certificate.revoked);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(stmt, connection);
        }
    }

    @Override
    public void setRevoked(String name, CertificateKind kind, boolean revoked) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(sqlStrings[8]);
            stmt.setInt(1, (revoked) ? 1 : 0);
            stmt.setString(2, kind.toString());
            stmt.setString(3, name);

            if (stmt.executeUpdate() == 0)
                throw new NotFoundException2();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(stmt, connection);
        }
    }

    @Override
    public void remove(String name, CertificateKind kind) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(sqlStrings[16]);
            stmt.setString(1, kind.toString());
            stmt.setString(2, name);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(stmt, connection);
        }
    }

    @Override
    public void removeAll(CertificateKind kind) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(sqlStrings[1]);
            stmt.setString(1, kind.toString());
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(stmt, connection);
        }
    }

    private boolean isPresent(String name, CertificateKind kind, Connection connection)
            throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(sqlStrings[14]);
            stmt.setString(1, kind.toString());
            stmt.setString(2, name.toUpperCase());
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, stmt);
        }
    }

    private CertificateSummary readSummary(ResultSet rs) throws Exception {
        String name = rs.getString(sqlStrings[26]);
        boolean revoked = rs.getInt(sqlStrings[28]) != 0;
        X509Certificate certificate = readCertificate(rs);
        return new CertificateSummary(name, certificate.getPublicKey().getAlgorithm(),
                PublicKeys.lengthOf(certificate.getPublicKey()),
                certificate.getSerialNumber().toString(),
                certificate.getIssuerDN().getName(), certificate.getSubjectDN().getName(),
                certificate.getNotBefore().getTime(), certificate.getNotAfter().getTime(),
                HexCodec.toHex(certificate.getSignature(), ""),
                certificate.getSigAlgName(),
                KeyUsage.usageArrayOf(certificate),
                ExtendedKeyUsage.usageArrayOf(certificate),
                CertificateRevocationListFactory.distributionPointsOf(certificate),
                revoked);
    }

    private HostCertificate readHostCertificate(ResultSet rs) throws Exception {
        String name = rs.getString(sqlStrings[17]);
        boolean revoked = rs.getInt(sqlStrings[25]) != 0;
        X509Certificate x509Certificate = readCertificate(rs);
        return new HostCertificate(name, x509Certificate, revoked);
    }

    private X509Certificate readCertificate(ResultSet rs) throws SQLException, IOException {
        byte[] encoded = rs.getBytes(sqlStrings[29]);
        return X509CertificatePemCodec
                .readCertificate(new ByteArrayInputStream(encoded), null);
    }

    private byte[] encode(X509Certificate certificate) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        X509CertificatePemCodec.writeCertificate(certificate, baos);
        return baos.toByteArray();
    }

}
