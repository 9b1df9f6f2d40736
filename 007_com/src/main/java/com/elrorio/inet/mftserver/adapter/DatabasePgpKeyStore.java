package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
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

import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class DatabasePgpKeyStore extends JdbcRepository implements PgpKeyStore {


    public DatabasePgpKeyStore(DataSource dataSource) {
        super(dataSource, strings[8], strings[14]);
    }


    @Override
    public void checkConnection() throws UtilException {
        Connection conn = null;
        Statement statement = null;
        ResultSet recordSet = null;
        try {
            conn = getConnection();
            statement = conn.createStatement();
            recordSet = statement.executeQuery(strings[35]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(recordSet, statement, conn);
        }
    }


    public void createTables() throws UtilException {
        Connection conn = null;
        try {
            conn = getConnection();
            ensureTable(conn, strings[3], strings[29]);
            ensureTable(conn, strings[21], strings[5]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(conn);
        }
    }


    public void refreshExpirations() throws UtilException {
        List<PgpSecretKey> keys = listKeys();

        Parameters[] flags = JdbcRepository.getFlags();

        for (PgpSecretKey key : keys) {
            updateExpiration(key);

            if (flags != null)
                return;
        }
    }


    public void copyKeysTo(DatabasePgpKeyStore destinationStore) throws UtilException {
        Connection sourceConn = null, destinationConn = null;
        Statement selectLock = null;
        ResultSet recordSet = null;

        Parameters[] flags = JdbcRepository.getFlags();
        try {
            sourceConn = getConnection();
            destinationConn = destinationStore.getConnection();
            destinationConn.setAutoCommit(false);
            selectLock = sourceConn.createStatement();
            recordSet = selectLock.executeQuery(strings[24]);
            while (recordSet.next()) {
                PreparedStatement insert = destinationConn.prepareStatement(strings[18]);
                try {
                    insert.setString(1, recordSet.getString(strings[31]));
                    insert.setString(2, recordSet.getString(strings[9]));
                    insert.setInt(3, recordSet.getInt(strings[10]));
                    insert.setObject(4, recordSet.getString(strings[33]), Types.BIGINT);
                    insert.setString(5, recordSet.getString(strings[32]));
                    insert.setString(6, recordSet.getString(strings[7]));
                    insert.setBytes(7, recordSet.getBytes(strings[25]));
                    insert.executeUpdate();
                } finally {
                    JdbcUtil.close(insert);
                }

                if (flags != null)
                    return;
            }

            destinationConn.commit();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(recordSet, selectLock, sourceConn);
            JdbcUtil.close(destinationConn);
        }

    }


    @Override
    public List<PgpKeySummary> listSummaries() throws UtilException {
        Connection conn = null;

        Parameters[] flags = JdbcRepository.getFlags();

        Statement select = null;
        ResultSet recordSet = null;
        try {
            conn = getConnection();
            select = conn.createStatement();
            recordSet = select.executeQuery(strings[16]);
            List<PgpKeySummary> summaries = new LinkedList<PgpKeySummary>();
            while (recordSet.next()) {
                PgpKeySummary summary = readSummary(recordSet);

                if (flags != null)
                    return summaries;

                summaries.add(summary);
            }

            return summaries;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(recordSet, select, conn);
        }
    }


    @Override
    public PgpKeySummary findSummary(String name) throws UtilException {
        Connection conn = null;
        PreparedStatement select = null;
        ResultSet summaries = null;
        try {
            conn = getConnection();
            select = conn.prepareStatement(strings[28]);
            select.setString(1, name);
            summaries = select.executeQuery();
            try {
                if (!summaries.next()) {
                    final Object[] oArr = new Object[1];

                    oArr[0] = name;
                    final String sFormat = strings[34];
                    throw new NotFoundException2(String.format(sFormat, oArr));
                }
            } catch (Throwable t) {
                throw passThrough(t);
            }
            return readSummary(summaries);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(summaries, select, conn);
        }
    }


    @Override
    public List<PgpSecretKey> listKeys() throws UtilException {
        Connection sourceConn = null;
        Parameters[] flags = JdbcRepository.getFlags();
        Statement selectLock = null;
        ResultSet recordSet = null;
        try {
            sourceConn = getConnection();
            selectLock = sourceConn.createStatement();
            recordSet = selectLock.executeQuery(strings[13]);
            List<PgpSecretKey> keys = new LinkedList<PgpSecretKey>();
            while (recordSet.next()) {
                PgpSecretKey key = readKey(recordSet);

                if (flags != null)
                    return keys;

                keys.add(key);
            }

            return keys;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(recordSet, selectLock, sourceConn);
        }
    }


    @Override
    public PgpSecretKey findKey(String name) throws UtilException {
        Connection conn = null;
        PreparedStatement selectKeyLock = null;
        ResultSet recordSet = null;
        try {
            conn = getConnection();
            selectKeyLock = conn.prepareStatement(strings[6]);
            selectKeyLock.setString(1, name);
            recordSet = selectKeyLock.executeQuery();
            try {
                if (!recordSet.next()) {
                    final Object[] oArr = new Object[1];

                    oArr[0] = name;
                    final String sFormat = strings[17];
                    throw new NotFoundException2(String.format(sFormat, oArr));
                }
            } catch (Throwable t) {
                throw passThrough(t);
            }
            return readKey(recordSet);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(recordSet, selectKeyLock, conn);
        }
    }


    @Override
    public PgpKeySummary addKey(PgpSecretKey key) throws UtilException {
        Connection conn = null;
        PreparedStatement insert = null;
        try {
            conn = getConnection();
            try {
                if (keyExists(key.name, conn))
                    throw new DefaultUtilException(String.format(strings[22], key.name));
            } catch (Throwable t) {
                throw passThrough(t);
            }
            insert = conn.prepareStatement(strings[2]);
            insert.setString(1, key.name);
            insert.setString(2, key.algorithm());
            insert.setInt(3, key.length());
            insert.setObject(4, key.expirationDate(), Types.BIGINT);
            insert.setString(5, ByteFormat.format(key.ring.getPublicKey().getFingerprint(), ""));
            insert.setString(6, key.domain);
            insert.setBytes(7, encodeRing(key.ring));
            insert.executeUpdate();
            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(), true, true, true, true, ByteFormat.format(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(insert, conn);
        }
    }


    @Override
    public PgpKeySummary updateKey(PgpSecretKey key) throws UtilException {
        Connection conn = null;
        PreparedStatement update = null;
        try {
            conn = getConnection();
            update = conn.prepareStatement(strings[26]);
            update.setString(1, key.algorithm());
            update.setInt(2, key.length());
            update.setObject(3, key.expirationDate(), Types.BIGINT);
            update.setString(4, ByteFormat.format(key.ring.getPublicKey().getFingerprint(), ""));
            update.setString(5, key.domain);
            update.setBytes(6, encodeRing(key.ring));
            update.setString(7, key.name);
            update.executeUpdate();
            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(), true, true, true, true, ByteFormat.format(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(update, conn);
        }
    }


    @Override
    public void deleteKey(String name) throws UtilException {
        Connection conn = null;
        PreparedStatement update = null;
        try {
            conn = getConnection();
            update = conn.prepareStatement(strings[11]);
            update.setString(1, name);
            update.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(update, conn);
        }
    }


    @Override
    public void purgeKey(String name) throws UtilException {
        Connection conn = null;
        PreparedStatement delete = null;
        try {
            conn = getConnection();
            delete = conn.prepareStatement(strings[0]);
            delete.setString(1, name);
            delete.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(delete, conn);
        }
    }


    private boolean keyExists(String name, Connection conn) throws Exception {
        PreparedStatement select = null;
        ResultSet recordSet = null;
        try {
            select = conn.prepareStatement(strings[12]);
            select.setString(1, name.toUpperCase());
            recordSet = select.executeQuery();
            return recordSet.next();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(recordSet, select);
        }
    }


    private PgpKeySummary readSummary(ResultSet recordSet) throws Exception {
        String name = recordSet.getString(strings[31]);
        String algorithm = recordSet.getString(strings[19]);
        int length = recordSet.getInt(strings[4]);

        Long exprDate = recordSet.getLong(strings[30]);
        if (recordSet.wasNull())
            exprDate = null;

        String fingerprint = recordSet.getString(strings[15]);
        String domain = recordSet.getString(strings[7]);
        return new PgpKeySummary(name, algorithm, length, exprDate, true, true, true, true, fingerprint, domain);
    }

    private PgpSecretKey readKey(ResultSet recordSet) throws Exception {
        String name = recordSet.getString(strings[1]);
        byte[] ringData = recordSet.getBytes(strings[20]);
        String domain = recordSet.getString(strings[23]);
        PGPSecretKeyRing ring = parseRing(ringData);
        return new PgpSecretKey(name, ring, domain);
    }

    private PGPSecretKeyRing parseRing(byte[] data) throws Exception {
        PGPSecretKeyRing ring = new PGPSecretKeyRing(new ByteArrayInputStream(data), new JcaKeyFingerprintCalculator().setProvider(CryptoProviders.getProvider()));
        return ring;
    }

    private byte[] encodeRing(PGPSecretKeyRing ring) throws Exception {
        return ring.getEncoded();
    }


    private void updateExpiration(PgpSecretKey key) throws UtilException {
        Connection conn = null;
        PreparedStatement preparedstatement = null;
        try {
            conn = getConnection();
            preparedstatement = conn.prepareStatement(strings[27]);
            preparedstatement.setObject(1, key.expirationDate(), Types.BIGINT);
            preparedstatement.setString(2, key.name);
            preparedstatement.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(preparedstatement, conn);
        }
    }

    private static Throwable passThrough(Throwable throwable) {
        return throwable;
    }

    private static final String[] strings;

    // Decodes the string table: two length-prefixed chunks, each XOR-masked with its own key.
    static {
        int i = 0;
        String[] decryptedStrings = new String[36];

        String str = "";
        int paramString = "".length();
        int n = '4';
        int j = -1;
        int key = 78;
        boolean secondChunk = false;
        while (true) {
            j++;
            String str1 = str.substring(j, j + n);

            char[] arrayOfChar = str1.toCharArray();
            int m = 0;
            do {
                int mask;
                switch (m % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                arrayOfChar[m] = (char) (arrayOfChar[m] ^ (key ^ mask));
                m++;
            } while (m < arrayOfChar.length);

            decryptedStrings[(i++)] = new String(arrayOfChar).intern();
            if ((j += n) < paramString) {
                n = str.charAt(j);
                continue;
            }
            if (secondChunk) {
                break;
            }

            str = "";
            paramString = "".length();
            n = '\u0017';
            j = -1;
            key = 35;
            secondChunk = true;
        }

        strings = decryptedStrings;
    }

}
