package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.key.KeyImporter;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.inet.mftserver.operation.key.ServerKeySummary;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.HexFormatter;
import com.elrorio.util.Parameters;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.BinaryKeyPairCodec;
import com.elrorio.util.keystore.CertificateChainCodec;
import com.elrorio.util.keystore.CertificateRevocationListFactory;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyLengthCalculator;
import com.elrorio.util.keystore.KeyUsage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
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

public class JdbcServerKeyStore extends JdbcTable implements KeyImporter {

    public JdbcServerKeyStore(DataSource source) {
        super(source, strings[36], strings[34]);
    }

    @Override
    public void validate() throws com.elrorio.util.OperationException {
        Connection cnx = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            cnx = getConnection();
            st = cnx.createStatement();
            rs = st.executeQuery(strings[11]);
        } catch (Exception e) {
            throw com.elrorio.util.OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, st, cnx);
        }
    }

    public void createTables() throws com.elrorio.util.OperationException {
        Connection cnx = null;
        try {
            cnx = getConnection();
            executeIfExists(cnx, strings[27], strings[33]);
            executeIfExists(cnx, strings[0], strings[30]);
            executeIfExists(cnx, strings[22], strings[1]);
            executeIfMissing(cnx, strings[12], strings[6]);
        } catch (Exception e) {
            throw com.elrorio.util.OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(cnx);
        }
    }

    public void migrateFrom(JdbcServerKeyStore previous) throws com.elrorio.util.OperationException {
        Connection cnx = null;
        int mode = JdbcTable.getModeMask();
        Connection previousCnx = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            cnx = getConnection();
            previousCnx = previous.getConnection();
            previousCnx.setAutoCommit(false);
            st = cnx.createStatement();
            rs = st.executeQuery(strings[26]);
            PreparedStatement ps;
            while (rs.next()) {
                ps = previousCnx.prepareStatement(strings[10]);

                try {
                    ps.setString(1, rs.getString(strings[24]));
                    ps.setString(2, rs.getString(strings[4]));
                    ps.setInt(3, rs.getInt(strings[5]));
                    ps.setString(4, rs.getString(strings[31]));
                    ps.setLong(5, rs.getLong(strings[28]));
                    ps.setLong(6, rs.getLong(strings[13]));
                    ps.setString(7, rs.getString(strings[37]));
                    ps.setString(8, rs.getString(strings[23]));
                    ps.setInt(9, rs.getInt(strings[29]));
                    ps.setBytes(10, rs.getBytes(strings[18]));
                    ps.setBytes(11, rs.getBytes(strings[8]));
                    ps.executeUpdate();
                } finally {
                    ResourceCloser.closeQuietly(ps);
                }
                if (mode != 0) {
                    return;
                }
            }
            previousCnx.commit();
        } catch (Throwable t) {
            throw com.elrorio.util.OperationException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(rs, st, cnx);
            ResourceCloser.closeQuietly(previousCnx);
        }
    }

    @Override
    public List<ServerKeySummary> getSummaries() throws com.elrorio.util.OperationException {
        Connection cnx = null;
        int mode = JdbcTable.getMode();
        Statement st = null;
        ResultSet rs = null;
        try {
            cnx = getConnection();
            st = cnx.createStatement();
            rs = st.executeQuery(strings[25]);
            List keys = new LinkedList();
            ServerKeySummary summary;
            while (rs.next()) {
                summary = readSummary(rs);
                if (mode == 0) {
                    return keys;
                }
                keys.add(summary);
            }
            return keys;
        } catch (Throwable t) {
            throw com.elrorio.util.OperationException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(rs, st, cnx);
        }
    }

    @Override
    public ServerKeySummary getSummary(String keyName) throws com.elrorio.util.OperationException {
        Connection cnx = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            cnx = getConnection();
            ps = cnx.prepareStatement(strings[32]);
            ps.setString(1, keyName);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new com.elrorio.util.ObjectNotFoundException();
            }
            return readSummary(rs);
        } catch (Throwable t) {
            throw com.elrorio.util.OperationException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(rs, ps, cnx);
        }
    }

    @Override
    public List<String> getNames() throws com.elrorio.util.OperationException {
        Connection cnx = null;
        int mode = JdbcTable.getModeMask();
        Statement st = null;
        ResultSet rs = null;
        try {
            cnx = getConnection();
            st = cnx.createStatement();
            rs = st.executeQuery(strings[7]);
            List names = new LinkedList();
            String name;
            while (rs.next()) {
                name = rs.getString(strings[24]);
                if (mode != 0) {
                    return names;
                }
                names.add(name);
            }
            return names;
        } catch (Throwable t) {
            throw com.elrorio.util.OperationException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(rs, st, cnx);
        }
    }

    @Override
    public List<ServerKey> getKeys() throws com.elrorio.util.OperationException {
        Connection cnx = null;
        int mode = JdbcTable.getMode();
        Statement st = null;
        ResultSet rs = null;
        try {
            cnx = getConnection();
            st = cnx.createStatement();
            rs = st.executeQuery(strings[38]);
            List keys = new LinkedList();
            ServerKey key;
            while (rs.next()) {
                key = readKey(rs);
                if (mode == 0) {
                    return keys;
                }
                keys.add(key);
            }
            return keys;
        } catch (Throwable t) {
            throw com.elrorio.util.OperationException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(rs, st, cnx);
        }
    }

    @Override
    public ServerKey getKey(String keyName) throws com.elrorio.util.OperationException {
        Connection cnx = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            cnx = getConnection();
            ps = cnx.prepareStatement(strings[2]);
            ps.setString(1, keyName);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new com.elrorio.util.ObjectNotFoundException();
            }
            return readKey(rs);
        } catch (Throwable t) {
            throw com.elrorio.util.OperationException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(rs, ps, cnx);
        }
    }

    @Override
    public ServerKeySummary insertKey(ServerKey key) throws com.elrorio.util.OperationException {
        Connection cnx = null;
        int mode = JdbcTable.getModeMask();
        PreparedStatement ps = null;
        try {
            cnx = getConnection();
            if (nameExists(key.name, cnx)) {
                throw new com.elrorio.util.ObjectExistsException(String.format(strings[35], key.name));
            }
            ps = cnx.prepareStatement(strings[20]);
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
            if (mode != 0) {
                Parameters.setFlags(new int[3]);
            }

            return new ServerKeySummary(
                    key.name,
                    key.algorithm(),
                    key.length(),
                    key.certificates[0].getSerialNumber().toString(),
                    key.certificates[0].getIssuerDN().getName(),
                    key.certificates[0].getSubjectDN().getName(),
                    key.certificates[0].getNotBefore().getTime(),
                    key.certificates[0].getNotAfter().getTime(),
                    HexFormatter.toHex(key.certificates[0].getSignature(), ""),
                    key.certificates[0].getSigAlgName(),
                    KeyUsage.usageArrayOf(key.certificates[0]),
                    ExtendedKeyUsage.usageArrayOf(key.certificates[0]),
                    CertificateRevocationListFactory.distributionPointUrisOf(key.certificates[0]),
                    key.revoked
            );
        } catch (Throwable t) {
            throw com.elrorio.util.OperationException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(ps, cnx);
        }
    }

    @Override
    public ServerKeySummary updateKey(ServerKey key) throws com.elrorio.util.OperationException {
        Connection cnx = null;
        int mode = JdbcTable.getMode();
        PreparedStatement ps = null;
        try {
            cnx = getConnection();
            ps = cnx.prepareStatement(strings[15]);
            ps.setString(1, key.certificates[0].getSerialNumber().toString());
            ps.setLong(2, key.certificates[0].getNotBefore().getTime());
            ps.setLong(3, key.certificates[0].getNotAfter().getTime());
            ps.setString(4, key.certificates[0].getIssuerDN().toString());
            ps.setString(5, key.certificates[0].getSubjectDN().toString());
            ps.setInt(6, key.revoked ? 1 : 0);
            ps.setBytes(7, encodeCertificates(key.certificates));
            ps.setString(8, key.name);
            ps.executeUpdate();
            if (Parameters.getFlags() != null) {
                mode++;
                JdbcTable.setMode(mode);
            }

            return new ServerKeySummary(
                    key.name,
                    key.algorithm(),
                    key.length(),
                    key.certificates[0].getSerialNumber().toString(),
                    key.certificates[0].getIssuerDN().getName(),
                    key.certificates[0].getSubjectDN().getName(),
                    key.certificates[0].getNotBefore().getTime(),
                    key.certificates[0].getNotAfter().getTime(),
                    HexFormatter.toHex(key.certificates[0].getSignature(), ""),
                    key.certificates[0].getSigAlgName(),
                    KeyUsage.usageArrayOf(key.certificates[0]),
                    ExtendedKeyUsage.usageArrayOf(key.certificates[0]),
                    CertificateRevocationListFactory.distributionPointUrisOf(key.certificates[0]),
                    key.revoked
            );
        } catch (Throwable t) {
            throw com.elrorio.util.OperationException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(ps, cnx);
        }
    }

    @Override
    public void setRevoked(String keyName, boolean revoked) throws com.elrorio.util.OperationException {
        Connection cnx = null;
        PreparedStatement ps = null;
        try {
            cnx = getConnection();
            ps = cnx.prepareStatement(strings[14]);
            ps.setInt(1, revoked ? 1 : 0);
            ps.setString(2, keyName);
            int count = ps.executeUpdate();
            if (count == 0) {
                throw new com.elrorio.util.ObjectNotFoundException();
            }
        } catch (Throwable t) {
            throw com.elrorio.util.OperationException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(ps, cnx);
        }
    }

    @Override
    public void deleteKey(String name) throws com.elrorio.util.OperationException {
        Connection cnx = null;
        PreparedStatement ps = null;
        try {
            cnx = getConnection();
            ps = cnx.prepareStatement(strings[16]);
            ps.setString(1, name);
            ps.executeUpdate();
        } catch (Throwable t) {
            throw com.elrorio.util.OperationException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(ps, cnx);
        }
    }

    private boolean nameExists(String name, Connection cnx) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = cnx.prepareStatement(strings[9]);
            ps.setString(1, name.toUpperCase());
            rs = ps.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw com.elrorio.util.OperationException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(rs, ps);
        }
    }

    private ServerKeySummary readSummary(ResultSet rs) throws Exception {
        String name = rs.getString(strings[24]);

        boolean revoked;
        try {
            revoked = rs.getInt(strings[29]) != 0;
        } catch (Exception e) {
            throw e;
        }

        X509Certificate certificate = (X509Certificate) readCertificates(rs)[0];

        return new ServerKeySummary(
                name,
                certificate.getPublicKey().getAlgorithm(),
                KeyLengthCalculator.lengthOf(certificate.getPublicKey()),
                certificate.getSerialNumber().toString(),
                certificate.getIssuerDN().getName(),
                certificate.getSubjectDN().getName(),
                certificate.getNotBefore().getTime(),
                certificate.getNotAfter().getTime(),
                HexFormatter.toHex(certificate.getSignature(), ""),
                certificate.getSigAlgName(),
                KeyUsage.usageArrayOf(certificate),
                ExtendedKeyUsage.usageArrayOf(certificate),
                CertificateRevocationListFactory.distributionPointUrisOf(certificate),
                revoked
        );
    }

    private ServerKey readKey(ResultSet rs) throws Exception {
        String name = rs.getString(strings[19]);

        boolean revoked;
        try {
            revoked = rs.getInt(strings[21]) != 0;
        } catch (Exception e) {
            throw e;
        }

        KeyPair keyPair = readKeyPair(rs);
        X509Certificate[] certificates = readCertificates(rs);
        return new ServerKey(name, keyPair, revoked, certificates);
    }

    private KeyPair readKeyPair(ResultSet rs) throws Exception {
        byte[] encodedPrivateKey = rs.getBytes(strings[17]);
        MemorySource source = new MemorySource(encodedPrivateKey);
        return DataTools.readFromSource(source, BinaryKeyPairCodec.instance());
    }

    private X509Certificate[] readCertificates(ResultSet rs) throws Exception {
        byte[] encodedChain = rs.getBytes(strings[3]);
        InputStream in = new ByteArrayInputStream(encodedChain);
        Certificate[] chain = CertificateChainCodec.readChain(in, null);
        List certificates = CollectionUtil.sortNatural(chain);
        return (X509Certificate[]) certificates.toArray(
                new X509Certificate[certificates.size()]
        );
    }

    private byte[] encodePrivateKey(KeyPair keyPair) {
        return keyPair.getPrivate().getEncoded();
    }

    private byte[] encodeCertificates(Certificate[] chain) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CertificateChainCodec.writeChain(chain, out);
        return out.toBytes();
    }

    private static final String[] strings;

    // Decodes the class's string table from length-prefixed, XOR-masked chunks
    static {
        String[] decoded = new String[39];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkSize = 'K';
        int offset = -1;

        decoding:
        while (true) {
            int mask = 33;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkSize);
            int state = -1;

            while (true) {
                char[] ca = chunk.toCharArray();
                int i = 0;

                do {
                    int salt;
                    switch (i % 7) {
                        case 0:
                            salt = 75;
                            break;
                        case 1:
                            salt = 127;
                            break;
                        case 2:
                            salt = 92;
                            break;
                        case 3:
                            salt = 54;
                            break;
                        case 4:
                            salt = 65;
                            break;
                        case 5:
                            salt = 68;
                            break;
                        default:
                            salt = 118;
                            break;
                    }

                    ca[i] = (char) (ca[i] ^ (mask ^ salt));
                    i++;
                } while (i < ca.length);

                String s = new String(ca).intern();
                decoded[count++] = s;
                offset += chunkSize;
                if (state == 0) {
                    if (offset >= encodedLength) {
                        strings = decoded;
                        break decoding;
                    }
                    chunkSize = encoded.charAt(offset);
                } else {
                    if (offset < encodedLength) {
                        chunkSize = encoded.charAt(offset);
                        continue decoding;
                    }
                    encoded = "";
                    encodedLength = encoded.length();
                    chunkSize = '\u0011';
                    offset = -1;
                }

                mask = 12;
                offset++;
                chunk = encoded.substring(offset, offset + chunkSize);
                state = 0;
            }
        }
    }
}
