package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.PgpSecretKeyStore;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

import com.elrorio.util.WrappedException;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.HexStrings;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.ResourceUtils;

import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class JdbcPgpKeyStore2 extends JdbcRepository implements PgpSecretKeyStore {
    private static final String[] STRINGS;

    // Decodes the obfuscated string table: two blocks of length-prefixed chunks.
    static {
        String[] strings = new String[36];
        int count = 0;
        String encoded = "";
        int length = "".length();
        int chunkLength = 21;
        int position = -1;
        while (true) {
            position++;
            strings[count++] = decode(encoded.substring(position, position + chunkLength), 122);
            position += chunkLength;
            if (position >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        encoded = "";
        length = "".length();
        chunkLength = 23;
        position = -1;
        while (true) {
            position++;
            strings[count++] = decode(encoded.substring(position, position + chunkLength), 43);
            position += chunkLength;
            if (position >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        STRINGS = strings;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 58;
            case 1:
                return 101;
            case 2:
                return 52;
            case 3:
                return 80;
            case 4:
                return 92;
            case 5:
                return 75;
            default:
                return 97;
        }
    }

    public JdbcPgpKeyStore2(DataSource ds) {
        super(ds, STRINGS[0], STRINGS[11]);
    }

    @Override
    public void checkConnection() throws WrappedException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = openConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(STRINGS[6]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, stmt, conn);
        }
    }

    public void createTables() throws WrappedException {
        Connection conn = null;
        try {
            conn = openConnection();
            createTable(conn, STRINGS[18], STRINGS[35]);
            createTable(conn, STRINGS[22], STRINGS[25]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(conn);
        }
    }

    public void purgeExpired() throws WrappedException {
        List<PgpSecretKey> secretKeys = this.listSecretKeys();
        int[] flags = JdbcRepository.controlFlags();
        Iterator<PgpSecretKey> iterator = secretKeys.iterator();

        while (iterator.hasNext()) {
            PgpSecretKey key = iterator.next();
            this.updateExpiry(key);
            if (flags == null) {
                break;
            }
        }

    }

    public void migrateTo(JdbcPgpKeyStore2 target) throws WrappedException {
        Connection conn = null;
        int[] flags = JdbcRepository.controlFlags();
        Connection tConn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = openConnection();
            tConn = target.openConnection();
            tConn.setAutoCommit(false);
            stmt = conn.createStatement();
            rs = stmt.executeQuery(STRINGS[15]);

            while (rs.next()) {
                PreparedStatement tStmt = tConn.prepareStatement(STRINGS[13]);

                try {
                    tStmt.setString(1, rs.getString(STRINGS[28]));
                    tStmt.setString(2, rs.getString(STRINGS[24]));
                    tStmt.setInt(3, rs.getInt(STRINGS[27]));
                    tStmt.setObject(4, rs.getString(STRINGS[1]), Types.BIGINT);
                    tStmt.setString(5, rs.getString(STRINGS[7]));
                    tStmt.setString(6, rs.getString(STRINGS[5]));
                    tStmt.setBytes(7, rs.getBytes(STRINGS[2]));
                    tStmt.executeUpdate();
                } finally {
                    ResourceUtils.close(tStmt);
                }

                if (flags == null) {
                    return;
                }
            }

            tConn.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, stmt, conn);
            ResourceUtils.close(tConn);
        }

    }

    @Override
    public List<PgpKeySummary> listSecretKeySummaries() throws WrappedException {
        Connection conn = null;
        int[] flags = JdbcRepository.controlFlags();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = openConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(STRINGS[33]);
            List<PgpKeySummary> summaries = new LinkedList<>();

            while (rs.next()) {
                PgpKeySummary summary = this.toSummary(rs);
                if (flags == null) {
                    return summaries;
                }
                summaries.add(summary);
            }

            return summaries;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, stmt, conn);
        }
    }

    @Override
    public PgpKeySummary getSecretKeySummary(String name) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = openConnection();
            stmt = conn.prepareStatement(STRINGS[31]);
            stmt.setString(1, name);
            rs = stmt.executeQuery();

            try {
                if (!rs.next()) {
                    throw new NotFoundException(String.format(STRINGS[19], name));
                }
            } catch (Throwable e) {
                throw passThrough(e);
            }

            return this.toSummary(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, stmt, conn);
        }
    }

    @Override
    public List<PgpSecretKey> listSecretKeys() throws WrappedException {
        Connection conn = null;
        Statement stmt = null;
        int[] flags = JdbcRepository.controlFlags();
        ResultSet rs = null;
        try {
            conn = openConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(STRINGS[30]);
            List<PgpSecretKey> secretKeys = new LinkedList<>();

            while (rs.next()) {
                PgpSecretKey key = this.toKey(rs);
                if (flags == null) {
                    return secretKeys;
                }
                secretKeys.add(key);
            }

            return secretKeys;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, stmt, conn);
        }
    }

    @Override
    public PgpSecretKey getSecretKey(String name) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = openConnection();
            stmt = conn.prepareStatement(STRINGS[23]);
            stmt.setString(1, name);
            rs = stmt.executeQuery();

            try {
                if (!rs.next()) {
                    throw new NotFoundException(String.format(STRINGS[34], name));
                }
            } catch (Throwable e) {
                throw passThrough(e);
            }

            return this.toKey(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, stmt, conn);
        }
    }

    @Override
    public PgpKeySummary addSecretKey(final PgpSecretKey key) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = openConnection();

            try {
                if (this.exists(key.name, conn)) {
                    throw new AlreadyExistsException(String.format(STRINGS[10], key.name));
                }
            } catch (Throwable e) {
                throw passThrough(e);
            }

            stmt = conn.prepareStatement(STRINGS[21]);
            stmt.setString(1, key.name);
            stmt.setString(2, key.algorithm());
            stmt.setInt(3, key.length());
            stmt.setObject(4, key.expirationDate(), Types.BIGINT);
            stmt.setString(5, HexStrings.toHex(key.ring.getPublicKey().getFingerprint(), ""));
            stmt.setString(6, key.domain);
            stmt.setBytes(7, this.encodeRing(key.ring));
            stmt.executeUpdate();
            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(), true, true, true, true, HexStrings.toHex(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(stmt, conn);
        }
    }

    @Override
    public PgpKeySummary updateSecretKey(final PgpSecretKey key) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = openConnection();
            stmt = conn.prepareStatement(STRINGS[32]);
            stmt.setString(1, key.algorithm());
            stmt.setInt(2, key.length());
            stmt.setObject(3, key.expirationDate(), Types.BIGINT);
            stmt.setString(4, HexStrings.toHex(key.ring.getPublicKey().getFingerprint(), ""));
            stmt.setString(5, key.domain);
            stmt.setBytes(6, this.encodeRing(key.ring));
            stmt.setString(7, key.name);
            stmt.executeUpdate();
            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(), true, true, true, true, HexStrings.toHex(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(stmt, conn);
        }
    }

    @Override
    public void removeSecretKeySummary(String name) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = openConnection();
            stmt = conn.prepareStatement(STRINGS[16]);
            stmt.setString(1, name);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(stmt, conn);
        }
    }

    @Override
    public void removeSecretKey(String name) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = openConnection();
            stmt = conn.prepareStatement(STRINGS[8]);
            stmt.setString(1, name);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(stmt, conn);
        }
    }

    private boolean exists(String name, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.prepareStatement(STRINGS[14]);
            stmt.setString(1, name.toUpperCase());
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, stmt);
        }
    }

    private PgpKeySummary toSummary(ResultSet rs) throws Exception {
        String name = rs.getString(STRINGS[28]);
        String algo = rs.getString(STRINGS[20]);
        int len = rs.getInt(STRINGS[26]);
        Long expDate = rs.getLong(STRINGS[29]);
        if (rs.wasNull()) {
            expDate = null;
        }

        String fingerprint = rs.getString(STRINGS[3]);
        String domain = rs.getString(STRINGS[5]);
        return new PgpKeySummary(name, algo, len, expDate, true, true, true, true, fingerprint, domain);
    }

    private PgpSecretKey toKey(ResultSet rs) throws Exception {
        String name = rs.getString(STRINGS[4]);
        byte[] blob = rs.getBytes(STRINGS[12]);
        String domain = rs.getString(STRINGS[17]);
        PGPSecretKeyRing ring = this.parseRing(blob);
        return new PgpSecretKey(name, ring, domain);
    }

    private PGPSecretKeyRing parseRing(byte[] blob) throws Exception {
        return new PGPSecretKeyRing(new ByteArrayInputStream(blob), (new JcaKeyFingerprintCalculator()).setProvider(ProviderSource.provider()));
    }

    private byte[] encodeRing(PGPSecretKeyRing ring) throws Exception {
        return ring.getEncoded();
    }

    private void updateExpiry(PgpSecretKey key) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = openConnection();
            stmt = conn.prepareStatement(STRINGS[9]);
            stmt.setObject(1, key.expirationDate(), Types.BIGINT);
            stmt.setString(2, key.name);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(stmt, conn);
        }

    }

    private static Throwable passThrough(Throwable e) {
        return e;
    }

}
