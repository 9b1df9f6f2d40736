package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.PgpSecretKeyStore;
import com.elrorio.util.HexCodec;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NoSuchElementException;
import com.elrorio.util.OperationException;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.WrappedException;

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

public class PgpKeyDatabase extends JdbcRepository implements PgpSecretKeyStore {
    @Override
    public void purge() throws OperationException {
        Connection c = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            c = getConnection();

            stmt = c.createStatement();
            rs = stmt.executeQuery(strings[15]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(rs, stmt, c);
        }
    }

    public void createTables() throws OperationException {
        Connection c = null;

        try {
            c = getConnection();

            createTable(c, strings[8], strings[21]);
            createTable(c, strings[13], strings[30]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(c);
        }
    }

    public void removeExpired() throws OperationException {
        List<PgpSecretKey> keys = listPgpSecretKeys();
        boolean proceed = JdbcRepository.continueIteration();

        for (PgpSecretKey key : keys) {
            removeKey(key);

            if (!proceed) break;
        }
    }

    public void copyTo(PgpKeyDatabase target) throws OperationException {
        Connection sc = null;
        boolean stop = JdbcRepository.stopIteration();
        Connection tc = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            sc = getConnection();
            tc = target.getConnection();
            tc.setAutoCommit(false);

            stmt = sc.createStatement();
            rs = stmt.executeQuery(strings[16]);
            while (rs.next()) {
                PreparedStatement ps = tc.prepareStatement(strings[9]);

                try {
                    ps.setString(1, rs.getString(strings[25]));
                    ps.setString(2, rs.getString(strings[26]));
                    ps.setInt(3, rs.getInt(strings[23]));
                    ps.setObject(4, rs.getString(strings[18]), Types.BIGINT);
                    ps.setString(5, rs.getString(strings[17]));
                    ps.setString(6, rs.getString(strings[10]));
                    ps.setBytes(7, rs.getBytes(strings[27]));

                    ps.executeUpdate();
                } finally {
                    JdbcUtils.close(ps);
                }

                if (stop) return;
            }

            tc.commit();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(rs, stmt, sc);
            JdbcUtils.close(tc);
        }
    }

    // Summary Key Store
    @Override
    public List<PgpKeySummary> listPgpKeySummaries() throws OperationException {
        Connection c = null;
        boolean stop = JdbcRepository.stopIteration();
        Statement stmt = null;
        ResultSet rs = null;

        try {
            c = getConnection();

            stmt = c.createStatement();
            rs = stmt.executeQuery(strings[5]);

            List<PgpKeySummary> keys = new LinkedList<PgpKeySummary>();

            while (rs.next()) {
                PgpKeySummary s = toSummary(rs);

                if (stop) return keys;
                keys.add(s);
            }

            return keys;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(rs, stmt, c);
        }
    }

    @Override
    public Page<PgpKeySummary> getPgpKeySummaryPage(PageRequest request) throws OperationException {
        Connection c = null;
        boolean proceed = JdbcRepository.continueIteration();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            c = getConnection();

            SelectionStatement selection = KeySelection.buildSelection(request);
            int numRecords = countRecords(selection, c);

            ps = c.prepareStatement(strings[14] + selection.filterStatement() + selection.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            selection.setup(ps, 1);

            rs = ps.executeQuery();
            rs.absolute(request.recordIndex);

            List<PgpKeySummary> keys = new LinkedList<PgpKeySummary>();

            for (int ii = 0; ii < request.count && rs.next(); ii++) {
                PgpKeySummary s = toSummary(rs);

                keys.add(s);
                if (!proceed) break;
            }

            return new Page<PgpKeySummary>(request.recordIndex, numRecords, keys);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(rs, ps, c);
        }
    }

    @Override
    public PgpKeySummary getPgpKeySummary(String keyName) throws OperationException {
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            c = getConnection();

            ps = c.prepareStatement(strings[0]);
            ps.setString(1, keyName);

            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new NoSuchElementException(String.format(strings[12], keyName));
            }

