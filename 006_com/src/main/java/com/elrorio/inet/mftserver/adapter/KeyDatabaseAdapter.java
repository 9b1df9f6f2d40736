package com.elrorio.inet.mftserver.adapter;

import com.elrorio.MessageDigester;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.key.KeyScope;
import com.elrorio.inet.mftserver.operation.PublicKeyRepository;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.HexByteFormatter;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.PublicKeyDecoder;
import com.elrorio.util.keystore.PublicKeyEncoder;

import java.security.PublicKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class KeyDatabaseAdapter extends JdbcRepository implements PublicKeyRepository {

    public KeyDatabaseAdapter(DataSource dataSource) {
        super(dataSource, lookupStrings[4], lookupStrings[22]);
    }

    @Override
    public void probe() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(lookupStrings[14]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, statement, connection);
        }
    }

    public void reset() throws WrappedException {
        Connection connection = null;

        try {
            connection = getConnection();
            runScript(connection, lookupStrings[20], lookupStrings[9]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(connection);
        }
    }

    public void copyKeysTo(KeyDatabaseAdapter other) throws WrappedException {
        Connection connection = null;
        Connection otherConnection = null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            otherConnection = other.getConnection();
            otherConnection.setAutoCommit(false);

            statement = connection.createStatement();
            rs = statement.executeQuery(lookupStrings[21]);
            while (rs.next()) {
                PreparedStatement ps = otherConnection.prepareStatement(lookupStrings[1]);
                try {
                    ps.setString(1, rs.getString(lookupStrings[11]));
                    ps.setString(2, rs.getString(lookupStrings[12]));
                    ps.setString(3, rs.getString(lookupStrings[2]));
                    ps.setInt(4, rs.getInt(lookupStrings[17]));
                    ps.setString(5, rs.getString(lookupStrings[25]));
                    ps.setBytes(6, rs.getBytes(lookupStrings[27]));
                    ps.executeUpdate();
                } finally {
                    ResourceCloser.closeQuietly(ps);
                }
            }
            otherConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, statement, connection);
            ResourceCloser.closeQuietly(otherConnection);
        }
    }

    @Override
    public List<PublicKeySummary> findSummaries(KeyScope keyType) throws WrappedException {
        Connection connection = null;
        PreparedStatement select = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            select = connection.prepareStatement(lookupStrings[13]);
            select.setString(1, keyType.toString());
            rs = select.executeQuery();
            List summaries = new LinkedList();
            while (rs.next())
                summaries.add(toSummary(rs));
            return summaries;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(rs, select, connection);
        }
    }

    @Override
    public PublicKeySummary findSummary(String name, KeyScope keyType) throws WrappedException {
        Connection connection = null;
        PreparedStatement select = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            select = connection.prepareStatement(lookupStrings[23]);

            select.setString(1, keyType.toString());
            select.setString(2, name);
            rs = select.executeQuery();

            if (!rs.next())
                throw new NotFoundException(String.format(lookupStrings[3], name));

            return toSummary(rs);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(rs, select, connection);
        }
    }

    @Override
    public List<HostPublicKey> findHostKeys(KeyScope keyType) throws WrappedException {
        Connection connection = null;
        PreparedStatement select = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            select = connection.prepareStatement(lookupStrings[10]);
            select.setString(1, keyType.toString());
            rs = select.executeQuery();
            List summaries = new LinkedList();
            while (rs.next())
                summaries.add(toHostKey(rs));
            return summaries;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(rs, select, connection);
        }
    }

    @Override
    public HostPublicKey findHostKey(String name, KeyScope keyType) throws WrappedException {
        Connection connection = null;
        PreparedStatement select = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            select = connection.prepareStatement(lookupStrings[24]);

            select.setString(1, keyType.toString());
            select.setString(2, name);
            rs = select.executeQuery();

            if (!rs.next())
                throw new NotFoundException(String.format(lookupStrings[5], name));

            return toHostKey(rs);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(rs, select, connection);
        }
    }

    @Override
    public PublicKeySummary addKey(HostPublicKey hostKey, KeyScope keyType) throws WrappedException {
        Connection connection = null;
        PreparedStatement insert = null;

        try {
            connection = getConnection();

            try {
                if (exists(hostKey.name, keyType, connection))
                    throw new AlreadyExistsException(String.format(lookupStrings[15], hostKey.name));
            } catch (Throwable t) {
                throw unwrap(t);
            }

            insert = connection.prepareStatement(lookupStrings[6]);
            insert.setString(1, hostKey.name);
            insert.setString(2, keyType.toString());
            insert.setString(3, hostKey.algorithm());
            insert.setInt(4, hostKey.length());
            insert.setString(5, hostKey.domain);
            byte[] encodedKey = encodePublicKey(hostKey.publicKey);
            insert.setBytes(6, encodedKey);
            insert.executeUpdate();

            return new PublicKeySummary(hostKey.name,
                                        hostKey.algorithm(),
                                        hostKey.length(),
                                        computeFingerprint(encodedKey),
                                        encodeKeyText(encodedKey),
                                        hostKey.domain);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(insert, connection);
        }
    }

    @Override
    public void deleteKey(String name, KeyScope keyType) throws WrappedException {
        Connection connection = null;
        PreparedStatement delete = null;

        try {
            connection = getConnection();
            delete = connection.prepareStatement(lookupStrings[7]);
            delete.setString(1, keyType.toString());
            delete.setString(2, name);
            delete.executeUpdate();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(delete, connection);
        }
    }

    @Override
    public void deleteAllKeys(KeyScope keyType) throws WrappedException {
        Connection connection = null;
        PreparedStatement delete = null;

        try {
            connection = getConnection();
            delete = connection.prepareStatement(lookupStrings[26]);
            delete.setString(1, keyType.toString());
            delete.executeUpdate();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(delete, connection);
        }
    }

    @Override
    public void deleteByName(String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement delete = null;

        try {
            connection = getConnection();
            delete = connection.prepareStatement(lookupStrings[19]);
            delete.setString(1, name);
            delete.executeUpdate();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(delete, connection);
        }
    }

    private boolean exists(String name, KeyScope keyType, Connection connection) throws Exception {
        PreparedStatement select = null;
        ResultSet rs = null;

        try {
            select = connection.prepareStatement(lookupStrings[16]);
            select.setString(1, keyType.toString());
            select.setString(2, name.toUpperCase());
            rs = select.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceCloser.closeQuietly(rs, select);
        }
    }

    private PublicKeySummary toSummary(ResultSet rs) throws Exception {
        String name = rs.getString(lookupStrings[0]);
        String algorithm = rs.getString(lookupStrings[29]);
        int length = rs.getInt(lookupStrings[18]);
        String domain = rs.getString(lookupStrings[28]);

        byte[] encodedKey = rs.getBytes(lookupStrings[8]);
        String fingerprint = computeFingerprint(encodedKey);
        String keyText = encodeKeyText(encodedKey);
        return new PublicKeySummary(name, algorithm, length, fingerprint, keyText, domain);
    }

    private HostPublicKey toHostKey(ResultSet rs) throws Exception {
        String name = rs.getString(lookupStrings[11]);
        byte[] encodedKey = rs.getBytes(lookupStrings[27]);
        String domain = rs.getString(lookupStrings[25]);
        PublicKey publicKey = decodePublicKey(encodedKey);
        return new HostPublicKey(name, publicKey, domain);
    }

    private PublicKey decodePublicKey(byte[] encodedKey) throws Exception {
        return DataTools.read(new MemorySource(encodedKey), PublicKeyDecoder.getInstance());
    }

    private byte[] encodePublicKey(PublicKey publicKey) throws Exception {
        return publicKey.getEncoded();
    }

    private String computeFingerprint(byte[] encodedKey) throws Exception {
        byte[] digest = MessageDigester.getInstance().digest(encodedKey);
        return HexByteFormatter.toHex(digest, "");
    }

    private String encodeKeyText(byte[] encodedKey) throws Exception {
        PublicKey publicKey = decodePublicKey(encodedKey);
        PublicKeyEncoder formatter = PublicKeyEncoder.getInstance();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        formatter.write(publicKey, raw);
        byte[] digest = MessageDigester.getInstance().digest(raw.toByteArray());
        return HexByteFormatter.toHex(digest, "");
    }

    private static Throwable unwrap(Throwable t){ return t; }

    private static final String[] lookupStrings;
    static {
        // The table is stored as two blocks of length-prefixed chunks, each chunk XOR-encoded.
        String[] decoded = new String[30];
        int count = 0;
        String block = "";
        int blockLength = block.length();
        char chunkLength = '\u0004';
        int position = -1;
        int mask = 16;
        boolean secondBlock = false;
        while (true) {
            position++;
            String chunk = block.substring(position, position + chunkLength);
            decoded[count++] = decodeChunk(chunk, mask);
            if ((position += chunkLength) < blockLength) {
                chunkLength = block.charAt(position);
                continue;
            }
            if (secondBlock)
                break;
            secondBlock = true;
            block = "";
            blockLength = block.length();
            chunkLength = '\n';
            position = -1;
            mask = 23;
        }
        lookupStrings = decoded;
    }

    private static String decodeChunk(String chunk, int mask) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 98;
                    break;
                case 4:
                    key = 76;
                    break;
                case 5:
                    key = 122;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (mask ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
