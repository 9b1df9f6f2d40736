package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.UtilException;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class PgpKeyRepository extends JdbcRepository implements PgpKeyStore {

    public PgpKeyRepository(DataSource dataSource) {
        super(dataSource, stringTable[16], stringTable[30]);
    }

    @Override
    public void validateSchema() throws UtilException {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            // check that the table exists
            stmt = connection.createStatement();
            rs = stmt.executeQuery(stringTable[29]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(rs, stmt, connection);
        }
    }

    public void createTables() throws UtilException {
        Connection connection = null;
        try {
            connection = getConnection();
            createTable(connection, stringTable[1], stringTable[31]);
            createTable(connection, stringTable[6], stringTable[26]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(connection);
        }
    }

    public void refreshExpirations() throws UtilException {
        for (PgpPublicKey key : listKeys()) {
            updateExpiration(key);
        }
    }

    public void copyTo(PgpKeyRepository other) throws UtilException {
        Connection src = null;
        Connection dst = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            src = getConnection();
            dst = other.getConnection();
            dst.setAutoCommit(false);
            stmt = src.createStatement();
            rs = stmt.executeQuery(stringTable[17]);
            while (rs.next()) {
                PreparedStatement copy = dst.prepareStatement(stringTable[34]);
                try {
                    copy.setString(1, rs.getString(stringTable[35]));
                    copy.setString(2, rs.getString(stringTable[12]));
                    copy.setInt(3, rs.getInt(stringTable[4]));
                    copy.setObject(4, rs.getString(stringTable[19]), Types.BIGINT);
                    copy.setString(5, rs.getString(stringTable[20]));
                    copy.setString(6, rs.getString(stringTable[9]));
                    copy.setBytes(7, rs.getBytes(stringTable[5]));
                    copy.executeUpdate();
                } finally {
                    JdbcUtil.closeQuietly(copy);
                }
            }
            dst.commit();
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.closeQuietly(rs, stmt, src);
            JdbcUtil.closeQuietly(dst);
        }
    }

    @Override
    public List<PgpKeySummary> listSummaries() throws UtilException {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(stringTable[13]);
            List<PgpKeySummary> summaries = new LinkedList<PgpKeySummary>();
            while (rs.next()) {
                summaries.add(readSummary(rs));
            }
            return summaries;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public PgpKeySummary findSummary(String name) throws UtilException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(stringTable[14]);
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return readSummary(rs);
            } else {
                throw new NotFoundException2(String.format(stringTable[0], name));
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public List<PgpPublicKey> listKeys() throws UtilException {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(stringTable[33]);
            List<PgpPublicKey> keys = new LinkedList<PgpPublicKey>();
            while (rs.next()) {
                keys.add(readKey(rs));
            }
            return keys;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public PgpPublicKey findKey(String name) throws UtilException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(stringTable[21]);
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return readKey(rs);
            } else {
                throw new NotFoundException2(String.format(stringTable[11], name));
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public PgpKeySummary addKey(PgpPublicKey key) throws UtilException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            if (keyExists(key.name, connection)) {
                throw new DefaultUtilException(String.format(stringTable[15], key.name));
            }
            stmt = connection.prepareStatement(stringTable[23]);
            stmt.setString(1, key.name);
            stmt.setString(2, key.algorithm());
            stmt.setInt(3, key.length());
            stmt.setObject(4, key.expirationDate(), Types.BIGINT);
            stmt.setString(5, ByteFormat.toHex(key.ring.getPublicKey().getFingerprint(), ""));
            stmt.setString(6, key.domain);
            stmt.setBytes(7, encodeRing(key.ring));
            stmt.executeUpdate();
            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(), true, false, false, true,
                                     ByteFormat.toHex(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(stmt, connection);
        }
    }

    @Override
    public PgpKeySummary updateKey(PgpPublicKey key) throws UtilException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(stringTable[32]);
            stmt.setBytes(1, encodeRing(key.ring));
            stmt.setString(2, key.name);
            stmt.executeUpdate();
            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(), true, false, false, true,
                                     ByteFormat.toHex(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(stmt, connection);
        }
    }

    @Override
    public void removeKey(String name) throws UtilException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(stringTable[10]);
            stmt.setString(1, name);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(stmt, connection);
        }
    }

    @Override
    public void purgeKey(String name) throws UtilException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(stringTable[8]);
            stmt.setString(1, name);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(stmt, connection);
        }
    }

    private boolean keyExists(String name, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(stringTable[3]);
            stmt.setString(1, name.toUpperCase());
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.closeQuietly(rs, stmt);
        }
    }

    private PgpKeySummary readSummary(ResultSet rs) throws Exception {
        String name = rs.getString(stringTable[18]);
        String algorithm = rs.getString(stringTable[2]);
        int length = rs.getInt(stringTable[27]);
        Long expiration = rs.getLong(stringTable[22]);
        if (rs.wasNull()) {
            expiration = null;
        }
        String fing = rs.getString(stringTable[24]);
        String domain = rs.getString(stringTable[7]);
        return new PgpKeySummary(name, algorithm, length, expiration, true, false, false, true, fing, domain);
    }

    private PgpPublicKey readKey(ResultSet rs) throws Exception {
        String name = rs.getString(stringTable[18]);
        byte[] contents = rs.getBytes(stringTable[25]);
        String domain = rs.getString(stringTable[7]);
        PGPPublicKeyRing ring = parseRing(contents);
        return new PgpPublicKey(name, ring, domain);
    }

    private PGPPublicKeyRing parseRing(byte[] encoded) throws Exception {
        return new PGPPublicKeyRing(new ByteArrayInputStream(encoded), new JcaKeyFingerprintCalculator().setProvider(CryptoProviders.getProvider()));
    }

    private byte[] encodeRing(PGPPublicKeyRing key) throws Exception {
        return key.getEncoded();
    }

    private void updateExpiration(PgpPublicKey key) throws UtilException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(stringTable[28]);
            stmt.setObject(1, key.expirationDate(), Types.BIGINT);
            stmt.setString(2, key.name);
            stmt.executeUpdate();
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.closeQuietly(stmt, connection);
        }
    }
    private static final String[] stringTable;

    // Decodes the string table from two encoded blocks of length-prefixed chunks.
    static {
        String[] table = new String[36];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u001e';
        int key = 24;
        int index = -1;
        boolean secondBlock = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            length = ""
                    .length();
            chunkLength = '\u008b';
            key = 77;
            index = -1;
        }
        stringTable = table;
    }
}
