package com.elrorio.inet.mftserver.adapter;

import com.elrorio.Digests;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.KeyOwner;
import com.elrorio.inet.mftserver.operation.PublicKeyStore;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Base64Codec2;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.WrappedException;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.PublicKeyEncoder;
import com.elrorio.util.keystore.PublicKeyReaders;

import java.security.PublicKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DatabasePublicKeyAdapter extends JdbcRepository implements PublicKeyStore {

    public DatabasePublicKeyAdapter(DataSource dataSource) {
        super(dataSource, f[3], f[26]);
    }

    @Override
    public void ping() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(f[0]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, statement, connection);
        }
    }

    public void createSchema() throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            createTable(connection, f[2], f[6]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    public void copyKeysTo(DatabasePublicKeyAdapter pkAdapter) throws WrappedException {
        Connection src = null;
        Connection dst = null;
        Statement statement = null;
        ResultSet oldInfo = null;
        try {
            src = getConnection();
            dst = pkAdapter.getConnection();
            dst.setAutoCommit(false);
            statement = src.createStatement();
            oldInfo = statement.executeQuery(f[9]);
            while (oldInfo.next()) {
                PreparedStatement ps = dst.prepareStatement(f[25]);
                try {
                    ps.setString(1, oldInfo.getString(f[1]));
                    ps.setString(2, oldInfo.getString(f[18]));
                    ps.setString(3, oldInfo.getString(f[5]));
                    ps.setInt(4, oldInfo.getInt(f[12]));
                    ps.setString(5, oldInfo.getString(f[29]));
                    ps.setBytes(6, oldInfo.getBytes(f[28]));
                    ps.executeUpdate();
                } finally {
                    ResourceCloser.close(ps);
                }

            }
            dst.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(oldInfo, statement, src);
            ResourceCloser.close(dst);
        }
    }

    @Override
    public List<PublicKeySummary> listKeys(KeyOwner owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(f[17]);
            statement.setString(1, owner.toString());
            rs = statement.executeQuery();

            List<PublicKeySummary> ret = new LinkedList<PublicKeySummary>();
            while (rs.next()) {
                PublicKeySummary keyInfo = readKeySummary(rs);
                ret.add(keyInfo);
            }
            return ret;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, statement, connection);
        }
    }

    @Override
    public Page<PublicKeySummary> pageKeys(PageRequest pageRequest, KeyOwner keyOwner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            connection = getConnection();

            SelectionStatement selectionStatement = SelectionFactory.createSelection(pageRequest);
            int count = countKeys(keyOwner, selectionStatement, connection);
            statement = connection.prepareStatement(f[10] + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, keyOwner.toString());
            selectionStatement.setup(statement, 2);
            rs = statement.executeQuery();
            rs.absolute( pageRequest.recordIndex);

            List<PublicKeySummary> ret = new LinkedList<PublicKeySummary>();
            for (int i = 0; i < pageRequest.count && rs.next(); i++) {
                ret.add(readKeySummary(rs));
            }
            return new Page<PublicKeySummary>(pageRequest.recordIndex, count, ret);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, statement, connection);
        }
    }

    @Override
    public PublicKeySummary getKeySummary(String pkName, KeyOwner owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(f[20]);
            statement.setString(1, owner.toString());
            statement.setString(2, pkName);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new ObjectNotFoundException(String.format(f[14], pkName));
            }
            return readKeySummary(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, statement, connection);
        }
    }

    @Override
    public List<HostPublicKey> listHostKeys(KeyOwner owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(f[8]);
            statement.setString(1, owner.toString());
            rs = statement.executeQuery();

            List<HostPublicKey> ret = new LinkedList<HostPublicKey>();
            while (rs.next()) {
                HostPublicKey keyInfo = readHostKey(rs);
                ret.add(keyInfo);
            }
            return ret;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, statement, connection);
        }
    }

    @Override
    public HostPublicKey getHostKey(String pkName, KeyOwner owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(f[22]);
            statement.setString(1, owner.toString());
            statement.setString(2, pkName);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new ObjectNotFoundException(String.format(f[16], pkName));
            }
            return readHostKey(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, statement, connection);
        }
    }

    @Override
    public PublicKeySummary addKey(HostPublicKey publicKey, KeyOwner owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            if (keyExists(publicKey.name, owner, connection)) {
                throw new AlreadyExistsException(String.format(f[27], publicKey.name));
            }
            statement = connection.prepareStatement(f[31]);
            statement.setString(1, publicKey.name);
            statement.setString(2, owner.toString());
            statement.setString(3, publicKey.algorithm());
            statement.setInt(4, publicKey.length());
            statement.setString(5, publicKey.domain);
            byte[] encoded = encodeKey(publicKey.publicKey);
            statement.setBytes(6, encoded);
            statement.executeUpdate();
            return new PublicKeySummary(publicKey.name, publicKey.algorithm(), publicKey.length(), toEncodedString(encoded), toKeystoreString(encoded), publicKey.domain);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void removeKey(String pkName, KeyOwner owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(f[21]);
            statement.setString(1, owner.toString());
            statement.setString(2, pkName);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void removeAllKeys(KeyOwner owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(f[4]);
            statement.setString(1, owner.toString());
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void removeKeyByName(String pkName) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(f[15]);
            statement.setString(1, pkName);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    private boolean keyExists(String pkName, KeyOwner owner, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement(f[30]);
            statement.setString(1, owner.toString());
            statement.setString(2, pkName.toUpperCase());
            rs = statement.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, statement);
        }
    }

    private int countKeys(KeyOwner keyOwner, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement querySubscription = null;
        ResultSet rs = null;
        try {
            querySubscription = connection.prepareStatement(f[13] + selectionStatement.andFilterStatement());
            querySubscription.setString(1, keyOwner.toString());
            selectionStatement.setup(querySubscription, 2);
            rs = querySubscription.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            ResourceCloser.close(rs, querySubscription);
        }
    }

    private PublicKeySummary readKeySummary(ResultSet rs) throws Exception {
        String name = rs.getString(f[1]);
        String algorithm = rs.getString(f[23]);
        int length = rs.getInt(f[24]);
        String domain = rs.getString(f[29]);
        byte[] encoded = rs.getBytes(f[28]);

        return new PublicKeySummary(name, algorithm, length, toEncodedString(encoded), toKeystoreString(encoded), domain);
    }

    private HostPublicKey readHostKey(ResultSet rs) throws Exception {
        String name = rs.getString(f[19]);
        byte[] encoded = rs.getBytes(f[7]);
        String domain = rs.getString(f[11]);
        PublicKey publicKey = toPublicKey(encoded);

        return new HostPublicKey(name, publicKey, domain);
    }

    private PublicKey toPublicKey(byte[] bytes) throws Exception {
        return DataTools.read(new MemorySource(bytes), PublicKeyReaders.defaultReader());
    }

    private byte[] encodeKey(PublicKey key) throws Exception {
        return key.getEncoded();
    }

    private String toEncodedString(byte[] encoded) throws Exception {
        return Base64Codec2.encode(Digests.defaultDigest().digest(encoded), "");
    }

    private String toKeystoreString(byte[] encoded) throws Exception {
        PublicKey publicKey = toPublicKey(encoded);
        PublicKeyEncoder encoder = PublicKeyEncoder.instance();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        encoder.write(publicKey, stream);
        return Base64Codec2.encode(Digests.defaultDigest().digest(stream.toByteArray()), "");
    }

    private static final String[] f;

    // Unpacks two length-prefixed blocks of encoded strings into f.
    static {
        String[] decoded = new String[32];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 96;
        int position = -1;
        int seed = 71;
        boolean secondBlock = false;
        while (true) {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            decoded[index++] = decode(chunk, seed);
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 65;
            position = -1;
            seed = 19;
            secondBlock = true;
        }
        f = decoded;
    }

    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int j = 0;
        do {
            int key;
            switch (j % 7) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 17;
                    break;
                case 4:
                    key = 24;
                    break;
                case 5:
                    key = 83;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (seed ^ key));
            j++;
        } while (j < chars.length);
        return new String(chars).intern();
    }

}
