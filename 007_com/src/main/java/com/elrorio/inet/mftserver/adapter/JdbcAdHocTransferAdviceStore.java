package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.subsystems.AdviceStore;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

public class JdbcAdHocTransferAdviceStore extends JdbcRepository implements AdviceStore {

    public static final ObjectMapper mapper;
    private static final String[] strings;

    public JdbcAdHocTransferAdviceStore(DataSource dataSource) {
        super(dataSource, strings[3], strings[26]);
    }

    @Override
    public void checkConnection() throws UtilException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(strings[13]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, stmt, conn);
        }
    }

    public void createSchema() throws UtilException {
        Connection conn = null;
        try {
            conn = getConnection();
            runSql(conn, strings[0], strings[18]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(conn);
        }
    }

    public void copyAllTo(JdbcAdHocTransferAdviceStore store) throws UtilException {
        Connection conn = null;
        Connection targetStoreConn = null;
        Statement stmt = null;
        ResultSet rs = null;
        PreparedStatement pstmt;
        try {
            conn = getConnection();
            targetStoreConn = store.getConnection();
            targetStoreConn.setAutoCommit(false);
            stmt = conn.createStatement();
            rs = stmt.executeQuery(strings[9]);
            while (rs.next()) {
                pstmt = targetStoreConn.prepareStatement(strings[1]);
                try {
                    pstmt.setString(1, rs.getString(strings[10]));
                    pstmt.setString(2, rs.getString(strings[12]));
                    pstmt.setString(3, rs.getString(strings[14]));
                    pstmt.setString(4, rs.getString(strings[7]));
                    pstmt.setBytes(5, rs.getBytes(strings[19]));
                    pstmt.executeUpdate();
                } finally {
                    JdbcUtil.close(pstmt);
                }
            }
            targetStoreConn.commit();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, stmt, conn);
            JdbcUtil.close(targetStoreConn);
        }
    }

    @Override
    public AdHocTransferAdvice getAdvice(String id) throws UtilException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[6]);
            pstmt.setString(1, id);
            rs = pstmt.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException2(String.format(strings[5], id));
            }
            return readAdvice(rs);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, pstmt, conn);
        }
    }

    @Override
    public AdHocTransferAdvice getAdviceInDomain(String domain, String id) throws UtilException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[20]);
            pstmt.setString(1, domain);
            pstmt.setString(2, id);
            rs = pstmt.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException2(String.format(strings[4], domain));
            }
            return readAdvice(rs);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, pstmt, conn);
        }
    }

    @Override
    public long countAdvices(String domain) throws UtilException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[24]);
            pstmt.setString(1, domain);
            rs = pstmt.executeQuery();

            return rs.next() ? rs.getLong(1) : 0;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, pstmt, conn);
        }
    }

    @Override
    public List<AdHocTransferAdvice> listAdvices(String domain) throws UtilException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[2]);
            pstmt.setString(1, domain);
            rs = pstmt.executeQuery();
            List<AdHocTransferAdvice> results = new LinkedList<>();
            while (rs.next()) {
                results.add(readAdvice(rs));
            }
            return results;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, pstmt, conn);
        }
    }

    @Override
    public List<AdHocTransferAdvice> listAdvicesInRange(String domain, long start, long end) throws UtilException {
        return listAdvices(domain).stream()
                .filter(a -> start <= a.getDispatchTime() && a.getDispatchTime() < end)
                .collect(Collectors.toList());
    }

    @Override
    public List<AdHocTransferAdvice> listAdvicesForSender(String domain, String senderName) throws UtilException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[25]);
            pstmt.setString(1, domain);
            pstmt.setString(2, senderName);
            rs = pstmt.executeQuery();
            List<AdHocTransferAdvice> advices = new LinkedList<>();
            while (rs.next()) {
                advices.add(readAdvice(rs));
            }
            return advices;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, pstmt, conn);
        }
    }

    @Override
    public List<AdHocTransferAdvice> listAdvicesByType(String domain, AdHocTransferType type) throws UtilException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[16]);
            pstmt.setString(1, domain);
            pstmt.setString(2, type.name());
            rs = pstmt.executeQuery();
            List<AdHocTransferAdvice> results = new LinkedList<>();
            while (rs.next()) {
                results.add(readAdvice(rs));
            }
            return results;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, pstmt, conn);
        }
    }

    @Override
    public AdHocTransferAdvice saveAdvice(String domain, AdHocTransferAdvice advice) throws UtilException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[22]);
            pstmt.setString(1, advice.getId());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                updateAdvice(advice, conn);
            } else {
                insertAdvice(domain, advice, conn);
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, pstmt, conn);
        }
        return advice;
    }

    @Override
    public void removeAdvice(String id) throws UtilException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[17]);
            pstmt.setString(1, id);
            pstmt.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(pstmt, conn);
        }
    }

    @Override
    public void moveAdvice(String targetDomain, String id) throws UtilException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[8]);
            pstmt.setString(1, targetDomain);
            pstmt.setString(2, id);
            pstmt.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(pstmt, conn);
        }
    }

    @Override
    public void purgeDomain(String domain) throws UtilException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[11]);
            pstmt.setString(1, domain);
            pstmt.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(pstmt, conn);
        }
    }

    private void insertAdvice(String domain, AdHocTransferAdvice advice, Connection conn) throws Exception {
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(strings[23]);
            pstmt.setString(1, advice.getId());
            pstmt.setString(2, domain);
            pstmt.setString(3, advice.getAccount());
            pstmt.setString(4, advice.getType().name());
            pstmt.setBytes(5, mapper.writeValueAsBytes(advice));
            pstmt.executeUpdate();
        } finally {
            JdbcUtil.close(pstmt);
        }
    }

    private void updateAdvice(AdHocTransferAdvice advice, Connection conn) throws Exception {
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(strings[15]);
            pstmt.setString(1, advice.getAccount());
            pstmt.setBytes(2, mapper.writeValueAsBytes(advice));
            pstmt.setString(3, advice.getId());
            int i = pstmt.executeUpdate();
            if (i == 0) {
                throw new NoRowsUpdatedException();
            }
        } finally {
            JdbcUtil.close(pstmt);
        }
    }

    private AdHocTransferAdvice readAdvice(ResultSet rs) throws Exception {
        byte[] data = rs.getBytes(strings[21]);
        return mapper.readValue(data, AdHocTransferAdvice.class);
    }

    static {
        // Decodes the packed string table: length-prefixed chunks, each XORed with a key and a 7-entry mask.
        String[] decoded = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '3';
        int key = 127;
        int position = -1;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 'G';
            position = -1;
            key = 6;
            lastPart = true;
        }
        strings = decoded;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    }

}
