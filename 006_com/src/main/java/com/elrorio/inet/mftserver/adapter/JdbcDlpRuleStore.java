package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mftserver.operation.dlp.DlpRuleStore;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcDlpRuleStore extends JdbcRepository implements DlpRuleStore {
    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public JdbcDlpRuleStore(DataSource dataSource) {
        super(dataSource, sqlTexts[10], sqlTexts[4]);
    }

    @Override
    public void checkConnection() throws WrappedException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlTexts[13]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, stmt, conn);
        }
    }


    /**
     * Copies the rules in this table to another table.
     */
    public void copyRulesTo(JdbcDlpRuleStore database) throws WrappedException {
        Connection fromConnection = null;
        Connection toConnection = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            fromConnection = getConnection();
            toConnection = database.getConnection();
            toConnection.setAutoCommit(false);

            stmt = fromConnection.createStatement();
            rs = stmt.executeQuery(sqlTexts[18]);

            while (rs.next()) {
                PreparedStatement pstmt = toConnection.prepareStatement(sqlTexts[7]);

                try {
                    pstmt.setString(1, rs.getString(sqlTexts[17]));
                    pstmt.setString(2, rs.getString(sqlTexts[19]));
                    pstmt.setString(3, rs.getString(sqlTexts[6]));
                    pstmt.setBytes(4, rs.getBytes(sqlTexts[8]));
                    pstmt.executeUpdate();
                } finally {
                    JdbcUtils.close(pstmt);
                }

            }

            toConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, stmt, fromConnection);
            JdbcUtils.close(toConnection);
        }
    }


    @Override
    public List<DlpRule> listRules(String virtualPath) throws WrappedException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(sqlTexts[2]);
            pstmt.setString(1, virtualPath);

            rs = pstmt.executeQuery();

            List<DlpRule> rules = new LinkedList<DlpRule>();
            while (rs.next()) {
                rules.add(readRule(rs));
            }

            return rules;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, pstmt, conn);
        }
    }


    @Override
    public DlpRule getRule(String virtualPath, String ruleName) throws WrappedException {
        Connection conn = null;

        try {
            conn = getConnection();
            return queryRule(virtualPath, ruleName, conn);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(conn);
        }
    }


    @Override
    public DlpRule addRule(String virtualPath, DlpRule rule) throws WrappedException {
        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            conn = getConnection();
            boolean ruleExists = ruleExists(rule.getName(), virtualPath, conn);

            if (ruleExists) {
                throw new DefaultWrappedException(String.format(sqlTexts[5], rule.getName()));
            } else {
                incrementVersion(rule);

                pstmt = conn.prepareStatement(sqlTexts[14]);
                pstmt.setString(1, rule.getName());
                pstmt.setString(2, virtualPath);
                pstmt.setString(3, Integer.toString(rule.getVersion()));
                pstmt.setBytes(4, objectMapper.writeValueAsBytes(rule));
                pstmt.executeUpdate();
                return rule;
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(pstmt, conn);
        }
    }


    @Override
    public DlpRule updateRule(String virtualPath, DlpRule rule) throws WrappedException {
        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            conn = getConnection();
            conn.setAutoCommit(false);

            int currentVersion = incrementVersion(rule);

            pstmt = conn.prepareStatement(sqlTexts[11]);
            pstmt.setString(1, Integer.toString(rule.getVersion()));
            pstmt.setBytes(2, objectMapper.writeValueAsBytes(rule));
            pstmt.setString(3, rule.getName());
            pstmt.setString(4, virtualPath);
            pstmt.setString(5, Integer.toString(currentVersion));

            if (pstmt.executeUpdate() == 0) {
                throw new ConcurrentUpdateException();
            } else {
                conn.commit();
            }
            return rule;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(pstmt, conn);
        }
    }


    @Override
    public void renameRule(String oldName, String newName) throws WrappedException {
        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(sqlTexts[16]);
            pstmt.setString(1, newName);
            pstmt.setString(2, oldName);
            pstmt.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(pstmt, conn);
        }
    }


    @Override
    public void deleteRule(String ruleName) throws WrappedException {
        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(sqlTexts[20]);
            pstmt.setString(1, ruleName);
            pstmt.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(pstmt, conn);
        }
    }

    private DlpRule queryRule(String virtualPath, String ruleName, Connection connection) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = connection.prepareStatement(sqlTexts[0]);
            pstmt.setString(1, ruleName);
            pstmt.setString(2, virtualPath);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                return readRule(rs);
            } else {
                throw new NotFoundException(String.format(sqlTexts[12], ruleName));
            }
        } finally {
            JdbcUtils.close(rs, pstmt);
        }
    }

    private Integer queryVersion(String ruleName, String virtualPath, Connection connection) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Integer currentVersion;

        try {
            pstmt = connection.prepareStatement(sqlTexts[15]);
            pstmt.setString(1, ruleName);
            pstmt.setString(2, virtualPath);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                currentVersion = Integer.valueOf(rs.getString(sqlTexts[3]));
            } else {
                currentVersion = null;
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, pstmt);
        }

        return currentVersion;
    }

    private boolean ruleExists(String ruleName, String virtualPath, Connection connection) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = connection.prepareStatement(sqlTexts[9]);
            pstmt.setString(1, ruleName.toUpperCase());
            pstmt.setString(2, virtualPath);
            rs = pstmt.executeQuery();

            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, pstmt);
        }
    }

    private int incrementVersion(DlpRule rule) {
        int currentVersion = rule.getVersion();
        rule.setVersion(currentVersion + 1);
        return currentVersion;
    }

    private DlpRule readRule(ResultSet rs) throws Exception {
        byte[] ruleBytes = rs.getBytes(sqlTexts[1]);
        return objectMapper.readValue(ruleBytes, DlpRule.class);
    }

    private static final String[] sqlTexts;

    // Decodes the packed string table: each segment is prefixed by its length
    // and XOR-ed with a block key and a position-dependent mask.
    static {
        String[] texts = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 62;
        int key = 90;
        boolean lastBlock = false;
        int position = -1;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 109;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            texts[count++] = new String(chars).intern();

            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
            } else if (!lastBlock) {
                packed = "";
                packedLength = packed.length();
                segmentLength = 10;
                position = -1;
                key = 83;
                lastBlock = true;
            } else {
                break;
            }
        }
        sqlTexts = texts;
    }
}
