package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.key.HostKeyRepository;
import com.elrorio.inet.mftserver.operation.key.KeyScope;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.ItemExistsException;
import com.elrorio.inet.mft.subsystems.ItemNotFoundException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.X509PublicKeyCodec;

import java.security.PublicKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DatabaseKeyStore extends JdbcTable implements HostKeyRepository {
    private static final String[] sqlStatements;

    // Decodes the table of statements and column names
    static {
        String[] statements = new String[23];
        String[] encodedParts = {"", ""};
        int[] keys = {97, 65};
        int[] masks = {11, 77, 85, 67, 119, 7, 29};
        int outputOffset = 0;

        for (int part = 0; part < encodedParts.length; part++) {
            String encoded = encodedParts[part];
            int encodedLength = encoded.length();
            int chunkSize = 4;
            int inputOffset = 0;

            while (true) {
                char[] arr = encoded.substring(inputOffset, inputOffset + chunkSize).toCharArray();
                int counter = 0;
                do {
                    arr[counter] = (char) (arr[counter] ^ (keys[part] ^ masks[counter % 7]));
                    ++counter;
                } while (counter < arr.length);

                statements[outputOffset++] = (new String(arr)).intern();
                inputOffset += chunkSize;
                if (inputOffset >= encodedLength) {
                    break;
                }
                chunkSize = encoded.charAt(inputOffset);
                inputOffset++;
            }
        }

        sqlStatements = statements;
    }

    public DatabaseKeyStore(DataSource dataSource) {
        super(dataSource, sqlStatements[2], sqlStatements[22]);
    }

    @Override
    public void validate() throws FlowGuard {
        Connection con = null;
        Statement stm = null;
        ResultSet rst = null;

        try {
            con = getConnection();
            stm = con.createStatement();
            rst = stm.executeQuery(sqlStatements[18]);
        } catch (Exception ex) {
            throw FlowGuard.wrap(ex);
        } finally {
            ResourceCloser.closeQuietly(rst, stm, con);
        }
    }

    public void copyKeysTo(DatabaseKeyStore dest) throws FlowGuard {
        Connection srcConn = null;
        int mode = JdbcTable.getMode();
        Connection destConn = null;
        Statement stm = null;
        ResultSet rst = null;

        try {
            try {
                srcConn = getConnection();
                destConn = dest.getConnection();
                destConn.setAutoCommit(false);
                stm = srcConn.createStatement();
                rst = stm.executeQuery(sqlStatements[5]);
                while (rst.next()) {
                    PreparedStatement pstm = destConn.prepareStatement(sqlStatements[19]);
                    try {
                        pstm.setString(1, rst.getString(sqlStatements[10]));
                        pstm.setString(2, rst.getString(sqlStatements[14]));
                        pstm.setString(3, rst.getString(sqlStatements[8]));
                        pstm.setInt(4, rst.getInt(sqlStatements[20]));
                        pstm.setBytes(5, rst.getBytes(sqlStatements[0]));
                        pstm.executeUpdate();
                    } finally {
                        ResourceCloser.closeQuietly(pstm);
                    }
                    if (mode != 0) {
                        return;
                    }
                }
                destConn.commit();
            } catch (Throwable ex) {
                throw FlowGuard.wrap(ex);
            }
        } catch (Throwable ex) {
            ResourceCloser.closeQuietly(rst, stm, srcConn);
            ResourceCloser.closeQuietly(destConn);
            throw ex;
        }
        ResourceCloser.closeQuietly(rst, stm, srcConn);
        ResourceCloser.closeQuietly(destConn);
    }

    @Override
    public List<PublicKeySummary> listKeys(KeyScope scope) throws FlowGuard {
        Connection con = null;
        PreparedStatement stm = null;
        int mode = JdbcTable.getModeMask();
        ResultSet rst = null;

        try {
            con = getConnection();

            stm = con.prepareStatement(sqlStatements[17]);
            stm.setString(1, scope.toString());

            rst = stm.executeQuery();
            List<PublicKeySummary> list = new LinkedList<PublicKeySummary>();
            while (rst.next()) {
                PublicKeySummary summary = toSummary(rst);
                if (mode == 0) {
                    return list;
                }
                list.add(summary);
            }
            return list;
        } catch (Throwable ex) {
            throw FlowGuard.wrap(ex);
        } finally {
            ResourceCloser.closeQuietly(rst, stm, con);
        }
    }

    @Override
    public PublicKeySummary getKey(String name, KeyScope scope) throws FlowGuard {
        Connection con = null;
        PreparedStatement stm = null;
        ResultSet rst = null;

        try {
            con = getConnection();

            stm = con.prepareStatement(sqlStatements[9]);
            stm.setString(1, scope.toString());
            stm.setString(2, name);

            rst = stm.executeQuery();
            if (!rst.next()) throw new ItemNotFoundException();

            return toSummary(rst);
        } catch (Throwable ex) {
            throw FlowGuard.wrap(ex);
        } finally {
            ResourceCloser.closeQuietly(rst, stm, con);
        }
    }

    @Override
    public List<HostPublicKey> listHostKeys(KeyScope scope) throws FlowGuard {
        Connection con = null;
        int mode = JdbcTable.getMode();
        PreparedStatement stm = null;
        ResultSet rst = null;

        try {
            con = getConnection();

            stm = con.prepareStatement(sqlStatements[3]);
            stm.setString(1, scope.toString());

            rst = stm.executeQuery();
            List<HostPublicKey> list = new LinkedList<HostPublicKey>();
            while (rst.next()) {
                HostPublicKey hostKey = toHostKey(rst);
                if (mode != 0) {
                    return list;
                }
                list.add(hostKey);
            }
            return list;
        } catch (Throwable ex) {
            throw FlowGuard.wrap(ex);
        } finally {
            ResourceCloser.closeQuietly(rst, stm, con);
        }
    }

    @Override
    public HostPublicKey getHostKey(String name, KeyScope scope) throws FlowGuard {
        Connection con = null;
        PreparedStatement stm = null;
        ResultSet rst = null;

        try {
            con = getConnection();

            stm = con.prepareStatement(sqlStatements[15]);
            stm.setString(1, scope.toString());
            stm.setString(2, name);

            rst = stm.executeQuery();
            if (!rst.next()) throw new ItemNotFoundException();

            return toHostKey(rst);
        } catch (Throwable ex) {
            throw FlowGuard.wrap(ex);
        } finally {
            ResourceCloser.closeQuietly(rst, stm, con);
        }
    }

    @Override
    public PublicKeySummary addKey(HostPublicKey hostPublicKey, KeyScope scope) throws FlowGuard {
        Connection con = null;
        PreparedStatement stm = null;

        try {
            con = getConnection();

            if (keyExists(hostPublicKey.name, scope, con)) {
                throw new ItemExistsException(String.format(sqlStatements[6], hostPublicKey.name));
            }

            stm = con.prepareStatement(sqlStatements[11]);

            stm.setString(1, hostPublicKey.name);
            stm.setString(2, scope.toString());
            stm.setString(3, hostPublicKey.algorithm());
            stm.setInt(4, hostPublicKey.length());
            stm.setBytes(5, encodePublicKey(hostPublicKey.publicKey));

            stm.executeUpdate();

            return new PublicKeySummary(hostPublicKey.name, hostPublicKey.algorithm(), hostPublicKey.length());
        } catch (Throwable ex) {
            throw FlowGuard.wrap(ex);
        } finally {
            ResourceCloser.closeQuietly(stm, con);
        }
    }

    @Override
    public void removeKey(String name, KeyScope scope) throws FlowGuard {
        Connection con = null;
        PreparedStatement stm = null;

        try {
            con = getConnection();

            stm = con.prepareStatement(sqlStatements[7]);
            stm.setString(1, scope.toString());
            stm.setString(2, name);

            stm.executeUpdate();
        } catch (Throwable ex) {
            throw FlowGuard.wrap(ex);
        } finally {
            ResourceCloser.closeQuietly(stm, con);
        }
    }

    @Override
    public void removeAll(KeyScope scope) throws FlowGuard {
        Connection con = null;
        PreparedStatement stm = null;

        try {
            con = getConnection();

            stm = con.prepareStatement(sqlStatements[1]);
            stm.setString(1, scope.toString());

            stm.executeUpdate();
        } catch (Throwable ex) {
            throw FlowGuard.wrap(ex);
        } finally {
            ResourceCloser.closeQuietly(stm, con);
        }
    }

// -- Helpers --

    private boolean keyExists(String name, KeyScope scope, Connection con) throws Exception {
        PreparedStatement stm = null;
        ResultSet rst = null;

        try {
            stm = con.prepareStatement(sqlStatements[4]);
            stm.setString(1, scope.toString());
            stm.setString(2, name.toUpperCase());
            rst = stm.executeQuery();
            return rst.next();
        } catch (Throwable ex) {
            throw FlowGuard.wrap(ex);
        } finally {
            ResourceCloser.closeQuietly(rst, stm);
        }
    }

    private PublicKeySummary toSummary(ResultSet rst) throws Exception {
        String name = rst.getString(sqlStatements[21]);
        String algorithm = rst.getString(sqlStatements[16]);
        int length = rst.getInt(sqlStatements[12]);

        return new PublicKeySummary(name, algorithm, length);
    }

    private HostPublicKey toHostKey(ResultSet rst) throws Exception {
        String name = rst.getString(sqlStatements[10]);
        PublicKey publicKey = decodePublicKey(rst.getBytes(sqlStatements[13]));

        return new HostPublicKey(name, publicKey);
    }

    private PublicKey decodePublicKey(byte[] encoded) throws Exception {
        MemorySource source = new MemorySource(encoded);
        return DataTools.readFromSource(source, X509PublicKeyCodec.createDefault());
    }

    private byte[] encodePublicKey(PublicKey key) throws Exception {
        return key.getEncoded();
    }
}
