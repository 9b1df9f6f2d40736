package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.WebThemeRepository;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.RecordExistsException;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.StaleRecordException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

/**
 * JDBC-based WebTheme repository.
 */
public class JdbcWebThemeRepository extends JdbcTable implements WebThemeRepository {

    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final SqlEntityTagRepository tagRepository;

    private final static String[] queryStrings;

    public JdbcWebThemeRepository(DataSource ds) {
        super(ds, queryStrings[18], queryStrings[11]);
        this.tagRepository = new SqlEntityTagRepository(ds);
    }

    @Override
    public void validate() throws FlowGuard {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            stmt = con.createStatement();
            rs = stmt.executeQuery(queryStrings[17]);
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, stmt, con);
        }
    }

    public void copyTo(JdbcWebThemeRepository copyTo) throws FlowGuard {
        Connection con = null;
        Connection toCon = null;
        Statement stmt = null;
        PreparedStatement insertStmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            toCon = copyTo.getConnection();
            toCon.setAutoCommit(false);
            stmt = con.createStatement();
            rs = stmt.executeQuery(queryStrings[29]);
            while (rs.next()) {
                insertStmt = toCon.prepareStatement(queryStrings[1]);
                try {
                    insertStmt.setString(1, rs.getString(queryStrings[6]));
                    insertStmt.setString(2, rs.getString(queryStrings[26]));
                    insertStmt.setString(3, rs.getString(queryStrings[5]));
                    insertStmt.setString(4, rs.getString(queryStrings[20]));
                    insertStmt.setBytes(5, rs.getBytes(queryStrings[2]));
                    insertStmt.executeUpdate();
                } finally {
                    ResourceCloser.closeQuietly(insertStmt);
                }

            }
            toCon.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, stmt, con);
            ResourceCloser.closeQuietly(toCon);
        }
    }

    @Override
    public List<String> listNames(String owner, String... tagQuery) throws FlowGuard {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queryStrings[27], owner, SqlEntityTagRepository.EntityType.WEB_THEME, tagQuery);
            stmt = con.prepareStatement(queryStrings[22] + tagFilter.toSql());
            stmt.setString(1, owner);
            tagFilter.bind(stmt, 2);
            rs = stmt.executeQuery();
            List<String> ret = new LinkedList<String>();
            while (rs.next()) {
                String name = rs.getString(queryStrings[6]);
                ret.add(name);
            }
            return ret;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, stmt, con);
        }
    }

    @Override
    public List<String> listNamesWithKey(String key, String value, String... tagQuery) throws FlowGuard {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queryStrings[6], key, SqlEntityTagRepository.EntityType.WEB_THEME, tagQuery);
            stmt = con.prepareStatement(queryStrings[23] + tagFilter.toSql());
            stmt.setString(1, key);
            stmt.setString(2, value);
            tagFilter.bind(stmt, 3);
            rs = stmt.executeQuery();
            List<String> ret = new LinkedList<String>();
            while (rs.next()) {
                String name = rs.getString(queryStrings[6]);
                ret.add(name);
            }
            return ret;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, stmt, con);
        }
    }

    @Override
    public WebTheme findTheme(String owner, String name) throws FlowGuard {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            stmt = con.prepareStatement(queryStrings[28]);
            stmt.setString(1, owner);
            stmt.setString(2, name);
            rs = stmt.executeQuery();
            try {
                if (rs.next()) {
                    return readTheme(rs);
                }
            } catch (Throwable e) {
                throw toThrowable(e);
            }
            throw new RecordNotFoundException();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, stmt, con);
        }
    }

    @Override
    public WebTheme findThemeFiltered(String owner, String name, String... tagQuery) throws FlowGuard {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queryStrings[6], owner, SqlEntityTagRepository.EntityType.WEB_THEME, tagQuery);
            stmt = con.prepareStatement(queryStrings[14] + tagFilter.toSql());
            stmt.setString(1, owner);
            stmt.setString(2, name);
            tagFilter.bind(stmt, 3);
            rs = stmt.executeQuery();
            try {
                if (rs.next()) {
                    return readTheme(rs);
                }
            } catch (Throwable e) {
                throw toThrowable(e);
            }
            throw new RecordNotFoundException();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, stmt, con);
        }
    }

    @Override
    public WebTheme findThemeByOwner(String key, String value, String name, String... tagQuery) throws FlowGuard {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queryStrings[6], key, SqlEntityTagRepository.EntityType.WEB_THEME, tagQuery);
            stmt = con.prepareStatement(queryStrings[10] + tagFilter.toSql());
            stmt.setString(1, key);
            stmt.setString(2, value);
            stmt.setString(3, name);
            tagFilter.bind(stmt, 4);
            rs = stmt.executeQuery();
            try {
                if (rs.next()) {
                    return readTheme(rs);
                }
            } catch (Throwable e) {
                throw toThrowable(e);
            }
            throw new RecordNotFoundException();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, stmt, con);
        }
    }

    @Override
    public Page<WebTheme> pageThemes(String owner, PageRequest request, String... tagQuery) throws FlowGuard {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queryStrings[6], owner, SqlEntityTagRepository.EntityType.WEB_THEME, tagQuery);
            SelectionStatement statement = SelectionStatementFactory3.create(request);
            int total = countFiltered(owner, tagFilter, statement, con);
            stmt = con.prepareStatement(queryStrings[15] + tagFilter.toSql() + statement.andFilterStatement() + statement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            int idx = 1;
            stmt.setString(idx++, owner);
            int ctr = tagFilter.bind(stmt, idx);
            statement.setup(stmt, ctr);
            rs = stmt.executeQuery();
            rs.absolute(request.recordIndex);
            List<WebTheme> pagedThemes = new LinkedList<WebTheme>();
            for(int i=0; i < request.count && rs.next(); i++) {
                pagedThemes.add(readTheme(rs));
            }
            return new Page<WebTheme>(request.recordIndex, total, pagedThemes);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, stmt, con);
        }
    }

    @Override
    public Page<WebTheme> pageThemesWithKey(String key, PageRequest request, String value, String... tagQuery) throws FlowGuard {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queryStrings[6], key, SqlEntityTagRepository.EntityType.WEB_THEME, tagQuery);
            SelectionStatement statement = SelectionStatementFactory3.create(request);
            int total = countFilteredWithKey(key, value, tagFilter, statement, con);
            stmt = con.prepareStatement(queryStrings[16] + tagFilter.toSql() + statement.andFilterStatement() + statement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            int idx = 1;
            stmt.setString(idx++, key);
            stmt.setString(idx++, value);
            idx = tagFilter.bind(stmt, idx);
            statement.setup(stmt, idx);
            rs = stmt.executeQuery();
            rs.absolute(request.recordIndex);
            List<WebTheme> pagedThemes = new LinkedList<WebTheme>();
            for(int i=0; i < request.count && rs.next(); i++) {
                pagedThemes.add(readTheme(rs));
            }
            return new Page<WebTheme>(request.recordIndex, total, pagedThemes);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, stmt, con);
        }
    }

    @Override
    public long countThemes(String owner, String name, String... tagQuery) throws FlowGuard {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queryStrings[6], owner, SqlEntityTagRepository.EntityType.WEB_THEME, tagQuery);
            stmt = con.prepareStatement(queryStrings[24] + tagFilter.toSql());
            stmt.setString(1, owner);
            stmt.setString(2, name);
            tagFilter.bind(stmt, 3);
            rs = stmt.executeQuery();
            try {
                if (rs.next()) {
                    long count = rs.getLong(1);
                    return count;
                }
            } catch (Throwable e) {
                throw toThrowable(e);
            }
            return 0L;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, stmt, con);
        }
    }

    @Override
    public WebTheme createTheme(String owner, WebTheme theme) throws FlowGuard {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            try {
                con.setAutoCommit(false);
                if (themeExists(theme.getName(), owner, con)) {
                    throw new RecordExistsException(String.format(queryStrings[12], theme.getName()));
                }
            } catch (Throwable e) {
                throw toThrowable(e);
            }
            incrementVersion(theme);
            stmt = con.prepareStatement(queryStrings[0]);
            stmt.setString(1, theme.getName());
            stmt.setString(2, owner);
            stmt.setString(3, theme.getOwner());
            stmt.setString(4, Integer.toString(theme.getVersion()));
            stmt.setBytes(5, objectMapper.writeValueAsBytes(theme));
            stmt.executeUpdate();
            tagRepository.saveTags(owner, theme.getName(), SqlEntityTagRepository.EntityType.WEB_THEME, theme.getTags(), con);
            con.commit();
            return theme;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(stmt, con);
        }
    }

    @Override
    public WebTheme updateTheme(String owner, WebTheme theme) throws FlowGuard {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);
            WebTheme oldTheme = findTheme(owner, theme.getName());
            int version = incrementVersion(theme);
            stmt = con.prepareStatement(queryStrings[4]);
            stmt.setString(1, theme.getOwner());
            stmt.setString(2, Integer.toString(theme.getVersion()));
            stmt.setBytes(3, objectMapper.writeValueAsBytes(theme));
            stmt.setString(4, theme.getName());
            stmt.setString(5, owner);
            stmt.setString(6, Integer.toString(version));
            int result = stmt.executeUpdate();
            try {
                if (result == 0) {
                    throw new StaleRecordException();
                }
            } catch (Throwable e) {
                throw toThrowable(e);
            }
            tagRepository.saveTags(owner, theme.getName(), SqlEntityTagRepository.EntityType.WEB_THEME, theme.getTags(), con);
            con.commit();
            return oldTheme;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(stmt, con);
        }
    }

    @Override
    public void deleteTheme(String owner, String name, String... tagQuery) throws FlowGuard {
        PreparedStatement stmt = null;
        Connection con = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);
            tagRepository.assertMatchesTags(owner, name, SqlEntityTagRepository.EntityType.WEB_THEME, tagQuery, con);
            stmt = con.prepareStatement(queryStrings[19]);
            stmt.setString(1, name);
            stmt.setString(2, owner);
            stmt.executeUpdate();
            tagRepository.removeTags(owner, name, SqlEntityTagRepository.EntityType.WEB_THEME, con);
            con.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(stmt, con);
        }
    }

    @Override
    public void deleteByOwner(String owner) throws FlowGuard {
        PreparedStatement stmt = null;
        Connection con = null;
        try {
            con = getConnection();
            stmt = con.prepareStatement(queryStrings[7]);
            stmt.setString(1, owner);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(stmt, con);
        }
    }

    private int countFiltered(String owner, EntityTagFilter filter, SelectionStatement statement, Connection con) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(queryStrings[3] + filter.toSql() + statement.andFilterStatement());
            stmt.setString(1, owner);
            int ctr = filter.bind(stmt, 2);
            statement.setup(stmt, ctr);
            rs = stmt.executeQuery();
            try {
                if (rs.next()) {
                    return rs.getInt(1);
                }
            } catch (Exception e) {
                throw toThrowable(e);
            }
            return 0;
        } catch (Exception e) {
            throw e;
        } finally {
            ResourceCloser.closeQuietly(rs, stmt);
        }
    }

    private int countFilteredWithKey(String key, String value, EntityTagFilter filter, SelectionStatement statement, Connection con) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(queryStrings[9] + filter.toSql() + statement.andFilterStatement());
            stmt.setString(1, key);
            stmt.setString(2, value);
            int ctr = filter.bind(stmt, 3);
            statement.setup(stmt, ctr);
            rs = stmt.executeQuery();
            try {
                if (rs.next()) {
                    return rs.getInt(1);
                }
            } catch (Exception e) {
                throw toThrowable(e);
            }
            return 0;
        } catch (Exception e) {
            throw e;
        } finally {
            ResourceCloser.closeQuietly(rs, stmt);
        }
    }

    private Integer findVersion(String owner, String name, Connection con) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(queryStrings[8]);
            stmt.setString(1, owner);
            stmt.setString(2, name);
            rs = stmt.executeQuery();
            try {
                if (rs.next()) {
                    return new Integer(rs.getString(queryStrings[25]));
                }
            } catch (Throwable e) {
                throw toThrowable(e);
            }
            return null;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, stmt);
        }
    }

    private boolean themeExists(String name, String owner, Connection con) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(queryStrings[21]);
            stmt.setString(1, name.toUpperCase());
            stmt.setString(2, owner);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, stmt);
        }
    }

    private int incrementVersion(WebTheme theme) {
        int currentVersion = theme.getVersion();
        theme.setVersion(currentVersion + 1);
        return currentVersion;
    }

    private WebTheme readTheme(ResultSet rs) throws Exception {
        byte[] data = rs.getBytes(queryStrings[13]);
        return objectMapper.readValue(data, WebTheme.class);
    }

    private static <T extends Throwable> T toThrowable(T e) {
        return e;
    }

    // Fills the string table from two encoded blocks, each with its own key.
    static {
        String[] strings = new String[30];
        int count = decodeStrings(strings, 0, "", '\\', 106);
        decodeStrings(strings, count, "", '?', 18);
        queryStrings = strings;
    }

    // Each block holds length-prefixed chunks; the first chunk's length is given separately.
    private static int decodeStrings(String[] target, int count, String data, int firstLength, int key) {
        int length = data.length();
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decodeString(data.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = data.charAt(index);
        }
    }

    private static String decodeString(String chunk, int key) {
        int[] masks = {41, 62, 74, 98, 94, 125, 23};
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % masks.length]));
        }
        return new String(chars).intern();
    }
}
