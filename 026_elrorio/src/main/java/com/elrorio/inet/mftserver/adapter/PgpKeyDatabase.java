package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.PgpKeyStore;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.util.JdbcUtils;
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

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class PgpKeyDatabase extends JdbcRepository implements PgpKeyStore {

    public PgpKeyDatabase(DataSource dataSource) {
        super(dataSource, strings[20], strings[21]);
    }

    @Override
    public void initialize() throws ProcessingException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[3]);
        } catch (Exception e) {
            throw ProcessingException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    public void createTables() throws ProcessingException {
        Connection connection = null;
        try {
            connection = getConnection();
            createTable(connection, strings[2], strings[32]);
            createTable(connection, strings[12], strings[31]);
        } catch (Exception e) {
            throw ProcessingException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    public void purgeExpiredKeys() throws ProcessingException {
        for (PgpPublicKey key : listPublicKeys()) {
            deleteExpiredKey(key);
        }
    }

    public void copyKeysTo(PgpKeyDatabase target) throws ProcessingException {
        Connection src = null;
        Connection tgt = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            src = getConnection();
            tgt = target.getConnection();
            tgt.setAutoCommit(false);
            stmt = src.createStatement();
            rs = stmt.executeQuery(strings[16]);
            while (rs.next()) {
                PreparedStatement ps = tgt.prepareStatement(strings[0]);
                try {
                    ps.setString(1, rs.getString(strings[23]));
                    ps.setString(2, rs.getString(strings[24]));
                    ps.setInt(3, rs.getInt(strings[30]));
                    ps.setObject(4, rs.getString(strings[34]), Types.BIGINT);
                    ps.setString(5, rs.getString(strings[28]));
                    ps.setString(6, rs.getString(strings[14]));
                    ps.setBytes(7, rs.getBytes(strings[25]));
                    ps.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(ps);
                }
            }
            tgt.commit();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, src);
            JdbcUtils.closeQuietly(tgt);
        }
    }

    @Override
    public List<PgpKeySummary> listKeySummaries() throws ProcessingException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[13]);
            List<PgpKeySummary> list = new LinkedList<PgpKeySummary>();
            while (rs.next()) {
                list.add(toSummary(rs));
            }
            return list;
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public PgpKeySummary getKeySummary(String keyId) throws ProcessingException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[27]);
            statement.setString(1, keyId);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[10], keyId));
            }
            return toSummary(rs);
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public List<PgpPublicKey> listPublicKeys() throws ProcessingException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[18]);
            List<PgpPublicKey> list = new LinkedList<PgpPublicKey>();
            while (rs.next()) {
                list.add(toPublicKey(rs));
            }
            return list;
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public PgpPublicKey getPublicKey(String keyId) throws ProcessingException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[1]);
            statement.setString(1, keyId);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[29], keyId));
            }
            return toPublicKey(rs);
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public PgpKeySummary addKey(PgpPublicKey key) throws ProcessingException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            if (exists(key.name, connection)) {
                throw new ValidationException(String.format(strings[8], key.name));
            }
            statement = connection.prepareStatement(strings[26]);
            statement.setString(1, key.name);
            statement.setString(2, key.algorithm());
            statement.setInt(3, key.length());
            statement.setObject(4, key.expirationDate(), Types.BIGINT);
            statement.setString(5, StringUtils2.nullToDefault(key.ring.getPublicKey().getFingerprint(), ""));
            statement.setString(6, key.domain);
            statement.setBytes(7, encodeKeyRing(key.ring));
            statement.executeUpdate();
            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(), true, false, false, true,
                    StringUtils2.nullToDefault(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    @Override
    public PgpKeySummary removeKey(PgpPublicKey key) throws ProcessingException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[19]);
            statement.setBytes(1, encodeKeyRing(key.ring));
            statement.setString(2, key.name);
            statement.executeUpdate();
            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(), true, false, false, true,
                    StringUtils2.nullToDefault(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    @Override
    public void deleteKeyByName(String identifier) throws ProcessingException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[7]);
            statement.setString(1, identifier);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    @Override
    public void deleteKeyRecord(String keyId) throws ProcessingException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[11]);
            statement.setString(1, keyId);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    private boolean exists(String name, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement(strings[4]);
            statement.setString(1, name.toUpperCase());
            rs = statement.executeQuery();
            boolean next = rs.next();
            return next;
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement);
        }
    }

    private PgpKeySummary toSummary(ResultSet rs) throws Exception {
        String name = rs.getString(strings[9]);
        String algorithm = rs.getString(strings[22]);
        int length = rs.getInt(strings[5]);
        Long expirationDate = rs.getLong(strings[6]);
        if (rs.wasNull()) {
            expirationDate = null;
        }
        String fingerprint = rs.getString(strings[17]);
        String domain = rs.getString(strings[35]);
        return new PgpKeySummary(name, algorithm, length, expirationDate, true, false, false, true, fingerprint, domain);
    }

    private PgpPublicKey toPublicKey(ResultSet rs) throws Exception {
        String name = rs.getString(strings[23]);
        byte[] bytes = rs.getBytes(strings[33]);
        String domain = rs.getString(strings[14]);
        PGPPublicKeyRing ring = parseKeyRing(bytes);
        return new PgpPublicKey(name, ring, domain);
    }

    private PGPPublicKeyRing parseKeyRing(byte[] bytes) throws Exception {
        return new PGPPublicKeyRing(new ByteArrayInputStream(bytes),
                new JcaKeyFingerprintCalculator().setProvider(SecurityProviders.provider()));
    }

    private byte[] encodeKeyRing(PGPPublicKeyRing ring) throws Exception {
        return ring.getEncoded();
    }

    private void deleteExpiredKey(PgpPublicKey key) throws ProcessingException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[15]);
            statement.setObject(1, key.expirationDate(), Types.BIGINT);
            statement.setString(2, key.name);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    private static final String[] strings;

    // Decodes the packed string table used for queries and column names.
    static {
        String[] decode = new String[36];
        int readCount = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\u008b';
        int position = -1;
        int key = 21;
        boolean secondPart = false;
        while (true) {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decode[readCount++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            length = packed.length();
            chunkLength = '\u000e';
            position = -1;
            key = 26;
        }
        strings = decode;
    }
}
