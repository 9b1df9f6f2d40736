package com.elrorio.inet.mftserver.adapter;

import com.elrorio.Digests;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.key.KeyOwner;
import com.elrorio.inet.mftserver.operation.key.PublicKeyStore;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.UtilException;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.PublicKeyCodec;
import com.elrorio.util.keystore.PublicKeyReader;

import java.security.PublicKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DbPublicKeyStore extends JdbcRepository implements PublicKeyStore {
    private static final String[] queries;
    static {
        // Decodes the encoded query and column name strings.
        String[] strings = new String[30];
        int count = 0;
        String data = "";
        int length = data.length();
        char size = '\u0004';
        int index = -1;
        int key = 14;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + size).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0: {
                        mask = 105;
                        break;
                    }
                    case 1: {
                        mask = 100;
                        break;
                    }
                    case 2: {
                        mask = 73;
                        break;
                    }
                    case 3: {
                        mask = 100;
                        break;
                    }
                    case 4: {
                        mask = 42;
                        break;
                    }
                    case 5: {
                        mask = 67;
                        break;
                    }
                    default: {
                        mask = 87;
                        break;
                    }
                }
                chars[i] = (char)(chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += size) < length) {
                size = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            size = 'm';
            index = -1;
            key = 100;
            lastBlock = true;
        }
        queries = strings;
    }

    public DbPublicKeyStore(DataSource dataSource) {
        super(dataSource, queries[10], queries[13]);
    }

    @Override
    public void clear() throws UtilException {
        ResultSet resultSet = null;
        Statement statement = null;
        Connection connection = null;
        try {
            connection = this.openConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[18]);
        }
        catch (Exception exception) {
            throw UtilException.wrap(exception);
        }
        finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    public void createSchema() throws UtilException {
        Connection connection = null;
        try {
            connection = this.openConnection();
            this.createTable(connection, queries[5], queries[8]);
            return;
        }
        catch (Exception exception) {
            throw UtilException.wrap(exception);
        }
        finally {
            JdbcUtil.close(connection);
        }
    }

    public void copyAllTo(DbPublicKeyStore dbPublicKeyStore) throws UtilException {
        Connection connection = null;
        Connection connection2 = null;
        Statement statement = null;
        ResultSet resultSet = null;
        Parameters[] parametersArray = getParameters();
        try {
            connection = this.openConnection();
            connection2 = dbPublicKeyStore.openConnection();
            connection2.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[4]);
            while (resultSet.next()) {
                PreparedStatement preparedStatement = connection2.prepareStatement(queries[28]);
                try {
                    preparedStatement.setString(1, resultSet.getString(queries[9]));
                    preparedStatement.setString(2, resultSet.getString(queries[3]));
                    preparedStatement.setString(3, resultSet.getString(queries[11]));
                    preparedStatement.setInt(4, resultSet.getInt(queries[1]));
                    preparedStatement.setString(5, resultSet.getString(queries[14]));
                    preparedStatement.setBytes(6, resultSet.getBytes(queries[0]));
                    preparedStatement.executeUpdate();
                }
                finally {
                    JdbcUtil.close(preparedStatement);
                }
                if (parametersArray != null) {
                    return;
                }
            }
            connection2.commit();
            return;
        }
        catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        }
        finally {
            JdbcUtil.close(resultSet, statement, connection);
            JdbcUtil.close(connection2);
        }
    }

    @Override
    public List<PublicKeySummary> listSummaries(KeyOwner keyOwner) throws UtilException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Connection connection = null;
        Parameters[] parametersArray = getParameters();
        try {
            connection = this.openConnection();
            preparedStatement = connection.prepareStatement(queries[22]);
            preparedStatement.setString(1, keyOwner.toString());
            resultSet = preparedStatement.executeQuery();
            LinkedList<PublicKeySummary> linkedList = new LinkedList<PublicKeySummary>();
            while (resultSet.next()) {
                PublicKeySummary publicKeySummary = this.readSummary(resultSet);
                try {
                    if (parametersArray != null) {
                        return linkedList;
                    }
                    linkedList.add(publicKeySummary);
                }
                catch (Throwable throwable) {
                    throw DbPublicKeyStore.toThrowable(throwable);
                }
                if (parametersArray == null) continue;
            }
            return linkedList;
        }
        catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        }
        finally {
            JdbcUtil.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public PublicKeySummary getSummary(String string, KeyOwner keyOwner) throws UtilException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Connection connection = null;
        try {
            connection = this.openConnection();
            preparedStatement = connection.prepareStatement(queries[19]);
            preparedStatement.setString(1, keyOwner.toString());
            preparedStatement.setString(2, string);
            resultSet = preparedStatement.executeQuery();
            try {
                if (!resultSet.next()) {
                    throw new NotFoundException2(String.format(queries[26], string));
                }
            }
            catch (Throwable throwable) {
                throw DbPublicKeyStore.toThrowable(throwable);
            }
            return this.readSummary(resultSet);
        }
        catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        }
        finally {
            JdbcUtil.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public List<HostPublicKey> listHostKeys(KeyOwner keyOwner) throws UtilException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Connection connection = null;
        Parameters[] parametersArray = getParameters();
        try {
            connection = this.openConnection();
            preparedStatement = connection.prepareStatement(queries[21]);
            preparedStatement.setString(1, keyOwner.toString());
            resultSet = preparedStatement.executeQuery();
            LinkedList<HostPublicKey> linkedList = new LinkedList<HostPublicKey>();
            while (resultSet.next()) {
                HostPublicKey hostPublicKey = this.readHostKey(resultSet);
                try {
                    if (parametersArray != null) {
                        return linkedList;
                    }
                    linkedList.add(hostPublicKey);
                }
                catch (Throwable throwable) {
                    throw DbPublicKeyStore.toThrowable(throwable);
                }
                if (parametersArray == null) continue;
            }
            return linkedList;
        }
        catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        }
        finally {
            JdbcUtil.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public HostPublicKey getHostKey(String string, KeyOwner keyOwner) throws UtilException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Connection connection = null;
        try {
            connection = this.openConnection();
            preparedStatement = connection.prepareStatement(queries[29]);
            preparedStatement.setString(1, keyOwner.toString());
            preparedStatement.setString(2, string);
            resultSet = preparedStatement.executeQuery();
            try {
                if (!resultSet.next()) {
                    throw new NotFoundException2(String.format(queries[25], string));
                }
            }
            catch (Throwable throwable) {
                throw DbPublicKeyStore.toThrowable(throwable);
            }
            return this.readHostKey(resultSet);
        }
        catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        }
        finally {
            JdbcUtil.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public PublicKeySummary addKey(HostPublicKey hostPublicKey, KeyOwner keyOwner) throws UtilException {
        PreparedStatement preparedStatement = null;
        Connection connection = null;
        try {
            connection = this.openConnection();
            try {
                if (this.keyExists(hostPublicKey.name, keyOwner, connection)) {
                    throw new DefaultUtilException(String.format(queries[15], hostPublicKey.name));
                }
            }
            catch (Throwable throwable) {
                throw DbPublicKeyStore.toThrowable(throwable);
            }
            preparedStatement = connection.prepareStatement(queries[16]);
            preparedStatement.setString(1, hostPublicKey.name);
            preparedStatement.setString(2, keyOwner.toString());
            preparedStatement.setString(3, hostPublicKey.algorithm());
            preparedStatement.setInt(4, hostPublicKey.length());
            preparedStatement.setString(5, hostPublicKey.domain);
            byte[] byArray = this.encodePublicKey(hostPublicKey.publicKey);
            preparedStatement.setBytes(6, byArray);
            preparedStatement.executeUpdate();
            return new PublicKeySummary(hostPublicKey.name, hostPublicKey.algorithm(), hostPublicKey.length(), this.fingerprint(byArray), this.toKeystoreString(byArray), hostPublicKey.domain);
        }
        catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        }
        finally {
            JdbcUtil.close(preparedStatement, connection);
        }
    }

    @Override
    public void removeKey(String string, KeyOwner keyOwner) throws UtilException {
        PreparedStatement preparedStatement = null;
        Connection connection = null;
        try {
            connection = this.openConnection();
            preparedStatement = connection.prepareStatement(queries[17]);
            preparedStatement.setString(1, keyOwner.toString());
            preparedStatement.setString(2, string);
            preparedStatement.executeUpdate();
        }
        catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        }
        finally {
            JdbcUtil.close(preparedStatement, connection);
        }
    }

    @Override
    public void removeAllKeys(KeyOwner keyOwner) throws UtilException {
        PreparedStatement preparedStatement = null;
        Connection connection = null;
        try {
            connection = this.openConnection();
            preparedStatement = connection.prepareStatement(queries[24]);
            preparedStatement.setString(1, keyOwner.toString());
            preparedStatement.executeUpdate();
        }
        catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        }
        finally {
            JdbcUtil.close(preparedStatement, connection);
        }
    }

    @Override
    public void deleteByName(String string) throws UtilException {
        PreparedStatement preparedStatement = null;
        Connection connection = null;
        try {
            connection = this.openConnection();
            preparedStatement = connection.prepareStatement(queries[7]);
            preparedStatement.setString(1, string);
            preparedStatement.executeUpdate();
        }
        catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        }
        finally {
            JdbcUtil.close(preparedStatement, connection);
        }
    }

    private boolean keyExists(String string, KeyOwner keyOwner, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(queries[12]);
            preparedStatement.setString(1, keyOwner.toString());
            preparedStatement.setString(2, string.toUpperCase());
            resultSet = preparedStatement.executeQuery();
            return resultSet.next();
        }
        catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        }
        finally {
            JdbcUtil.close(resultSet, preparedStatement);
        }
    }

    private PublicKeySummary readSummary(ResultSet resultSet) throws Exception {
        String string = resultSet.getString(queries[9]);
        String string2 = resultSet.getString(queries[23]);
        int n = resultSet.getInt(queries[6]);
        String string3 = resultSet.getString(queries[14]);
        byte[] byArray = resultSet.getBytes(queries[0]);
        return new PublicKeySummary(string, string2, n, this.fingerprint(byArray), this.toKeystoreString(byArray), string3);
    }

    private HostPublicKey readHostKey(ResultSet resultSet) throws Exception {
        String string = resultSet.getString(queries[2]);
        byte[] byArray = resultSet.getBytes(queries[27]);
        String string2 = resultSet.getString(queries[20]);
        PublicKey publicKey = this.decodePublicKey(byArray);
        return new HostPublicKey(string, publicKey, string2);
    }

    private PublicKey decodePublicKey(byte[] byArray) throws Exception {
        MemorySource memorySource = new MemorySource(byArray);
        return DataTools.read(memorySource, PublicKeyReader.withDefaultProvider());
    }

    private byte[] encodePublicKey(PublicKey publicKey) throws Exception {
        return publicKey.getEncoded();
    }

    private String fingerprint(byte[] byArray) throws Exception {
        return ByteFormat.format(Digests.instance().digest(byArray), "");
    }

    private String toKeystoreString(byte[] byArray) throws Exception {
        PublicKey publicKey = this.decodePublicKey(byArray);
        PublicKeyCodec publicKeyCodec = PublicKeyCodec.createWithDefaultProvider();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        publicKeyCodec.write(publicKey, byteArrayOutputStream);
        return ByteFormat.format(Digests.instance().digest(byteArrayOutputStream.toByteArray()), "");
    }

    private static Throwable toThrowable(Throwable throwable) {
        return throwable;
    }
}
