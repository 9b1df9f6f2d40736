package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.key.PgpKeyStore;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.HexEncoder;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Resources;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.NotFoundException;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class JdbcPgpKeyStore2 extends JdbcRepository implements PgpKeyStore {
    private static final String[] strings;

    static {
        // decodes the encrypted string table used by this class
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\n';
        int position = -1;
        int key = 40;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u00f6';
            position = -1;
            key = 110;
            lastBlock = true;
        }
        strings = decoded;
    }

    public JdbcPgpKeyStore2(DataSource dataSource) {
        super(dataSource, strings[21], strings[33]);
    }

    @Override
    public void truncate() throws WrappedException {
        Connection conn = null;
        Statement smt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            smt = conn.createStatement();
            rs = smt.executeQuery(strings[19]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Resources.close(rs, smt, conn);
        }
    }

    public void createTables() throws WrappedException {
        Connection conn = null;
        try {
            conn = getConnection();
            createTable(conn, strings[29], strings[7]);
            createTable(conn, strings[12], strings[5]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Resources.close(conn);
        }
    }

    public void refreshExpirations() throws WrappedException {
        List<PgpSecretKey> keys = listKeys();
        Iterator<PgpSecretKey> iterator = keys.iterator();
        while (iterator.hasNext()) {
            PgpSecretKey key = iterator.next();
            updateExpiration(key);
        }
    }

    public void copyTo(JdbcPgpKeyStore2 other) throws WrappedException {
        Connection conn = null;
        Connection otherConn = null;
        Statement smt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            otherConn = other.getConnection();
            otherConn.setAutoCommit(false);
            smt = conn.createStatement();
            rs = smt.executeQuery(strings[32]);
            do {
                if (!rs.next()) {
                    break;
                }
                PreparedStatement ps = otherConn.prepareStatement(strings[34]);
                try {
                    ps.setString(1, rs.getString(strings[26]));
                    ps.setString(2, rs.getString(strings[20]));
                    ps.setInt(3, rs.getInt(strings[25]));
                    ps.setObject(4, rs.getString(strings[22]), java.sql.Types.BIGINT);
                    ps.setString(5, rs.getString(strings[27]));
                    ps.setString(6, rs.getString(strings[0]));
                    ps.setBytes(7, rs.getBytes(strings[10]));
                    ps.executeUpdate();
                } finally {
                    Resources.close(ps);
                }
            } while (true);
            otherConn.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Resources.close(rs, smt, conn);
            Resources.close(otherConn);
        }
    }

    @Override
    public List<PgpKeySummary> listSummaries() throws WrappedException {
        Connection conn = null;
        Statement smt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            smt = conn.createStatement();
            rs = smt.executeQuery(strings[2]);
            List<PgpKeySummary> summaries = new LinkedList<PgpKeySummary>();
            do {
                if (!rs.next()) {
                    break;
                }
                PgpKeySummary summary = readSummary(rs);
                summaries.add(summary);
            } while (true);
            return summaries;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Resources.close(rs, smt, conn);
        }
    }

    @Override
    public PgpKeySummary getSummary(String name) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(strings[3]);
            ps.setString(1, name);
            rs = ps.executeQuery();
            if (rs.next()) {
                PgpKeySummary key = readSummary(rs);
                return key;
            }
            throw new NotFoundException(String.format(strings[15], name));
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Resources.close(rs, ps, conn);
        }
    }

    @Override
    public List<PgpSecretKey> listKeys() throws WrappedException {
        Connection conn = null;
        Statement smt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            smt = conn.createStatement();
            rs = smt.executeQuery(strings[13]);
            List<PgpSecretKey> keys = new LinkedList<PgpSecretKey>();
            do {
                if (!rs.next()) {
                    break;
                }
                PgpSecretKey key = readKey(rs);
                keys.add(key);
            } while (true);
            return keys;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Resources.close(rs, smt, conn);
        }
    }

    @Override
    public PgpSecretKey getKey(String name) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(strings[1]);
            ps.setString(1, name);
            rs = ps.executeQuery();
            if (rs.next()) {
                PgpSecretKey key = readKey(rs);
                return key;
            }
            throw new NotFoundException(String.format(strings[11], name));
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Resources.close(rs, ps, conn);
        }
    }

    @Override
    public PgpKeySummary addKey(PgpSecretKey key) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            if (hasKey(key.name, conn)) {
                throw new AlreadyExistsException(String.format(strings[4], key.name));
            }
            ps = conn.prepareStatement(strings[24]);
            ps.setString(1, key.name);
            ps.setString(2, key.algorithm());
            ps.setInt(3, key.length());
            ps.setObject(4, key.expirationDate(), java.sql.Types.BIGINT);
            ps.setString(5, HexEncoder.encode(key.ring.getPublicKey().getFingerprint(), ""));
            ps.setString(6, key.domain);
            ps.setBytes(7, encodeRing(key.ring));
            ps.executeUpdate();
            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(), true, true, true,
                    true,  HexEncoder.encode(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Resources.close(ps, conn);
        }
    }

    @Override
    public void deleteKey(String name) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(strings[9]);
            ps.setString(1, name);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Resources.close(ps, conn);
        }
    }

    @Override
    public void deleteSummary(String name) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(strings[6]);
            ps.setString(1, name);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Resources.close(ps, conn);
        }
    }

    private boolean hasKey(String name, Connection conn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(strings[17]);
            ps.setString(1, name.toUpperCase());
            rs = ps.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Resources.close(rs, ps);
        }
    }

    private PgpKeySummary readSummary(ResultSet rs) throws Exception {
        String name = rs.getString(strings[23]);
        String algorithm = rs.getString(strings[16]);
        int length = rs.getInt(strings[8]);
        Long expiration = rs.getLong(strings[18]);
        if (rs.wasNull()) {
            expiration = null;
        }
        String fingerprint = rs.getString(strings[14]);
        String domain = rs.getString(strings[30]);
        return new PgpKeySummary(name, algorithm, length, expiration, true, true, true, true,
                fingerprint, domain);
    }

    private PgpSecretKey readKey(ResultSet rs) throws Exception {
        String name = rs.getString(strings[26]);
        byte[] data = rs.getBytes(strings[31]);
        String domain = rs.getString(strings[0]);
        PGPSecretKeyRing ring = parseRing(data);
        return new PgpSecretKey(name, ring, domain);
    }

    private PGPSecretKeyRing parseRing(byte[] data) throws Exception {
        PGPSecretKeyRing ring = new PGPSecretKeyRing(new ByteArrayInputStream(data),
                new JcaKeyFingerprintCalculator().setProvider(SecurityProviders.provider()));
        return ring;
    }

    private byte[] encodeRing(PGPSecretKeyRing ring) throws Exception {
        return ring.getEncoded();
    }

    private void updateExpiration(PgpSecretKey key) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(strings[28]);
            ps.setObject(1, key.expirationDate(), java.sql.Types.BIGINT);
            ps.setString(2, key.name);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Resources.close(ps, conn);
        }
    }

}
