package com.elrorio.inet.mftserver.adapter;

import com.elrorio.DigestFactory;
import com.elrorio.inet.mftserver.operation.HostKeyStore;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.KeyOwner;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.util.WrappedException;
import com.elrorio.util.HexStrings;
import com.elrorio.util.RecordExistsException;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.ResourceUtils;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.PublicKeyCodec2;
import com.elrorio.util.keystore.X509PublicKeyCodec;

import java.security.PublicKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class PublicKeyDao extends JdbcRepository implements HostKeyStore {
    public PublicKeyDao(DataSource dataSource) {
        super(dataSource, stringTable[15], stringTable[17]);
    }

    @Override
    public void ping() throws WrappedException {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(stringTable[11]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, stmt, connection);
        }
    }

    public void purgeKeys() throws WrappedException {
        Connection connection = null;

        try {
            connection = getConnection();
            execute(connection, stringTable[10], stringTable[27]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(connection);
        }
    }

    public void copyKeysTo(PublicKeyDao target) throws WrappedException {
        Connection connection = null;
        Connection destConn = null;

        Statement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            destConn = target.getConnection();
            destConn.setAutoCommit(false);
            stmt = connection.createStatement();
            rs = stmt.executeQuery(stringTable[20]);
            while (rs.next()) {
                PreparedStatement destStmt = destConn.prepareStatement(stringTable[29]);
                try {
                    destStmt.setString(1, rs.getString(stringTable[28]));
                    destStmt.setString(2, rs.getString(stringTable[16]));
                    destStmt.setString(3, rs.getString(stringTable[26]));
                    destStmt.setInt(4, rs.getInt(stringTable[21]));
                    destStmt.setString(5, rs.getString(stringTable[22]));
                    destStmt.setBytes(6, rs.getBytes(stringTable[3]));
                    destStmt.executeUpdate();
                } finally {
                    ResourceUtils.close(destStmt);
                }
            }
            destConn.commit();
        } catch(Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(rs, stmt, connection);
            ResourceUtils.close(destConn);
        }
    }

    @Override
    public List<PublicKeySummary> listOwnerKeySummaries(KeyOwner keyOwner) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(stringTable[19]);
            stmt.setString(1, keyOwner.toString());
            rs = stmt.executeQuery();
            List<PublicKeySummary> userKeys = new LinkedList<PublicKeySummary>();

            while (rs.next()) {
                PublicKeySummary publicKeySummary = readSummary(rs);
                userKeys.add(publicKeySummary);
            }
            return userKeys;
        } catch(Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(rs, stmt, connection);
        }
    }

    @Override
    public PublicKeySummary getOwnerKeySummary(String name, KeyOwner owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            stmt = connection.prepareStatement(stringTable[8]);
            stmt.setString(1, owner.toString());
            stmt.setString(2, name);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new RecordNotFoundException(String.format(stringTable[9], name));
            }
            return readSummary(rs);
        } catch(Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(rs, stmt, connection);
        }
    }

    @Override
    public List<HostPublicKey> listHostKeys(KeyOwner owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(stringTable[23]);
            stmt.setString(1, owner.toString());
            rs = stmt.executeQuery();
            List<HostPublicKey> userKeys = new LinkedList<HostPublicKey>();
            while (rs.next()) {
                HostPublicKey publicKey = readHostPublicKey(rs);
                userKeys.add(publicKey);
            }
            return userKeys;
        } catch(Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(rs, stmt, connection);
        }
    }

    @Override
    public HostPublicKey getHostKey(String name, KeyOwner owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            stmt = connection.prepareStatement(stringTable[2]);
            stmt.setString(1, owner.toString());
            stmt.setString(2, name);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new RecordNotFoundException(String.format(stringTable[1], name));
            }
            return readHostPublicKey(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, stmt, connection);
        }
    }

    @Override
    public PublicKeySummary addHostKey(HostPublicKey key, KeyOwner owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;

        try {
            connection = getConnection();
            if (keyExists(key.name, owner, connection)) {
                throw new RecordExistsException(String.format(stringTable[4], key.name));
            }
            stmt = connection.prepareStatement(stringTable[25]);
            stmt.setString(1, key.name);
            stmt.setString(2, owner.toString());
            stmt.setString(3, key.algorithm());
            stmt.setInt(4, key.length());
            stmt.setString(5, key.domain);
            byte[] encoded = encodePublicKey(key.publicKey);
            stmt.setBytes(6, encoded);
            stmt.executeUpdate();
            return new PublicKeySummary(key.name, key.algorithm(), key.length(), digest(encoded), fingerprintOf(encoded), key.domain);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(stmt, connection);
        }
    }

    @Override
    public void removeHostKey(String keyName, KeyOwner owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(stringTable[24]);
            stmt.setString(1, owner.toString());
            stmt.setString(2, keyName);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(stmt, connection);
        }
    }

    @Override
    public void clearOwnerKeys(KeyOwner keyOwner) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(stringTable[18]);
            stmt.setString(1, keyOwner.toString());
            stmt.executeUpdate();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(stmt, connection);
        }
    }

    @Override
    public void removeKeyOwner(String owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;

        try {
            connection = getConnection();
            stmt = connection.prepareStatement(stringTable[6]);
            stmt.setString(1, owner);
            stmt.executeUpdate();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(stmt, connection);
        }
    }

    private boolean keyExists(String name, KeyOwner keyOwner, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = connection.prepareStatement(stringTable[7]);
            stmt.setString(1, keyOwner.toString());
            stmt.setString(2, name.toUpperCase());
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, stmt);
        }
    }

    private PublicKeySummary readSummary(ResultSet resultSet) throws Exception {
        String name = resultSet.getString(stringTable[14]);
        String algorithm = resultSet.getString(stringTable[13]);
        int keySize = resultSet.getInt(stringTable[0]);
        String domain = resultSet.getString(stringTable[12]);
        byte[] keyDer = resultSet.getBytes(stringTable[5]);
        return new PublicKeySummary(name, algorithm, keySize, digest(keyDer), fingerprintOf(keyDer), domain);
    }

    private HostPublicKey readHostPublicKey(ResultSet resultSet) throws Exception {
        String hostName = resultSet.getString(stringTable[28]);
        byte[] encoded = resultSet.getBytes(stringTable[3]);
        String domain = resultSet.getString(stringTable[22]);
        PublicKey publicKey = decodePublicKey(encoded);
        return new HostPublicKey(hostName, publicKey, domain);
    }

    private PublicKey decodePublicKey(byte[] encoded) throws Exception {
        MemorySource source = new MemorySource(encoded);
        X509PublicKeyCodec publicCodec = X509PublicKeyCodec.createDefault();
        return DataTools.read(source, publicCodec);
    }

    private byte[] encodePublicKey(PublicKey publicKey) throws Exception {
        return publicKey.getEncoded();
    }

    private String digest(byte[] keyDer) throws Exception {
        byte[] digest = DigestFactory.getInstance().digest(keyDer);
        return HexStrings.encode(digest, "");
    }

    private String fingerprintOf(byte[] keyDer) throws Exception {
        PublicKey publicKey = decodePublicKey(keyDer);
        PublicKeyCodec2 derCodec = PublicKeyCodec2.createDefault();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        derCodec.write(publicKey, raw);
        byte[] digest = DigestFactory.getInstance().digest(raw.toByteArray());
        return HexStrings.encode(digest, "");
    }

    private static final String[] stringTable;

    // Decodes the XOR-masked string table.
    static {
        String[] table = new String[30];
        int index = 0;
        String str2 = "";
        int strCursor = str2.length();
        char c = '\u0007';
        int i = -1;
        int a = 115;
        int flag = -1;
        while (true) {
            i++;
            String tmp = str2.substring(i, i + c);
            char[] ca = tmp.toCharArray();
            int k = 0;
            do {
                ca[k] = (char) (ca[k] ^ (a ^ "\u0010\u0018\u000fZe?`".charAt(k % 7)));
                k++;
            } while (ca.length > k);

            String dropped = new String(ca).intern();
            table[index++] = dropped;
            if ((i += c) < strCursor) {
                c = str2.charAt(i);
                continue;
            }
            if (flag == 0) {
                break;
            }
            str2 = "";
            strCursor = str2.length();
            c = '\u0004';
            i = -1;
            a = 85;
            flag = 0;
        }
        stringTable = table;
    }
}
