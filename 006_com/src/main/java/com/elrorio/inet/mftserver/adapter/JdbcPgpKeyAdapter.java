package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.SecretKeyStore;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Base64Codec2;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.WrappedException;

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

import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class JdbcPgpKeyAdapter extends JdbcRepository implements SecretKeyStore {
    private static final String[] strings;

    // Decodes the class's string table: length-prefixed segments, each char XORed with a block key and a 7-entry mask.
    static {
        String[] decoded = new String[38];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = 'H';
        int index = -1;
        outer:
        while (true) {
            int key = 69;
            String segment = encoded.substring(++index, index + segmentLength);
            int pass = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 60;
                            break;
                        case 1:
                            mask = 72;
                            break;
                        case 2:
                            mask = 114;
                            break;
                        case 3:
                            mask = 2;
                            break;
                        case 4:
                            mask = 109;
                            break;
                        case 5:
                            mask = 27;
                            break;
                        default:
                            mask = 66;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                decoded[count++] = value;
                index += segmentLength;
                if (pass == 0) {
                    if (index < length) {
                        segmentLength = encoded.charAt(index);
                    } else {
                        break outer;
                    }
                } else {
                    if (index < length) {
                        segmentLength = encoded.charAt(index);
                        continue outer;
                    }
                    encoded = "";
                    length = encoded.length();
                    segmentLength = 'l';
                    index = -1;
                }
                key = 125;
                segment = encoded.substring(++index, index + segmentLength);
                pass = 0;
            }
        }
        strings = decoded;
    }

    public JdbcPgpKeyAdapter(DataSource pooledDataSource) {
        super(pooledDataSource, strings[9], strings[8]);
    }

    @Override
    public void checkTable() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet results = null;

        try {
            connection = getConnection();

            statement = connection.createStatement();
            results = statement.executeQuery(strings[27]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(results, statement, connection);
        }
    }

    public void deleteAll() throws WrappedException {
        Connection connection = null;

        try {
            connection = getConnection();
            clearTable(connection, strings[30], strings[26]);
            clearTable(connection, strings[10], strings[0]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    public void purgeExpired() throws WrappedException {
        List<PgpSecretKey> keys = findAllKeys();
        boolean stop = JdbcRepository.stopFlag();

        Iterator iterator = keys.iterator();

        while(iterator.hasNext()) {
            PgpSecretKey key = (PgpSecretKey) iterator.next();
            deleteExpiredKey(key);

            if (stop) {
                break;
            }
        }

    }

    public void copyTo(JdbcPgpKeyAdapter adapter) throws WrappedException {
        Connection mine = null;
        Connection theirs = null;

        Statement mineStatement = null;
        PreparedStatement theirsStatement = null;

        ResultSet rs = null;

        boolean stop = JdbcRepository.stopFlag();

        try {
            mine = getConnection();
            theirs = adapter.getConnection();

            theirs.setAutoCommit(false);

            mineStatement = mine.createStatement();
            rs = mineStatement.executeQuery(strings[36]);

            while(rs.next()) {
                theirsStatement = theirs.prepareStatement(strings[13]);
                try {
                    theirsStatement.setString(1, rs.getString(strings[5]));
                    theirsStatement.setString(2, rs.getString(strings[28]));
                    theirsStatement.setInt(3, rs.getInt(strings[25]));
                    theirsStatement.setObject(4, rs.getString(strings[29]), Types.BIGINT);
                    theirsStatement.setString(5, rs.getString(strings[23]));
                    theirsStatement.setString(6, rs.getString(strings[22]));
                    theirsStatement.setBytes(7, rs.getBytes(strings[20]));

                    theirsStatement.executeUpdate();
                } finally {
                    ResourceCloser.close(theirsStatement);
                }

                if (stop) {
                    return;
                }
            }

            theirs.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, mineStatement, mine);
            ResourceCloser.close(theirs);
        }
    }

    @Override
    public List<PgpKeySummary> findAllSummaries() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet results = null;

        boolean stop = JdbcRepository.stopFlag();

        try {
            connection = getConnection();

            statement = connection.createStatement();
            results = statement.executeQuery(strings[17]);

            List mapped = new LinkedList();

            while(results.next()) {
                PgpKeySummary summary = mapSummary(results);

                if (stop) {
                    return mapped;
                }

                mapped.add(summary);
            }

            return mapped;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(results, statement, connection);
        }
    }

    @Override
    public Page<PgpKeySummary> findPage(PageRequest page) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;

        boolean stop = JdbcRepository.stopFlag();

        try {
            connection = getConnection();

            SelectionStatement selectionStatement = SelectionBuilder.build(page);
            int total = countMatching(selectionStatement, connection);

            String pageStatement = strings[14] + selectionStatement.filterStatement() + selectionStatement.orderStatement();
            statement = connection.prepareStatement(pageStatement, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            selectionStatement.setup(statement, 1);

            results = statement.executeQuery();
            results.absolute(page.recordIndex);

            List mapped = new LinkedList();

            int i = 0;

            while(i < page.count && results.next()) {
                PgpKeySummary summary = mapSummary(results);

                mapped.add(summary);
                ++i;
                if (stop) {
                    break;
                }
            }

            return new Page<>(page.recordIndex, total, mapped);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(results, statement, connection);
        }
    }

    @Override
    public PgpKeySummary findSummaryByName(String keyName) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[32]);
            statement.setString(1, keyName);

            results = statement.executeQuery();

            if (!results.next()) {
                throw new ObjectNotFoundException(String.format(strings[6], keyName));
            }

            return mapSummary(results);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(results, statement, connection);
        }
    }

    @Override
    public List<PgpSecretKey> findAllKeys() throws WrappedException {
        Connection connection = null;
        boolean stop = JdbcRepository.stopFlag();

        Statement statement = null;
        ResultSet results = null;

        try {
            connection = getConnection();

            statement = connection.createStatement();
            results = statement.executeQuery(strings[1]);

            List<PgpSecretKey> keys = new LinkedList();

            while (results.next()) {
                PgpSecretKey key = mapKey(results);

                if (stop) {
                    return keys;
                }
                keys.add(key);
            }

            return keys;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(results, statement, connection);
        }
    }

    @Override
    public PgpSecretKey findKeyByName(String keyName) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[24]);
            statement.setString(1, keyName);

            results = statement.executeQuery();

            if (!results.next()) {
                throw new ObjectNotFoundException(String.format(strings[12], keyName));
            }

            return mapKey(results);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(results, statement, connection);
        }
    }

    @Override
    public PgpKeySummary insertKey(PgpSecretKey key) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();

            if (existsByName(key.name, connection)) {
                throw new AlreadyExistsException(String.format(strings[15], key.name));
            }

            statement = connection.prepareStatement(strings[11]);

            statement.setString(1, key.name);
            statement.setString(2, key.algorithm());
            statement.setInt(3, key.length());
            statement.setObject(4, key.expirationDate(), Types.BIGINT);
            statement.setString(5, Base64Codec2.encode(key.ring.getPublicKey().getFingerprint(), ""));
            statement.setString(6, key.domain);
            statement.setBytes(7, encodeRing(key.ring));

            statement.executeUpdate();

            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(), true, true, true, true,
                    Base64Codec2.encode(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public PgpKeySummary updateKey(PgpSecretKey key) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();

            statement = connection.prepareStatement(strings[33]);

            statement.setString(1, key.algorithm());
            statement.setInt(2, key.length());
            statement.setObject(3, key.expirationDate(), Types.BIGINT);
            statement.setString(4, Base64Codec2.encode(key.ring.getPublicKey().getFingerprint(), ""));
            statement.setString(5, key.domain);
            statement.setBytes(6, encodeRing(key.ring));
            statement.setString(7, key.name);

            statement.executeUpdate();

            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(), true, true, true, true,
                    Base64Codec2.encode(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void deleteByName(String keyName) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[2]);
            statement.setString(1, keyName);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void deleteByOwner(String owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();

            statement = connection.prepareStatement(strings[37]);
            statement.setString(1, owner);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    private boolean existsByName(String fileName, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet results = null;

        try {
            statement = connection.prepareStatement(strings[18]);
            statement.setString(1, fileName.toUpperCase());
            results = statement.executeQuery();
            return results.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(results, statement);
        }
    }

    private int countMatching(SelectionStatement statement, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet results = null;

        int count;
        try {
            stmt = connection.prepareStatement(strings[19] + statement.filterStatement());
            statement.setup(stmt, 1);
            results = stmt.executeQuery();

            try {
                if (!results.next()) {
                    return 0;
                }

                count = results.getInt(1);
            } catch (Exception e) {
                throw e;
            }
        } finally {
            ResourceCloser.close(results, stmt);
        }

        return count;
    }

    private PgpKeySummary mapSummary(ResultSet results) throws Exception {
        String name = results.getString(strings[34]);
        String algorithm = results.getString(strings[35]);
        int keySize = results.getInt(strings[3]);

        Long expirationDate = results.getLong(strings[31]);
        if (results.wasNull()) {
            expirationDate = null;
        }

        String fingerprint = results.getString(strings[21]);
        String domain = results.getString(strings[16]);

        return new PgpKeySummary(name, algorithm, keySize, expirationDate, true, true, true, true, fingerprint, domain);
    }

    private PgpSecretKey mapKey(ResultSet results) throws Exception {
        String name = results.getString(strings[5]);
        byte[] encodedRing = results.getBytes(strings[4]);
        String domain = results.getString(strings[22]);
        PGPSecretKeyRing ring = parseRing(encodedRing);

        return new PgpSecretKey(name, ring, domain);
    }

    private PGPSecretKeyRing parseRing(byte[] encodedRing) throws Exception {
        return new PGPSecretKeyRing(new ByteArrayInputStream(encodedRing),
                new JcaKeyFingerprintCalculator().setProvider(ProviderSource.getProvider()));
    }

    private byte[] encodeRing(PGPSecretKeyRing ring) throws Exception {
        return ring.getEncoded();
    }

    private void deleteExpiredKey(PgpSecretKey key) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[7]);
            statement.setObject(1, key.expirationDate(), Types.BIGINT);
            statement.setString(2, key.name);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }
}