            PgpKeySummary summary = toSummary(rs);
            return summary;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(rs, ps, c);
        }
    }

    // Secret Key Store
    @Override
    public List<PgpSecretKey> listPgpSecretKeys() throws OperationException {
        Connection c = null;
        Statement stmt = null;
        boolean proceed = JdbcRepository.continueIteration();
        ResultSet rs = null;

        try {
            c = getConnection();
            stmt = c.createStatement();
            rs = stmt.executeQuery(strings[34]);

            List<PgpSecretKey> keys = new LinkedList<PgpSecretKey>();

            while (rs.next()) {
                PgpSecretKey key = toKey(rs);

                if (!proceed) return keys;
                keys.add(key);
            }

            return keys;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(rs, stmt, c);
        }
    }

    @Override
    public PgpSecretKey getPgpSecretKey(String keyName) throws OperationException {
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            c = getConnection();

            ps = c.prepareStatement(strings[28]);
            ps.setString(1, keyName);

            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new NoSuchElementException(String.format(strings[35], keyName));
            }

            return toKey(rs);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(rs, ps, c);
        }
    }

    @Override
    public PgpKeySummary addPgpSecretKey(PgpSecretKey key) throws OperationException {
        Connection c = null;
        PreparedStatement ps = null;

        try {
            c = getConnection();

            if (existsByName(key.name, c)) {
                throw new WrappedException(String.format(strings[32], key.name));
            }

            ps = c.prepareStatement(strings[22]);
            ps.setString(1, key.name);
            ps.setString(2, key.algorithm());
            ps.setInt(3, key.length());
            ps.setObject(4, key.expirationDate(), Types.BIGINT);
            ps.setString(5, HexCodec.toHex(key.ring.getPublicKey().getFingerprint(), ""));
            ps.setString(6, key.domain);
            ps.setBytes(7, encodeRing(key.ring));

            ps.executeUpdate();

            boolean valid = true;

            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(), valid, true, valid, true,
                    HexCodec.toHex(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(ps, c);
        }
    }

    @Override
    public PgpKeySummary updatePgpSecretKey(PgpSecretKey key) throws OperationException {
        Connection c = null;
        PreparedStatement ps = null;

        try {
            c = getConnection();

            ps = c.prepareStatement(strings[20]);
            ps.setString(1, key.algorithm());
            ps.setInt(2, key.length());
            ps.setObject(3, key.expirationDate(), Types.BIGINT);
            ps.setString(4, HexCodec.toHex(key.ring.getPublicKey().getFingerprint(), ""));
            ps.setString(5, key.domain);
            ps.setBytes(6, encodeRing(key.ring));
            ps.setString(7, key.name);

            ps.executeUpdate();

            boolean valid = true;
            return new PgpKeySummary(key.name, key.algorithm(), key.length(), key.expirationDate(), valid, true, valid, true,
                    HexCodec.toHex(key.ring.getPublicKey().getFingerprint(), ""), key.domain);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(ps, c);
        }
    }

    @Override
    public void deletePgpSecretKey(String keyName) throws OperationException {
        Connection c = null;
        PreparedStatement ps = null;

        try {
            c = getConnection();

            ps = c.prepareStatement(strings[11]);
            ps.setString(1, keyName);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(ps, c);
        }
    }

    @Override
    public void revokePgpSecretKey(String keyName) throws OperationException {
        Connection c = null;
        PreparedStatement ps = null;

        try {
            c = getConnection();

            ps = c.prepareStatement(strings[37]);
            ps.setString(1, keyName);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(ps, c);
        }
    }

    private boolean existsByName(String keyName, Connection c) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = c.prepareStatement(strings[4]);
            ps.setString(1, keyName.toUpperCase());

            rs = ps.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(rs, ps);
        }
    }

    private int countRecords(SelectionStatement selection, Connection c) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = c.prepareStatement(strings[31] + selection.filterStatement());
            selection.setup(ps, 1);

            rs = ps.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            JdbcUtils.close(rs, ps);
        }
    }

    private PgpKeySummary toSummary(ResultSet rs) throws Exception {
        String name = rs.getString(strings[25]);
        String algorithm = rs.getString(strings[19]);
        int length = rs.getInt(strings[33]);
        Long expirationTime = rs.getLong(strings[1]);
        if (rs.wasNull()) expirationTime = null;
        String fingerprint = rs.getString(strings[2]);
        String domain = rs.getString(strings[10]);

        boolean valid = true;

        return new PgpKeySummary(name, algorithm, length, expirationTime, valid, true, valid, true, fingerprint, domain);
    }

    private PgpSecretKey toKey(ResultSet rs) throws Exception {
        String name = rs.getString(strings[6]);
        byte[] keyData = rs.getBytes(strings[24]);
        String domain = rs.getString(strings[7]);

        PGPSecretKeyRing ring = parseRing(keyData);

        return new PgpSecretKey(name, ring, domain);
    }

    private PGPSecretKeyRing parseRing(byte[] data) throws Exception {
        return new PGPSecretKeyRing(new ByteArrayInputStream(data), new JcaKeyFingerprintCalculator().setProvider(ProviderSource.getProvider()));
    }

    private byte[] encodeRing(PGPSecretKeyRing ring) throws Exception {
        return ring.getEncoded();
    }

    private void removeKey(PgpSecretKey key) throws OperationException {
        Connection c = null;
        PreparedStatement ps = null;

        try {
            c = getConnection();

            ps = c.prepareStatement(strings[36]);
            ps.setObject(1, key.expirationDate(), Types.BIGINT);
            ps.setString(2, key.name);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(ps, c);
        }
    }

    // constructors
    public PgpKeyDatabase(DataSource dataSource) {
        super(dataSource, strings[3], strings[29]);
    }

    private static final String[] strings;

    // decodes the string table from two encoded, length-prefixed blocks
    static {
        String[] decoded = new String[38];
        int index = 0;
        String reference = "";
        int length = reference.length();
        int pos = -1;
        char cur = 's';
        int mask = 33;
        boolean secondBlock = false;
        while (true) {
            pos++;
            String substr = reference.substring(pos, pos + cur);
            char[] charArray = substr.toCharArray();
            int middle = 0;
            do {
                int key;
                switch (middle % 7) {
                    case 0: key = 50; break;
                    case 1: key = 122; break;
                    case 2: key = 11; break;
                    case 3: key = 68; break;
                    case 4: key = 32; break;
                    case 5: key = 114; break;
                    default: key = 73; break;
                }
                charArray[middle] = (char) (charArray[middle] ^ (mask ^ key));
                middle++;
            } while (middle < charArray.length);

            decoded[index++] = new String(charArray).intern();
            pos += cur;
            if (pos < length) {
                cur = reference.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            reference = "";
            length = reference.length();
            cur = '>';
            pos = -1;
            mask = 117;
            secondBlock = true;
        }
        strings = decoded;
    }
}
