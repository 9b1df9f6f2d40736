package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mftserver.operation.DlpRuleService;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.VersionConflictException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcDlpRuleStore extends JdbcRepository implements DlpRuleService {

    public static final ObjectMapper objectMapper;

    private static final String[] strings;

    // decodes the obfuscated string table, then sets up the mapper
    static {
        int[] key = {41, 109, 92, 72, 9, 58, 51};
        String[] decoded = new String[20];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int size = '9';
        int offset = -1;
        int mask = 127;
        boolean lastBlock = false;
        while (true) {
            char[] chars = encoded.substring(++offset, offset + size).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (mask ^ key[index % 7]));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += size) < length) {
                size = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            size = '\u000f';
            offset = -1;
            mask = 31;
            lastBlock = true;
        }
        strings = decoded;
        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public JdbcDlpRuleStore(DataSource dataSource) {
        super(dataSource, strings[18], strings[19]);
    }

    @Override
    public void initialize() throws WrappedException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(strings[13]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, stmt, conn);
        }
    }

    public void copyRulesTo(JdbcDlpRuleStore another) throws WrappedException {
        Connection srcConn = null;
        Connection dstConn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            srcConn = getConnection();
            dstConn = another.getConnection();
            dstConn.setAutoCommit(false);
            stmt = srcConn.createStatement();
            rs = stmt.executeQuery(strings[16]);
            while (rs.next()) {
                PreparedStatement stmt1 = dstConn.prepareStatement(strings[11]);
                try {
                    stmt1.setString(1, rs.getString(strings[7]));
                    stmt1.setString(2, rs.getString(strings[8]));
                    stmt1.setString(3, rs.getString(strings[3]));
                    stmt1.setBytes(4, rs.getBytes(strings[17]));
                    stmt1.executeUpdate();
                } finally {
                    JdbcUtils.closeAll(stmt1);
                }
            }
            dstConn.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, stmt, srcConn);
            JdbcUtils.closeAll(dstConn);
        }
    }

    @Override
    public List<DlpRule> getRules(String owner) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[5]);
            stmt.setString(1, owner);
            rs = stmt.executeQuery();
            List<DlpRule> rules = new LinkedList<DlpRule>();
            while (rs.next()) {
                DlpRule alias = readRule(rs);
                rules.add(alias);
            }

            return rules;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, stmt, conn);
        }
    }

    @Override
    public DlpRule createRule(String owner, String name) throws WrappedException {
        Connection conn = null;
        try {
            conn = getConnection();
            return findRule(owner, name, conn);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(conn);
        }
    }

    @Override
    public DlpRule updateRule(String owner, DlpRule rule) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            if (ruleExists(rule.getName(), owner, conn)) {
                throw new DefaultWrappedException(String.format(strings[15], rule.getName()));
            }
            incrementVersion(rule);
            String sql = strings[1];
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, rule.getName());
            stmt.setString(2, owner);
            stmt.setString(3, Integer.toString(rule.getVersion()));
            stmt.setBytes(4, objectMapper.writeValueAsBytes(rule));
            stmt.executeUpdate();

            return rule;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(stmt, conn);
        }
    }

    @Override
    public DlpRule saveRule(String owner, DlpRule rule) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            int previousVersion = incrementVersion(rule);
            String sql = strings[14];
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, Integer.toString(rule.getVersion()));
            stmt.setBytes(2, objectMapper.writeValueAsBytes(rule));
            stmt.setString(3, rule.getName());
            stmt.setString(4, owner);
            stmt.setString(5, Integer.toString(previousVersion));
            int updated = stmt.executeUpdate();
            if (updated == 0) {
                throw new VersionConflictException();
            }
            conn.commit();

            return rule;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(stmt, conn);
        }
    }

    @Override
    public void renameRule(String originalName, String newName) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            String sql = strings[0];
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, newName);
            stmt.setString(2, originalName);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(stmt, conn);
        }
    }

    @Override
    public void deleteRule(String name) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[2]);
            stmt.setString(1, name);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(stmt, conn);
        }
    }

    private DlpRule findRule(String owner, String name, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql = strings[4];
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, name);
            stmt.setString(2, owner);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException();
            }
            return readRule(rs);
        } finally {
            JdbcUtils.closeAll(rs, stmt);
        }
    }

    private Integer findVersion(String owner, String name, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(strings[9]);
            stmt.setString(1, owner);
            stmt.setString(2, name);
            rs = stmt.executeQuery();
            return rs.next() ? new Integer(rs.getString(strings[10])) : null;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, stmt);
        }
    }

    private boolean ruleExists(String name, String owner, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql = strings[12];
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, name.toUpperCase());
            stmt.setString(2, owner);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, stmt);
        }
    }

    private int incrementVersion(DlpRule rule) {
        int previousVersion = rule.getVersion();
        rule.setVersion(previousVersion + 1);
        return previousVersion;
    }

    private DlpRule readRule(ResultSet rs) throws Exception {
        byte[] data = rs.getBytes(strings[6]);
        return objectMapper.readValue(data, DlpRule.class);
    }
}
