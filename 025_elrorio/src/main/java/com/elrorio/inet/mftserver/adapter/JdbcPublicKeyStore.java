package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileBatch;
import com.elrorio.HashFunction;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.key.KeyScope;
import com.elrorio.inet.mftserver.operation.key.PublicKeyStore;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.ByteFormatter;
import com.elrorio.util.CloseTools;
import com.elrorio.util.OperationException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.PublicKeyReader;
import com.elrorio.util.keystore.PublicKeyWriter;

import java.security.PublicKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcPublicKeyStore extends JdbcRepository implements PublicKeyStore {

    public JdbcPublicKeyStore(DataSource source) {
        super(source, strings[0], strings[27]);
    }

    @Override
    public void verify() throws OperationException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            con = openConnection();
            stmt = con.createStatement();
            rs = stmt.executeQuery(strings[3]);
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        } finally {
            CloseTools.close(rs, stmt, con);
        }
    }

    public void clearAll() throws OperationException {
        Connection con = null;
        try {
            con = openConnection();
            executeStatements(con, strings[6], strings[9]);
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        } finally {
            CloseTools.close(con);
        }
    }

    public void copyTo(JdbcPublicKeyStore target) throws OperationException {
        Connection con = null;
        String[] flags = FileBatch.getFlags();
        Connection tgt = null;
        PreparedStatement insert;
        Statement select = null;

        ResultSet rs = null;

        try {
            try {
                con = openConnection();
                tgt = target.openConnection();
                tgt.setAutoCommit(false);
                select = con.createStatement();
                rs = select.executeQuery(strings[13]);
                while (rs.next()) {
                    insert = tgt.prepareStatement(strings[24]);
                    try {
                        insert.setString(1, rs.getString(strings[14]));
                        insert.setString(2, rs.getString(strings[7]));
                        insert.setString(3, rs.getString(strings[4]));
                        insert.setInt(4, rs.getInt(strings[8]));
                        insert.setString(5, rs.getString(strings[23]));
                        insert.setBytes(6, rs.getBytes(strings[26]));
                        insert.executeUpdate();
                    } finally {
                        CloseTools.close(insert);
                    }
                    if (flags != null) {
                        return;
                    }
                }
                tgt.commit();
            } catch (Throwable th) {
                throw OperationException.wrap(th);
            }
        } finally {
            CloseTools.close(rs, select, con);
            CloseTools.close(tgt);
        }
    }

    @Override
    public List<PublicKeySummary> listSummaries(KeyScope scope) throws OperationException {
        Connection con = null;
        String[] flags = FileBatch.getFlags();
        PreparedStatement select = null;
        ResultSet rs = null;
        try {
            con = openConnection();

            select = con.prepareStatement(strings[21]);
            select.setString(1, scope.toString());
            rs = select.executeQuery();

            List<PublicKeySummary> summaries = new LinkedList<>();

            while (rs.next()) {
                PublicKeySummary summary = readSummary(rs);

                if (flags != null) {
                    return summaries;
                }

                summaries.add(summary);
                if (flags == null) {
                    continue;
                }

                break;
            }
            return summaries;
        } catch (Throwable th) {
            throw OperationException.wrap(th);
        } finally {
            CloseTools.close(rs, select, con);
        }
    }

    @Override
    public PublicKeySummary getSummary(String alias, KeyScope scope) throws OperationException {
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement select = null;
        try {
            con = openConnection();

            select = con.prepareStatement(strings[5]);
            select.setString(1, scope.toString());
            select.setString(2, alias);
            rs = select.executeQuery();

            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[19], alias));
            }
            return readSummary(rs);
        } catch (Throwable th) {
            throw OperationException.wrap(th);
        } finally {
            CloseTools.close(rs, select, con);
        }
    }

    @Override
    public List<HostPublicKey> listHostKeys(KeyScope scope) throws OperationException {
        Connection con = null;
        PreparedStatement select = null;
        String[] flags = FileBatch.getFlags();
        ResultSet rs = null;
        try {
            con = openConnection();

            select = con.prepareStatement(strings[29]);
            select.setString(1, scope.toString());
            rs = select.executeQuery();

            List<HostPublicKey> keys = new LinkedList<>();
            while (rs.next()) {
                HostPublicKey key = readHostKey(rs);
                if (flags != null) {
                    return keys;
                }

                keys.add(key);

                if (flags == null) {
                    continue;
                }
                break;
            }
            return keys;
        } catch (Throwable th) {
            throw OperationException.wrap(th);
        } finally {
            CloseTools.close(rs, select, con);
        }
    }

    @Override
    public HostPublicKey getHostKey(String alias, KeyScope scope) throws OperationException {
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement select = null;
        try {
            con = openConnection();

            select = con.prepareStatement(strings[18]);
            select.setString(1, scope.toString());
            select.setString(2, alias);
            rs = select.executeQuery();

            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[20], alias));
            }
            return readHostKey(rs);
        } catch (Throwable th) {
            throw OperationException.wrap(th);
        } finally {
            CloseTools.close(rs, select, con);
        }
    }

    @Override
    public PublicKeySummary addKey(HostPublicKey key, KeyScope scope) throws OperationException {
        Connection con = null;
        PreparedStatement insert = null;
        try {
            con = openConnection();

            if (keyExists(key.name, scope, con)) {
                throw new AlreadyExistsException(String.format(strings[28], key.name));
            }

            insert = con.prepareStatement(strings[12]);
            insert.setString(1, key.name);
            insert.setString(2, scope.toString());
            insert.setString(3, key.algorithm());
            insert.setInt(4, key.length());
            insert.setString(5, key.domain);
            byte[] bytes = encodePublicKey(key.publicKey);
            insert.setBytes(6, bytes);
            insert.executeUpdate();
            return new PublicKeySummary(key.name, key.algorithm(), key.length(), fingerprint(bytes), formattedFingerprint(bytes), key.domain);
        } catch (Throwable th) {
            throw OperationException.wrap(th);
        } finally {
            CloseTools.close(insert, con);
        }
    }

    @Override
    public void removeKey(String alias, KeyScope scope) throws OperationException {
        Connection con = null;
        PreparedStatement delete = null;
        try {
            con = openConnection();

            delete = con.prepareStatement(strings[15]);
            delete.setString(1, scope.toString());
            delete.setString(2, alias);
            delete.executeUpdate();
        } catch (Throwable th) {
            throw OperationException.wrap(th);
        } finally {
            CloseTools.close(delete, con);
        }
    }

    @Override
    public void removeAll(KeyScope scope) throws OperationException {
        Connection con = null;
        PreparedStatement delete = null;
        try {
            con = openConnection();

            delete = con.prepareStatement(strings[17]);
            delete.setString(1, scope.toString());
            delete.executeUpdate();
        } catch (Throwable th) {
            throw OperationException.wrap(th);
        } finally {
            CloseTools.close(delete, con);
        }
    }

    @Override
    public void removeByName(String domain) throws OperationException {
        Connection con = null;
        PreparedStatement delete = null;
        try {
            con = openConnection();

            delete = con.prepareStatement(strings[16]);
            delete.setString(1, domain);
            delete.executeUpdate();
        } catch (Throwable th) {
            throw OperationException.wrap(th);
        } finally {
            CloseTools.close(delete, con);
        }
    }

    private boolean keyExists(String alias, KeyScope scope, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(strings[1]);
            stmt.setString(1, scope.toString());
            stmt.setString(2, alias.toUpperCase());
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable th) {
            throw OperationException.wrap(th);
        } finally {
            CloseTools.close(rs, stmt);
        }
    }

    private PublicKeySummary readSummary(ResultSet rs) throws Exception {
        String alias = rs.getString(strings[2]);
        String algorithm = rs.getString(strings[22]);
        int length = rs.getInt(strings[25]);
        String domain = rs.getString(strings[11]);
        byte[] publicKey = rs.getBytes(strings[10]);
        return new PublicKeySummary(alias, algorithm, length, fingerprint(publicKey), formattedFingerprint(publicKey), domain);
    }

    private HostPublicKey readHostKey(ResultSet rs) throws Exception {
        String alias = rs.getString(strings[2]);
        byte[] publicKey = rs.getBytes(strings[10]);
        String domain = rs.getString(strings[11]);
        PublicKey key = decodePublicKey(publicKey);
        return new HostPublicKey(alias, key, domain);
    }

    private PublicKey decodePublicKey(byte[] bytes) throws Exception {
        return DataTools.read(new MemorySource(bytes), PublicKeyReader.getInstance());
    }

    private byte[] encodePublicKey(PublicKey publicKey) throws Exception {
        return publicKey.getEncoded();
    }

    private String fingerprint(byte[] encoded) throws Exception {
        return ByteFormatter.format(HashFunction.getInstance().hash(encoded), "");
    }

    private String formattedFingerprint(byte[] encodedKey) throws Exception {
        PublicKey key = decodePublicKey(encodedKey);
        PublicKeyWriter kf = PublicKeyWriter.getInstance();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        kf.write(key, baos);
        encodedKey = baos.toByteArray();
        return ByteFormatter.format(HashFunction.getInstance().hash(encodedKey), "");
    }

    private static Throwable mixin(Throwable th) {
        return th;
    }

    private static final String[] strings;

    // Decodes the two encoded string blocks; each entry is a length-prefixed chunk XOR-masked per character.
    static {
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0011';
        int key = 8;
        boolean lastBlock = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (chars.length > index);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u001f';
            offset = -1;
            key = 117;
            lastBlock = true;
        }
        strings = decoded;
    }
}
