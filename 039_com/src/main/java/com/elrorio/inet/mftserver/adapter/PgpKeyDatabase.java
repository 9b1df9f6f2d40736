package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.key.PgpKeyStore;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Closer;
import com.elrorio.util.HexCodec;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException2;

public class PgpKeyDatabase extends JdbcRepository implements PgpKeyStore {

    public PgpKeyDatabase(DataSource dataSource) {
        super(dataSource, strings[8], strings[13]);
    }

    @Override
    public void purge() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[14]);

        } catch (Exception e) {
            throw WrappedException.wrap(e);

        } finally {
            Closer.closeQuietly(rs, statement, connection);
        }
    }

    public void copyTo(PgpKeyDatabase to) throws WrappedException {
        Connection connection = null;
        Connection toConnection = null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            toConnection = to.getConnection();
            toConnection.setAutoCommit(false);

            statement = connection.createStatement();
            rs = statement.executeQuery(strings[17]);

            while (rs.next()) {
                PreparedStatement insert = toConnection.prepareStatement(strings[20]);

                try {
                    insert.setString(1, rs.getString(strings[0]));
                    insert.setString(2, rs.getString(strings[15]));
                    insert.setInt(3, rs.getInt(strings[1]));
                    insert.setString(4, rs.getString(strings[6]));
                    insert.setBytes(5, rs.getBytes(strings[18]));

                    insert.executeUpdate();
                } finally {
                    Closer.closeQuietly(insert);
                }
            }

            toConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);

        } finally {
            Closer.closeQuietly(rs, statement, connection);
            Closer.closeQuietly(toConnection);
        }
    }


    @Override
    public List<PgpKeySummary> listSummaries() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[9]);

            List<PgpKeySummary> summaries = new LinkedList<>();
            while (rs.next()) {
                summaries.add(toSummary(rs));
            }

            return summaries;

        } catch (Throwable e) {
            throw WrappedException.wrap(e);

        } finally {
            Closer.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public PgpKeySummary findSummary(String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[11]);

            statement.setString(1, name);

            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException2();
            }

            return toSummary(rs);

        } catch (Throwable e) {
            throw WrappedException.wrap(e);

        } finally {
            Closer.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public List<PgpSecretKey> listSecretKeys() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[12]);

            List<PgpSecretKey> keys = new LinkedList<>();
            while (rs.next()) {
                keys.add(toSecretKey(rs));
            }

            return keys;

        } catch (Throwable e) {
            throw WrappedException.wrap(e);

        } finally {
            Closer.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public PgpSecretKey findSecretKey(String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[16]);

            statement.setString(1, name);

            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException2();
            }

            return toSecretKey(rs);

        } catch (Throwable e) {
            throw WrappedException.wrap(e);

        } finally {
            Closer.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public PgpKeySummary addKey(PgpSecretKey key) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();

            if (exists(key.name, connection)) {
                throw new AlreadyExistsException(String.format(strings[22], key.name));
            }

            statement = connection.prepareStatement(strings[2]);
            statement.setString(1, key.name);
            statement.setString(2, key.algorithm());
            statement.setInt(3, key.length());
            statement.setString(4, HexCodec.toHex(key.ring.getPublicKey().getFingerprint(), ""));
            statement.setBytes(5, encodeRing(key.ring));

            statement.executeUpdate();

            return new PgpKeySummary(key.name, key.algorithm(), key.length(), true, true, true, true, HexCodec.toHex(key.ring.getPublicKey().getFingerprint(), ""));

        } catch (Throwable e) {
            throw WrappedException.wrap(e);

        } finally {
            Closer.closeQuietly(statement, connection);
        }
    }

    @Override
    public void deleteKey(String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[10]);

            statement.setString(1, name);

            statement.executeUpdate();

        } catch (Throwable e) {
            throw WrappedException.wrap(e);

        } finally {
            Closer.closeQuietly(statement, connection);
        }
    }

    private boolean exists(String name, Connection connection) throws Exception {
        ResultSet rs = null;
        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement(strings[5]);

            statement.setString(1, name.toUpperCase());

            rs = statement.executeQuery();
            return rs.next();

        } catch (Throwable e) {
            throw WrappedException.wrap(e);

        } finally {
            Closer.closeQuietly(rs, statement);
        }
    }

    private PgpKeySummary toSummary(ResultSet rs) throws Exception {
        String name = rs.getString(strings[19]);
        String algorithm = rs.getString(strings[7]);
        int length = rs.getInt(strings[4]);
        String fingerprint = rs.getString(strings[21]);

        return new PgpKeySummary(name, algorithm, length, true, true, true, true, fingerprint);
    }

    private PgpSecretKey toSecretKey(ResultSet rs) throws Exception {
        String name = rs.getString(strings[19]);
        byte[] keyBytes = rs.getBytes(strings[3]);

        PGPSecretKeyRing keyRing = parseRing(keyBytes);

        return new PgpSecretKey(name, keyRing);
    }

    private PGPSecretKeyRing parseRing(byte[] keyBytes) throws Exception {
        return new PGPSecretKeyRing(new ByteArrayInputStream(keyBytes), new JcaKeyFingerprintCalculator());
    }

    private byte[] encodeRing(PGPSecretKeyRing ring) throws Exception {
        return ring.getEncoded();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[23];
        int count = 0;

        // Two packed blocks; each entry is preceded by its length and masked with the block's base XOR a 7-step key
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 4;
        int pos = -1;
        int base = 65;
        boolean lastBlock = false;

        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();

            for (int index = 0; index < chars.length; index++)
                chars[index] ^= base ^ (index % 7 != 0 ? index % 7 != 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7 != 4 ? index % 7 != 5 ? 61 : 96 : 33 : 118 : 70 : 15 : 30);

            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }

            if (lastBlock) {
                strings = decoded;
                break;
            }

            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000b';
            pos = -1;
            base = 114;
            lastBlock = true;
        }
    }

}
