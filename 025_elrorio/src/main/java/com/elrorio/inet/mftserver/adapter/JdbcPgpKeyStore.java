package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileBatch;
import com.elrorio.inet.mftserver.operation.key.PgpKeyStore;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.HexFormatter;
import com.elrorio.util.WrappedException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.NotFoundException;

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

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class JdbcPgpKeyStore extends JdbcRepository implements PgpKeyStore {
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[36];
        int index = 0;
        String source = "";
        int length = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        outer:
        while (true) {
            int key = 45;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int n = 0;
                // XOR every character with the key and a 7-step rotating mask
                do {
                    int mask;
                    switch (n % 7) {
                        case 0:
                            mask = 43;
                            break;
                        case 1:
                            mask = 88;
                            break;
                        case 2:
                            mask = 52;
                            break;
                        case 3:
                            mask = 17;
                            break;
                        case 4:
                            mask = 75;
                            break;
                        case 5:
                            mask = 61;
                            break;
                        default:
                            mask = 76;
                            break;
                    }
                    chars[n] = (char) (chars[n] ^ (key ^ mask));
                    n++;
                } while (n < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = source.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = source.charAt(position);
                            continue outer;
                        }
                        source = "";
                        length = "".length();
                        chunkLength = '"';
                        position = -1;
                        break;
                }
                key = 10;
                position++;
                chunk = source.substring(position, position + chunkLength);
                mode = 0;
            }
        }
        STRINGS = decoded;
    }

    public JdbcPgpKeyStore(DataSource dataSource) {
        super(dataSource, STRINGS[2], STRINGS[4]);
    }

    @Override
    public void verifyConnection() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(STRINGS[15]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    public void createTables() throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            createTableIfAbsent(connection, STRINGS[19], STRINGS[28]);
            createTableIfAbsent(connection, STRINGS[29], STRINGS[23]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    public void updateExpirations() throws WrappedException {
        List<PgpPublicKey> keys = this.listPublicKeys();
        String[] flags = FileBatch.getFlags();
        Iterator<PgpPublicKey> iterator = keys.iterator();
        while (iterator.hasNext()) {
            this.updateExpiration(iterator.next());
            if (flags != null) {
                break;
            }
        }
    }

    public void copyTo(JdbcPgpKeyStore other) throws WrappedException {
        Connection connection = null;
        String[] flags = FileBatch.getFlags();
        Connection otherConnection = null;
        Statement listKeysStatement = null;
        ResultSet resultSet = null;
        try {
            try {
                connection = getConnection();
                otherConnection = other.getConnection();
                otherConnection.setAutoCommit(false);
                listKeysStatement = connection.createStatement();
                resultSet = listKeysStatement.executeQuery(STRINGS[20]);
                while (resultSet.next()) {
                    PreparedStatement targetStatement = otherConnection.prepareStatement(STRINGS[22]);
                    try {
                        targetStatement.setString(1, resultSet.getString(STRINGS[14]));
                        targetStatement.setString(2, resultSet.getString(STRINGS[8]));
                        targetStatement.setInt(3, resultSet.getInt(STRINGS[16]));
                        targetStatement.setObject(4, resultSet.getString(STRINGS[5]), Types.BIGINT);
                        targetStatement.setString(5, resultSet.getString(STRINGS[0]));
                        targetStatement.setString(6, resultSet.getString(STRINGS[12]));
                        targetStatement.setBytes(7, resultSet.getBytes(STRINGS[10]));
                        targetStatement.executeUpdate();
                    } finally {
                        ResourceCloser.close(targetStatement);
                    }
                    if (flags != null) {
                        return;
                    }
                }
                otherConnection.commit();
            } catch (Throwable e) {
                throw WrappedException.wrap(e);
            }
        } catch (Throwable e) {
            ResourceCloser.close(resultSet, listKeysStatement, connection);
            ResourceCloser.close(otherConnection);
            throw e;
        }
        ResourceCloser.close(resultSet, listKeysStatement, connection);
        ResourceCloser.close(otherConnection);
    }

    @Override
    public List<PgpKeySummary> listKeySummaries() throws WrappedException {
        Connection connection = null;
        String[] flags = FileBatch.getFlags();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(STRINGS[9]);

            List<PgpKeySummary> result = new LinkedList<PgpKeySummary>();
            while (resultSet.next()) {
                PgpKeySummary summary = readKeySummary(resultSet);
                if (flags != null) {
                    return result;
                }
                result.add(summary);
            }

            return result;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public PgpKeySummary getKeySummary(String keyName) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[35]);
            statement.setString(1, keyName);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return this.readKeySummary(resultSet);
            } else {
                throw new NotFoundException(String.format(STRINGS[24], keyName));
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public List<PgpPublicKey> listPublicKeys() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        String[] flags = FileBatch.getFlags();
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(STRINGS[17]);

            List<PgpPublicKey> result = new LinkedList<PgpPublicKey>();
            while (resultSet.next()) {
                PgpPublicKey key = this.readPublicKey(resultSet);
                if (flags != null) {
                    return result;
                }
                result.add(key);
            }

            return result;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public PgpPublicKey getPublicKey(String keyName) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[1]);
            statement.setString(1, keyName);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return this.readPublicKey(resultSet);
            } else {
                throw new NotFoundException(String.format(STRINGS[6], keyName));
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public PgpKeySummary insertKey(PgpPublicKey k) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            if (this.keyExists(k.name, connection)) {
                throw new AlreadyExistsException(String.format(STRINGS[34], k.name));
            }
            statement = connection.prepareStatement(STRINGS[25]);
            statement.setString(1, k.name);
            statement.setString(2, k.algorithm());
            statement.setInt(3, k.length());
            statement.setObject(4, k.expirationDate(), Types.BIGINT);
            statement.setString(5, HexFormatter.format(k.ring.getPublicKey().getFingerprint(), ""));
            statement.setString(6, k.domain);
            statement.setBytes(7, encodeKeyRing(k.ring));
            statement.executeUpdate();

            return new PgpKeySummary(k.name, k.algorithm(), k.length(), k.expirationDate(), true, false, false, true,
                    HexFormatter.format(k.ring.getPublicKey().getFingerprint(), ""), k.domain);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public PgpKeySummary deleteKey(PgpPublicKey k) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[7]);
            statement.setBytes(1, encodeKeyRing(k.ring));
            statement.setString(2, k.name);
            statement.executeUpdate();

            return new PgpKeySummary(k.name, k.algorithm(), k.length(), k.expirationDate(), true, false, false, true,
                    HexFormatter.format(k.ring.getPublicKey().getFingerprint(), ""), k.domain);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void deleteKeysByName(String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[11]);
            statement.setString(1, name);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void deleteKeysByOwner(String owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[27]);
            statement.setString(1, owner);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    private boolean keyExists(String name, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(STRINGS[32]);
            statement.setString(1, name.toUpperCase());
            resultSet = statement.executeQuery();
            boolean exists = resultSet.next();
            return exists;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement);
        }
    }

    private PgpKeySummary readKeySummary(ResultSet resultSet) throws Exception {
        String keyName = resultSet.getString(STRINGS[26]);
        String algorithm = resultSet.getString(STRINGS[13]);
        int length = resultSet.getInt(STRINGS[31]);
        Long expirationDate = resultSet.getLong(STRINGS[33]);
        if (resultSet.wasNull()) {
            expirationDate = null;
        }
        boolean isExpirationDateObtained = true;
        boolean isExpirationSet = false;
        boolean isAlgorithmChecked = false;
        boolean isAlgorithmValid = true;
        String fingerprint = resultSet.getString(STRINGS[18]);
        String domain = resultSet.getString(STRINGS[3]);
        PgpKeySummary result = new PgpKeySummary(keyName, algorithm, length, expirationDate, isExpirationDateObtained, isExpirationSet, isAlgorithmChecked, isAlgorithmValid, fingerprint, domain);
        return result;
    }

    private PgpPublicKey readPublicKey(ResultSet resultSet) throws Exception {
        String name = resultSet.getString(STRINGS[14]);
        byte[] keyBytes = resultSet.getBytes(STRINGS[30]);
        String domain = resultSet.getString(STRINGS[12]);
        PGPPublicKeyRing keyRing = parseKeyRing(keyBytes);
        PgpPublicKey result = new PgpPublicKey(name, keyRing, domain);
        return result;
    }

    private PGPPublicKeyRing parseKeyRing(byte[] keyBytes) throws Exception {
        PGPPublicKeyRing pgpPublicKeyRing = new PGPPublicKeyRing(new ByteArrayInputStream(keyBytes), new JcaKeyFingerprintCalculator().setProvider(CryptoProviders.get()));
        return pgpPublicKeyRing;
    }

    private byte[] encodeKeyRing(PGPPublicKeyRing ring) throws Exception {
        return ring.getEncoded();
    }

    private void updateExpiration(PgpPublicKey k) throws WrappedException {
        Connection connection = null;
        PreparedStatement zeroKeyStatement = null;
        try {
            connection = getConnection();
            zeroKeyStatement = connection.prepareStatement(STRINGS[21]);
            zeroKeyStatement.setObject(1, k.expirationDate(), Types.BIGINT);
            zeroKeyStatement.setString(2, k.name);
            zeroKeyStatement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(zeroKeyStatement, connection);
        }
    }

    private static Throwable passThrough(Throwable throwable) {
        return throwable;
    }
}
