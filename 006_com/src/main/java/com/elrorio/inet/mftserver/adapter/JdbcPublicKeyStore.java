package com.elrorio.inet.mftserver.adapter;

import com.elrorio.Hasher;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.KeyScope;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.HexCodec;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.WrappedException;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;

import java.security.PublicKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcPublicKeyStore extends JdbcRepository implements com.elrorio.inet.mftserver.operation.HostPublicKeyStore {

    public JdbcPublicKeyStore(DataSource dataSource) {
        super(dataSource, STRINGS[6], STRINGS[12]);
    }

    @Override
    public void validate() throws com.elrorio.util.WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(STRINGS[26]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            com.elrorio.util.JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    public void createTables() throws com.elrorio.util.WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            createTable(connection, STRINGS[28], STRINGS[20]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            com.elrorio.util.JdbcUtils.closeQuietly(connection);
        }
    }

    public void copyKeysFrom(JdbcPublicKeyStore source) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        Connection sourceConnection = null;
        boolean n = continueFlag();
        Statement statement = null;
        ResultSet keys = null;
        try {
            connection = getConnection();
            sourceConnection = source.getConnection();
            sourceConnection.setAutoCommit(false);
            statement = connection.createStatement();
            keys = statement.executeQuery(STRINGS[18]);
            while (keys.next()) {
                PreparedStatement preparedStatement = sourceConnection.prepareStatement(STRINGS[4]);
                try {
                    preparedStatement.setString(1, keys.getString(STRINGS[2]));
                    preparedStatement.setString(2, keys.getString(STRINGS[10]));
                    preparedStatement.setString(3, keys.getString(STRINGS[27]));
                    preparedStatement.setInt(4, keys.getInt(STRINGS[3]));
                    preparedStatement.setString(5, keys.getString(STRINGS[7]));
                    preparedStatement.setBytes(6, keys.getBytes(STRINGS[31]));

                    preparedStatement.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(preparedStatement);
                }
                if (!n) {
                    return;
                }
            }

            sourceConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(keys, statement, connection);
            JdbcUtils.closeQuietly(sourceConnection);
        }
    }

    @Override
    public List<PublicKeySummary> listPublicKeySummaries(KeyScope domain) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        boolean n = stopFlag();
        try {
            connection = getConnection();

            statement = connection.prepareStatement(STRINGS[29]);
            int position = 1;
            statement.setString(position++, domain.toString());

            resultSet = statement.executeQuery();

            List<PublicKeySummary> keys = new LinkedList<PublicKeySummary>();
            while (resultSet.next()) {
                PublicKeySummary key = readSummary(resultSet);
                if (n) {
                    return keys;
                }
                keys.add(key);
            }
            return keys;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Page<PublicKeySummary> getPublicKeySummaryPage(PageRequest pageRequest, KeyScope domain) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        boolean b = continueFlag();
        try {
            connection = getConnection();
            SelectionStatement selection = DomainSelection.buildSelection(pageRequest);
            int count = countKeys(domain, selection, connection);
            statement = connection.prepareStatement(STRINGS[19] + selection.andFilterStatement() + selection.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int position = 1;
            statement.setString(position++, domain.toString());
            selection.setup(statement, position);
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<PublicKeySummary> summaries = new LinkedList<PublicKeySummary>();
            for (int i = 0; i < pageRequest.count; i++) {
                if (!resultSet.next()) {
                    break;
                }
                summaries.add(readSummary(resultSet));
                if (!b) {
                    break;
                }
            }

            return new Page<PublicKeySummary>(pageRequest.recordIndex, count, summaries);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    private int countKeys(KeyScope domain, SelectionStatement selection, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(STRINGS[21] + selection.andFilterStatement());
            int position = 1;
            statement.setString(position++, domain.toString());
            selection.setup(statement, position);
            resultSet = statement.executeQuery();
            int count = 0;
            if (resultSet.next()) {
                count = resultSet.getInt(1);
            }

            return count;
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement);
        }
    }

    @Override
    public PublicKeySummary getPublicKeySummary(String key, KeyScope domain) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(STRINGS[17]);
            int argument = 1;
            statement.setString(argument++, domain.toString());
            statement.setString(argument, key);

            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return readSummary(resultSet);
            }
            throw new com.elrorio.util.NotFoundException(String.format(STRINGS[9], key));
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<com.elrorio.inet.mftserver.operation.HostPublicKey> listHostPublicKeys(KeyScope session) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        boolean n = continueFlag();

        try {
            connection = getConnection();
            List<com.elrorio.inet.mftserver.operation.HostPublicKey> keys = new LinkedList<com.elrorio.inet.mftserver.operation.HostPublicKey>();

            statement = connection.prepareStatement(STRINGS[8]);
            int position = 1;
            statement.setString(position, session.toString());
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                com.elrorio.inet.mftserver.operation.HostPublicKey key = readHostKey(resultSet);
                if (!n) {
                    return keys;
                }
                keys.add(key);
            }
            return keys;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public com.elrorio.inet.mftserver.operation.HostPublicKey getHostPublicKey(String name, KeyScope domain) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(STRINGS[15]);
            int position = 1;
            statement.setString(position++, domain.toString());
            statement.setString(position, name);

            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return readHostKey(resultSet);
            }

            throw new com.elrorio.util.NotFoundException(String.format(STRINGS[11], name));
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public PublicKeySummary addHostPublicKey(com.elrorio.inet.mftserver.operation.HostPublicKey key, KeyScope domain) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();

            if (exists(key.name, domain, connection)) {
                throw new DefaultWrappedException(String.format(STRINGS[22], key.name));
            }

            statement = connection.prepareStatement(STRINGS[25]);
            int position = 1;
            statement.setString(position++, key.name);
            statement.setString(position++, domain.toString());
            statement.setString(position++, key.algorithm());
            statement.setInt(position++, key.length());
            statement.setString(position++, key.domain);

            byte[] bytes = toBytes(key.publicKey);
            statement.setBytes(position, bytes);

            statement.executeUpdate();

            return new PublicKeySummary(key.name, key.algorithm(), key.length(), toBase64(bytes), toCanonicalBase64(bytes), key.domain);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    @Override
    public void updateHostPublicKey(String name, KeyScope domain) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(STRINGS[30]);
            int position = 1;
            statement.setString(position++, domain.toString());
            statement.setString(position, name);

            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    @Override
    public void removeAllHostPublicKeys(KeyScope domain) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[16]);
            int position = 1;
            statement.setString(position++, domain.toString());
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    @Override
    public void deleteHostPublicKey(String id) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(STRINGS[14]);
            int position = 1;
            statement.setString(position, id);

            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    private boolean exists(String name, KeyScope domain, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(STRINGS[24]);
            int position = 1;
            statement.setString(position++, domain.toString());
            statement.setString(position++, name.toUpperCase());

            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement);
        }
    }

    private PublicKeySummary readSummary(ResultSet resultSet) throws Exception {
        String name = resultSet.getString(STRINGS[0]);
        String alg = resultSet.getString(STRINGS[5]);
        int size = resultSet.getInt(STRINGS[13]);
        String domain = resultSet.getString(STRINGS[23]);
        byte[] der = resultSet.getBytes(STRINGS[1]);
        return new PublicKeySummary(name, alg, size, toBase64(der), toCanonicalBase64(der), domain);
    }

    private com.elrorio.inet.mftserver.operation.HostPublicKey readHostKey(ResultSet resultSet) throws Exception {
        String name = resultSet.getString(STRINGS[2]);
        byte[] der = resultSet.getBytes(STRINGS[31]);
        String domain = resultSet.getString(STRINGS[7]);
        PublicKey key = toPublicKey(der);
        return new com.elrorio.inet.mftserver.operation.HostPublicKey(name, key, domain);
    }

    private PublicKey toPublicKey(byte[] der) throws Exception {
        com.elrorio.util.keystore.X509PublicKeyCodec codec = com.elrorio.util.keystore.X509PublicKeyCodec.createWithDefaultProvider();
        return DataTools.read(new MemorySource(der), codec);
    }

    private byte[] toBytes(PublicKey key) throws Exception {
        return key.getEncoded();
    }

    private String toBase64(byte[] der) throws Exception {
        return HexCodec.toHex(Hasher.create().digest(der), "");
    }

    private String toCanonicalBase64(byte[] der) throws Exception {
        PublicKey key = toPublicKey(der);

        com.elrorio.util.keystore.DerPublicKeyCodec codec = com.elrorio.util.keystore.DerPublicKeyCodec.create();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.write(key, out);

        return HexCodec.toHex(Hasher.create().digest(out.toByteArray()), "");
    }

    private static final String[] STRINGS;

    static {
        String[] strings = new String[32];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 4;
        int position = -1;
        // first block: each part after the first is prefixed by its length
        while (true) {
            position++;
            strings[count++] = decode(data.substring(position, position + partLength), 1);
            position += partLength;
            if (position >= dataLength) {
                break;
            }
            partLength = data.charAt(position);
        }
        data = "";
        dataLength = data.length();
        partLength = 53;
        position = -1;
        // second block, same layout with a different mask
        while (true) {
            position++;
            strings[count++] = decode(data.substring(position, position + partLength), 49);
            position += partLength;
            if (position >= dataLength) {
                break;
            }
            partLength = data.charAt(position);
        }
        STRINGS = strings;
    }

    // Reverses the character masking of one string table entry.
    private static String decode(String part, int mask) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 74;
                    break;
                case 4:
                    key = 9;
                    break;
                case 5:
                    key = 73;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (mask ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
