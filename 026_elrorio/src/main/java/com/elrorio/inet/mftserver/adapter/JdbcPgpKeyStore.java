package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.SecretKeyStore;
import com.elrorio.util.Closeables;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StringUtils2;
import com.elrorio.util.ValidationException;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class JdbcPgpKeyStore extends JdbcRepository implements SecretKeyStore {

    public JdbcPgpKeyStore(DataSource dataSource) {
        super(dataSource, STRINGS[1], STRINGS[22]);
    }

    @Override
    public void testConnection() throws ProcessingException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(STRINGS[2]);
        } catch(Exception ex) {
            throw ProcessingException.wrap(ex);
        } finally {
            Closeables.close(rs, stmt, conn);
        }
    }

    public void createTables() throws ProcessingException {
        Connection conn = null;

        try {
            conn = getConnection();

            ensureTable(conn, STRINGS[5], STRINGS[14]);
            ensureTable(conn, STRINGS[25], STRINGS[12]);
        } catch(Exception ex) {
            throw ProcessingException.wrap(ex);
        } finally {
            Closeables.close(conn);
        }
    }

    public void removeExpiredKeys() throws ProcessingException {
        List<PgpSecretKey> keys = listKeys();

        for (PgpSecretKey key : keys) {
            updateExpiration(key);
        }
    }

    public void copyKeysTo(JdbcPgpKeyStore target) throws ProcessingException {
        Connection conn = null;
        Connection targetConn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            targetConn = target.getConnection();

            targetConn.setAutoCommit(false);

            stmt = conn.createStatement();
            rs = stmt.executeQuery(STRINGS[34]);

            while(rs.next()) {
                PreparedStatement insert = targetConn.prepareStatement(STRINGS[17]);

                try {
                    insert.setString(1, rs.getString(STRINGS[23]));
                    insert.setString(2, rs.getString(STRINGS[33]));
                    insert.setInt(3, rs.getInt(STRINGS[16]));
                    insert.setObject(4, rs.getString(STRINGS[9]), Types.BIGINT);
                    insert.setString(5, rs.getString(STRINGS[30]));
                    insert.setString(6, rs.getString(STRINGS[7]));
                    insert.setBytes(7, rs.getBytes(STRINGS[28]));

                    insert.executeUpdate();
                } finally {
                    Closeables.close(insert);
                }
            }

            targetConn.commit();
        } catch(Throwable t) {
            throw ProcessingException.wrap(t);
        } finally {
            Closeables.close(rs, stmt, conn);
            Closeables.close(targetConn);
        }
    }

    @Override
    public List<PgpKeySummary> listSummaries() throws ProcessingException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(STRINGS[26]);

            List<PgpKeySummary> summaries = new LinkedList<PgpKeySummary>();

            while(rs.next()) {
                PgpKeySummary summary = readSummary(rs);

                summaries.add(summary);
            }

            return summaries;
        } catch(Throwable t) {
            throw ProcessingException.wrap(t);
        } finally {
            Closeables.close(rs, stmt, conn);
        }
    }

    @Override
    public PgpKeySummary getSummary(String name) throws ProcessingException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.prepareStatement(STRINGS[6]);

            stmt.setString(1, name);

            rs = stmt.executeQuery();

            if(rs.next()) {
                return readSummary(rs);
            } else {
                throw new NotFoundException(String.format(STRINGS[10], name));
            }
        } catch(Throwable t) {
            throw ProcessingException.wrap(t);
        } finally {
            Closeables.close(rs, stmt, conn);
        }
    }

    @Override
    public List<PgpSecretKey> listKeys() throws ProcessingException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(STRINGS[0]);

            List<PgpSecretKey> keys = new LinkedList<PgpSecretKey>();

            while(rs.next()) {
                PgpSecretKey key = readKey(rs);

                keys.add(key);
            }

            return keys;
        } catch(Throwable t) {
            throw ProcessingException.wrap(t);
        } finally {
            Closeables.close(rs, stmt, conn);
        }
    }

    @Override
    public PgpSecretKey getKey(String name) throws ProcessingException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.prepareStatement(STRINGS[24]);

            stmt.setString(1, name);
            rs = stmt.executeQuery();

            if(rs.next()) {
                return readKey(rs);
            } else {
                throw new NotFoundException(String.format(STRINGS[19], name));
            }
        } catch(Throwable t) {
            throw ProcessingException.wrap(t);
        } finally {
            Closeables.close(rs, stmt, conn);
        }
    }

    @Override
    public PgpKeySummary addKey(PgpSecretKey key) throws ProcessingException {
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = getConnection();

            if(exists(key.name, conn)) {
                throw new ValidationException(String.format(STRINGS[29], key.name));
            }

            stmt = conn.prepareStatement(STRINGS[4]);

            stmt.setString(1, key.name);
            stmt.setString(2, key.algorithm());
            stmt.setInt(3, key.length());
            stmt.setObject(4, key.expirationDate(), Types.BIGINT);
            stmt.setString(5, StringUtils2.toHex(key.ring.getPublicKey().getFingerprint(), ""));
            stmt.setString(6, key.domain);
            stmt.setBytes(7, encodeRing(key.ring));

            stmt.executeUpdate();

            return new PgpKeySummary(
                key.name, key.algorithm(), key.length(), key.expirationDate(), true, true, true, true,
                StringUtils2.toHex(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch(Throwable t) {
            throw ProcessingException.wrap(t);
        } finally {
            Closeables.close(stmt, conn);
        }
    }

    @Override
    public PgpKeySummary updateKey(PgpSecretKey key) throws ProcessingException {
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = getConnection();
            stmt = conn.prepareStatement(STRINGS[11]);

            stmt.setString(1, key.algorithm());
            stmt.setInt(2, key.length());
            stmt.setObject(3, key.expirationDate(), Types.BIGINT);
            stmt.setString(4, StringUtils2.toHex(key.ring.getPublicKey().getFingerprint(), ""));
            stmt.setString(5, key.domain);
            stmt.setBytes(6, encodeRing(key.ring));

            stmt.setString(7, key.name);

            stmt.executeUpdate();

            return new PgpKeySummary(
                key.name, key.algorithm(), key.length(), key.expirationDate(), true, true, true, true,
                StringUtils2.toHex(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch(Throwable t) {
            throw ProcessingException.wrap(t);
        } finally {
            Closeables.close(stmt, conn);
        }
    }

    @Override
    public void deleteKey(String name) throws ProcessingException {
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = getConnection();
            stmt = conn.prepareStatement(STRINGS[35]);

            stmt.setString(1, name);

            stmt.executeUpdate();
        } catch(Throwable t) {
            throw ProcessingException.wrap(t);
        } finally {
            Closeables.close(stmt, conn);
        }
    }

    @Override
    public void deleteByDomain(String domain) throws ProcessingException {
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = getConnection();
            stmt = conn.prepareStatement(STRINGS[20]);

            stmt.setString(1, domain);

            stmt.executeUpdate();
        } catch(Throwable t) {
            throw ProcessingException.wrap(t);
        } finally {
            Closeables.close(stmt, conn);
        }
    }

    private boolean exists(String name, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.prepareStatement(STRINGS[31]);

            stmt.setString(1, name.toUpperCase());

            rs = stmt.executeQuery();

            boolean exists = rs.next();

            return exists;
        } catch (Throwable t) {
            throw ProcessingException.wrap(t);
        } finally {
            Closeables.close(rs, stmt);
        }
    }

    private PgpKeySummary readSummary(ResultSet rs) throws Exception {
        String name = rs.getString(STRINGS[8]);
        String algorithm = rs.getString(STRINGS[15]);
        int length = rs.getInt(STRINGS[18]);
        Long expiration = rs.getLong(STRINGS[21]);
        if (rs.wasNull()) {
            expiration = null;
        }
        String fingerprint = rs.getString(STRINGS[3]);
        String domain = rs.getString(STRINGS[13]);

        return new PgpKeySummary(name, algorithm, length, expiration, true, true, true, true, fingerprint, domain);
    }

    private PgpSecretKey readKey(ResultSet rs) throws Exception {
        String name = rs.getString(STRINGS[23]);
        byte[] ring = rs.getBytes(STRINGS[32]);
        String domain = rs.getString(STRINGS[7]);

        PGPSecretKeyRing secretKey = parseRing(ring);

        return new PgpSecretKey(name, secretKey, domain);
    }

    private PGPSecretKeyRing parseRing(byte[] ring) throws Exception {
        return new PGPSecretKeyRing(new ByteArrayInputStream(ring), new JcaKeyFingerprintCalculator().setProvider(SecurityProviders.provider()));
    }

    private byte[] encodeRing(PGPSecretKeyRing ring) throws Exception {
        return ring.getEncoded();
    }

    private void updateExpiration(PgpSecretKey key) throws ProcessingException {
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = getConnection();
            stmt = conn.prepareStatement(STRINGS[27]);

            stmt.setObject(1, key.expirationDate(), Types.BIGINT);
            stmt.setString(2, key.name);

            stmt.executeUpdate();
        } catch(Throwable t) {
            throw ProcessingException.wrap(t);
        } finally {
            Closeables.close(stmt, conn);
        }
    }

    private static final String[] STRINGS;

    // Decodes the encoded string table: two blocks of length-prefixed parts, each XOR-ed with its own key
    static {
        String[] strings = new String[36];
        int stringID = 0;
        String s = "";
        int sLen = "".length();
        char partLength = '8';
        int offset = -1;

        outer:
        while(true) {
            int key = 35;

            ++offset;
            String part = s.substring(offset, offset + partLength);
            int mode = -1;

            while(true) {
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkDone = charCount > 1;

                while(true) {
                    if(checkDone) {
                        if(charCount <= index) {
                            String decoded = new String(chars).intern();

                            switch(mode) {
                                case 0:
                                    strings[stringID++] = decoded;

                                    offset += partLength;
                                    if(offset < sLen) {
                                        partLength = s.charAt(offset);

                                        break;
                                    }

                                    STRINGS = strings;

                                    break outer;
                                default:
                                    strings[stringID++] = decoded;

                                    offset += partLength;
                                    if(offset < sLen) {
                                        partLength = s.charAt(offset);

                                        continue outer;
                                    }

                                    s = "";
                                    sLen = "".length();
                                    partLength = 'l';
                                    offset = -1;

                                    break;
                            }

                            key = 124;
                            ++offset;
                            part = s.substring(offset, offset + partLength);
                            mode = 0;

                            break;
                        }

                        checkDone = false;

                        continue;
                    }

                    char mask;

                    switch(index % 7) {
                        case 0:
                            mask = '"';

                            break;
                        case 1:
                            mask = '2';

                            break;
                        case 2:
                            mask = 'r';

                            break;
                        case 3:
                            mask = 'k';

                            break;
                        case 4:
                            mask = 'G';

                            break;
                        case 5:
                            mask = 'w';

                            break;
                        default:
                            mask = 'J';
                    }

                    chars[index] = (char)(chars[index] ^ (key ^ mask));
                    ++index;

                    checkDone = true;
                }
            }
        }
    }
}
