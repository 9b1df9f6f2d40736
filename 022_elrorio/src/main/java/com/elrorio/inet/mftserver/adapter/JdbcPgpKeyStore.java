package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.key.KeyRemover;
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
import com.elrorio.util.FlowGuard;
import com.elrorio.util.HexFormatter;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.ResourceCloser;

public class JdbcPgpKeyStore extends JdbcTable implements KeyRemover {

    private static final String[] queries;
    // Decodes two packed segments of length-prefixed, XOR-masked strings.
    static {
        String[] values = new String[23];
        int count = 0;
        String[] segments = { "", "" };
        int[] firstLengths = { ',', '\u0004' };
        int[] keys = { 32, 124 };
        int[] mask = { 39, 89, 82, 30, 83, 51, 29 };
        for (int segment = 0; segment < segments.length; segment++) {
            String packed = segments[segment];
            int length = packed.length();
            int chunkLength = firstLengths[segment];
            int index = -1;
            while (true) {
                index++;
                char[] chars = packed.substring(index, index + chunkLength).toCharArray();
                int pos = 0;
                do {
                    chars[pos] = (char) (chars[pos] ^ (keys[segment] ^ mask[pos % 7]));
                    pos++;
                } while (pos < chars.length);
                values[count++] = new String(chars).intern();
                index += chunkLength;
                if (index >= length) {
                    break;
                }
                chunkLength = packed.charAt(index);
            }
        }
        queries = values;
    }

    public JdbcPgpKeyStore(DataSource dataSource) {
        super(dataSource, queries[3], queries[20]);
    }

    @Override
    public void validate() throws FlowGuard  {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {

            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[22]);

        } catch (Exception e) {
            throw FlowGuard.toChecked(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection); }
    }

    public void migrateTo(JdbcPgpKeyStore pgpKeyStore) throws FlowGuard {
        Connection connection = null;
        Connection nextConn = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {

            connection = getConnection();
            nextConn = pgpKeyStore.getConnection();
            nextConn.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[1]);
            while (resultSet.next()) {
                PreparedStatement preparedStatement = nextConn.prepareStatement(queries[18]);
                try {
                    preparedStatement.setString(1, resultSet.getString(queries[8]));
                    preparedStatement.setString(2, resultSet.getString(queries[6]));
                    preparedStatement.setInt(3, resultSet.getInt(queries[17]));
                    preparedStatement.setString(4, resultSet.getString(queries[15]));
                    preparedStatement.setBytes(5, resultSet.getBytes(queries[5]));
                    preparedStatement.executeUpdate();
                } finally {
                    ResourceCloser.close(preparedStatement); }
            }
            nextConn.commit();

        } catch (Throwable throwable) {
            throw FlowGuard.toChecked(throwable);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
            ResourceCloser.close(nextConn); }
    }

    @Override
    public List<PgpKeySummary> listSummaries() throws FlowGuard {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {

            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[4]);
            List<PgpKeySummary> summaries = new LinkedList<PgpKeySummary>();
            while (resultSet.next()) {
                summaries.add(readSummary(resultSet));
            }
            return summaries;
        } catch (Throwable throwable) {
            throw FlowGuard.toChecked(throwable);
        } finally {
            ResourceCloser.close(resultSet, statement, connection); }
    }

    @Override
    public PgpKeySummary findSummary(String name) throws FlowGuard {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {

            connection = getConnection();
            preparedStatement = connection.prepareStatement(queries[14]);
            preparedStatement.setString(1, name);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                return readSummary(resultSet);
            } else throw new RecordNotFoundException();
        } catch (Throwable throwable) {
            throw FlowGuard.toChecked(throwable);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection); }
    }

    @Override
    public List<PgpSecretKey> listKeys() throws FlowGuard {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {

            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[0]);
            List<PgpSecretKey> keys = new LinkedList<PgpSecretKey>();
            while (resultSet.next()) {
                keys.add(readKey(resultSet));
            }
            return keys;
        } catch (Throwable throwable) {
            throw FlowGuard.toChecked(throwable);
        } finally {
            ResourceCloser.close(resultSet, statement, connection); }
    }

    @Override
    public PgpSecretKey findKey(String name) throws FlowGuard {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {

            connection = getConnection();
            preparedStatement = connection.prepareStatement(queries[2]);
            preparedStatement.setString(1, name);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                return readKey(resultSet);
            } else throw new RecordNotFoundException();
        } catch (Throwable throwable) {
            throw FlowGuard.toChecked(throwable);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection); }
    }

    @Override
    public PgpKeySummary insertKey(PgpSecretKey pgpSecretKey) throws FlowGuard {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {

            connection = getConnection();
            if (existsByName(pgpSecretKey.name, connection))
                throw new AlreadyExistsException(String.format(queries[19], pgpSecretKey.name));
            preparedStatement = connection.prepareStatement(queries[10]);
            preparedStatement.setString(1, pgpSecretKey.name);
            preparedStatement.setString(2, pgpSecretKey.algorithm());
            preparedStatement.setInt(3, pgpSecretKey.length());
            preparedStatement.setString(4, HexFormatter.toHex(pgpSecretKey.ring.getPublicKey().getFingerprint(), ""));
            preparedStatement.setBytes(5, encodeRing(pgpSecretKey.ring));
            preparedStatement.executeUpdate();
            return new PgpKeySummary(pgpSecretKey.name, pgpSecretKey.algorithm(), pgpSecretKey.length(), true, true, true, true, HexFormatter.toHex(pgpSecretKey.ring.getPublicKey().getFingerprint(), ""));
        } catch (Throwable throwable) {
            throw FlowGuard.toChecked(throwable);
        } finally {
            ResourceCloser.close(preparedStatement, connection); }
    }

    @Override
    public void deleteKey(String name) throws FlowGuard  {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {

            connection = getConnection();
            preparedStatement = connection.prepareStatement(queries[7]);
            preparedStatement.setString(1, name);
            preparedStatement.executeUpdate();

        } catch (Throwable throwable) {
            throw FlowGuard.toChecked(throwable);
        } finally {
            ResourceCloser.close(preparedStatement, connection); }
    }

    private boolean existsByName(String name, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(queries[11]);
            preparedStatement.setString(1, name.toUpperCase());
            resultSet = preparedStatement.executeQuery();
            return resultSet.next();
        } catch (Throwable throwable) {
            throw FlowGuard.toChecked(throwable);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement); }
    }

    private PgpKeySummary readSummary(ResultSet resultSet) throws Exception {
        String name = resultSet.getString(queries[21]);
        String algorithm = resultSet.getString(queries[12]);
        int length = resultSet.getInt(queries[16]);
        String fingerprint = resultSet.getString(queries[13]);
        return new PgpKeySummary(name, algorithm, length, true, true, true, true, fingerprint);
    } 

    private PgpSecretKey readKey(ResultSet resultSet) throws Exception {
        String name = resultSet.getString(queries[8]);
        PGPSecretKeyRing ring = parseRing(resultSet.getBytes(queries[9]));
        return new PgpSecretKey(name, ring);
    }

    private PGPSecretKeyRing parseRing(byte[] bytes) throws Exception {
        return new PGPSecretKeyRing(new ByteArrayInputStream(bytes), new JcaKeyFingerprintCalculator());
    }

    private byte[] encodeRing(PGPSecretKeyRing ring) throws Exception {
        return ring.getEncoded();
    }
}
