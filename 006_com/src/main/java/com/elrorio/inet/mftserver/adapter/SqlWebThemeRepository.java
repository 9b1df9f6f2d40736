package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.WebThemeService;
import com.elrorio.inet.mftserver.adapter.SqlEntityTagRepository.EntityType;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlWebThemeRepository extends JdbcRepository implements WebThemeService {

    private static final String[] strings = decodeStrings();
    public static final ObjectMapper mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    // Unpacks two length-prefixed, XOR-encoded string tables (keys 86 and 57).
    private static String[] decodeStrings() {
        String[] strings = new String[32];
        int i = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '?';
        int offset = -1;
        int key = 86;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[i++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                return strings;
            }
            packed = "";
            length = "".length();
            chunkLength = 'B';
            offset = -1;
            key = 57;
            lastPart = true;
        }
    }

    private final SqlEntityTagRepository tagRepository;

    public SqlWebThemeRepository(DataSource sqlDataSource) {
        super(sqlDataSource, strings[15], strings[14]);
        this.tagRepository = new SqlEntityTagRepository(sqlDataSource);
    }

    @Override
    public void clear2() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[17]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    public void copyThemes(SqlWebThemeRepository sqlThemeRepository) throws WrappedException {
        Connection x = null;
        Connection y = null;
        Statement statement = null;
        ResultSet rs = null;
        boolean earlyExit = isEarlyExit();
        try {
            x = getConnection();
            y = sqlThemeRepository.getConnection();
            y.setAutoCommit(false);
            statement = x.createStatement();
            rs = statement.executeQuery(strings[26]);
            while (rs.next()) {
                PreparedStatement insert = y.prepareStatement(strings[5]);
                try {
                    insert.setString(1, rs.getString(strings[11]));
                    insert.setString(2, rs.getString(strings[7]));
                    insert.setString(3, rs.getString(strings[6]));
                    insert.setString(4, rs.getString(strings[4]));
                    insert.setBytes(5, rs.getBytes(strings[2]));
                    insert.executeUpdate();
                } finally {
                    JdbcUtils.close(insert);
                }
                if (earlyExit) {
                    return;
                }
            }
            y.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, statement, x);
            JdbcUtils.close(y);
        }
    }

    @Override
    public List<String> listNames(String owner, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        boolean fullRead = isFullRead();
        try {
            conn = getConnection();
            EntityTagFilter tagf = new EntityTagFilter(strings[11], owner, EntityType.WEB_THEME, tags);
            st = conn.prepareStatement(strings[25] + tagf.clause());
            st.setString(1, owner);
            tagf.bind(st, 2);
            rs = st.executeQuery();
            List<String> names = new LinkedList<>();
            while (rs.next()) {
                String row = rs.getString(strings[11]);
                if (!fullRead) {
                    return names;
                }
                names.add(row);
            }
            return names;
        } catch (Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            JdbcUtils.close(rs, st, conn);
        }
    }

    @Override
    public List<String> listFiles(String owner, String themeName, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        boolean fullRead = isFullRead();
        try {
            conn = getConnection();
            EntityTagFilter tagf = new EntityTagFilter(strings[11], owner, EntityType.WEB_THEME, tags);
            st = conn.prepareStatement(strings[22] + tagf.clause());
            st.setString(1, owner);
            st.setString(2, themeName);
            tagf.bind(st, 3);
            rs = st.executeQuery();
            List<String> names = new LinkedList<>();
            while (rs.next()) {
                String row = rs.getString(strings[11]);
                if (!fullRead) {
                    return names;
                }
                names.add(row);
            }
            return names;
        } catch (Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            JdbcUtils.close(rs, st, conn);
        }
    }

    @Override
    public WebTheme getTheme(String owner, String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[23]);
            preparedStatement.setString(1, owner);
            preparedStatement.setString(2, name);
            rs = preparedStatement.executeQuery();
            if (!rs.next()) {
                throw new ObjectNotFoundException(String.format(strings[29], name));
            }
            return readTheme(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, preparedStatement, connection);
        }
    }

    @Override
    public WebTheme findTheme(String owner, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagf = new EntityTagFilter(strings[19], owner, EntityType.WEB_THEME, tags);
            preparedStatement = connection.prepareStatement(strings[0] + tagf.clause());
            preparedStatement.setString(1, owner);
            preparedStatement.setString(2, name);
            tagf.bind(preparedStatement, 3);
            rs = preparedStatement.executeQuery();
            if (!rs.next()) {
                throw new ObjectNotFoundException(String.format(strings[12], name));
            }
            return readTheme(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, preparedStatement, connection);
        }
    }

    @Override
    public WebTheme getThemeVersion(String owner, String name, String version, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagf = new EntityTagFilter(strings[11], owner, EntityType.WEB_THEME, tags);
            preparedStatement = connection.prepareStatement(strings[8] + tagf.clause());
            preparedStatement.setString(1, owner);
            preparedStatement.setString(2, name);
            preparedStatement.setString(3, version);
            tagf.bind(preparedStatement, 4);
            rs = preparedStatement.executeQuery();
            if (!rs.next()) {
                throw new ObjectNotFoundException(String.format(strings[12], name));
            }
            return readTheme(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, preparedStatement, connection);
        }
    }

    @Override
    public Page<WebTheme> getThemePage(String owner, PageRequest req, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        boolean fullRead = isFullRead();
        try {
            connection = getConnection();
            EntityTagFilter tf = new EntityTagFilter(strings[11], owner, EntityType.WEB_THEME, tags);
            SelectionStatement filter = SelectionStatementFactory5.create(req);
            int totalRows = countFiltered(owner, tf, filter, connection);
            preparedStatement = connection.prepareStatement(strings[20] + tf.clause() + filter.andFilterStatement() + filter.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            preparedStatement.setString(1, owner);
            filter.setup(preparedStatement, tf.bind(preparedStatement, 2));
            rs = preparedStatement.executeQuery();
            rs.absolute(req.recordIndex);
            List<WebTheme> themes = new LinkedList<>();
            for (int i = 0; i < req.count && rs.next(); i++) {
                themes.add(readTheme(rs));
                if (!fullRead) {
                    break;
                }
            }
            return new Page<>(req.recordIndex, totalRows, themes);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, preparedStatement, connection);
        }
    }

    @Override
    public Page<WebTheme> searchThemes(String owner, PageRequest req, String searchStr, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        boolean fullRead = isFullRead();
        try {
            connection = getConnection();
            EntityTagFilter tf = new EntityTagFilter(strings[11], owner, EntityType.WEB_THEME, tags);
            SelectionStatement filter = SelectionStatementFactory5.create(req);
            int totalRows = countFilteredByOwner(owner, searchStr, tf, filter, connection);
            preparedStatement = connection.prepareStatement(strings[1] + tf.clause() + filter.andFilterStatement() + filter.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            preparedStatement.setString(1, owner);
            preparedStatement.setString(2, searchStr);
            filter.setup(preparedStatement, tf.bind(preparedStatement, 3));
            rs = preparedStatement.executeQuery();
            rs.absolute(req.recordIndex);
            List<WebTheme> themes = new LinkedList<>();
            for (int i = 0; i < req.count && rs.next(); i++) {
                themes.add(readTheme(rs));
                if (!fullRead) {
                    break;
                }
            }
            return new Page<>(req.recordIndex, totalRows, themes);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, preparedStatement, connection);
        }
    }

    @Override
    public long countThemes(String owner, String searchStr, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tf = new EntityTagFilter(strings[11], owner, EntityType.WEB_THEME, tags);
            preparedStatement = connection.prepareStatement(strings[27] + tf.clause());
            preparedStatement.setString(1, owner);
            preparedStatement.setString(2, searchStr);
            tf.bind(preparedStatement, 3);
            rs = preparedStatement.executeQuery();
            if (rs.next()) {
                return rs.getLong(1);
            }
            return 0;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, preparedStatement, connection);
        }
    }

    @Override
    public WebTheme saveTheme(String owner, WebTheme theme) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (themeExists(theme.getName(), owner, connection)) {
                throw new DefaultWrappedException(String.format(strings[3], theme.getName()));
            }
            incrementVersion(theme);
            preparedStatement = connection.prepareStatement(strings[16]);
            preparedStatement.setString(1, theme.getName());
            preparedStatement.setString(2, owner);
            preparedStatement.setString(3, theme.getOwner());
            preparedStatement.setString(4, Integer.toString(theme.getVersion()));
            preparedStatement.setBytes(5, mapper.writeValueAsBytes(theme));
            preparedStatement.executeUpdate();
            tagRepository.saveTags(owner, theme.getName(), EntityType.WEB_THEME, theme.getTags(), connection);
            connection.commit();
            return theme;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }

    @Override
    public WebTheme updateTheme(String owner, WebTheme theme) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            WebTheme oldTheme = getTheme(owner, theme.getName());
            int oldVersion = incrementVersion(theme);
            preparedStatement = connection.prepareStatement(strings[21]);
            preparedStatement.setString(1, theme.getOwner());
            preparedStatement.setString(2, Integer.toString(theme.getVersion()));
            preparedStatement.setBytes(3, mapper.writeValueAsBytes(theme));
            preparedStatement.setString(4, theme.getName());
            preparedStatement.setString(5, owner);
            preparedStatement.setString(6, Integer.toString(oldVersion));
            int updateCount = preparedStatement.executeUpdate();
            // no row matched the previous version: the theme was changed concurrently
            if (updateCount == 0) {
                throw new ConcurrentUpdateException();
            }
            tagRepository.saveTags(owner, theme.getName(), EntityType.WEB_THEME, theme.getTags(), connection);
            connection.commit();
            return oldTheme;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }

    @Override
    public void removeTheme(String owner, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.checkTags(owner, name, EntityType.WEB_THEME, tags, connection);
            preparedStatement = connection.prepareStatement(strings[28]);
            preparedStatement.setString(1, name);
            preparedStatement.setString(2, owner);
            preparedStatement.executeUpdate();
            tagRepository.deleteTags(owner, name, EntityType.WEB_THEME, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }

    @Override
    public void deleteTheme(String owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[10]);
            preparedStatement.setString(1, owner);
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }

    private int countFiltered(String owner, EntityTagFilter tags, SelectionStatement filter, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        try {
            String sql = strings[18] + tags.clause() + filter.andFilterStatement();
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, owner);
            filter.setup(preparedStatement, tags.bind(preparedStatement, 2));
            rs = preparedStatement.executeQuery();
            int totalRows = 0;
            if (rs.next()) {
                totalRows = rs.getInt(1);
            }
            return totalRows;
        } finally {
            JdbcUtils.close(rs, preparedStatement);
        }
    }

    private int countFilteredByOwner(String owner, String searchStr, EntityTagFilter tags, SelectionStatement filter, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        try {
            String sql = strings[24] + tags.clause() + filter.andFilterStatement();
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, owner);
            preparedStatement.setString(2, searchStr);
            filter.setup(preparedStatement, tags.bind(preparedStatement, 3));
            rs = preparedStatement.executeQuery();
            int totalRows = 0;
            if (rs.next()) {
                totalRows = rs.getInt(1);
            }
            return totalRows;
        } finally {
            JdbcUtils.close(rs, preparedStatement);
        }
    }

    private Integer findVersion(String owner, String name, Connection con) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        Integer version;
        try {
            preparedStatement = con.prepareStatement(strings[30]);
            preparedStatement.setString(1, owner);
            preparedStatement.setString(2, name);
            rs = preparedStatement.executeQuery();
            version = rs.next() ? Integer.valueOf(rs.getString(strings[31])) : null;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, preparedStatement);
        }
        return version;
    }

    private boolean themeExists(String name, String owner, Connection con) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        try {
            preparedStatement = con.prepareStatement(strings[9]);
            preparedStatement.setString(1, name.toUpperCase());
            preparedStatement.setString(2, owner);
            rs = preparedStatement.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, preparedStatement);
        }
    }

    private int incrementVersion(WebTheme theme) {
        int oldVersion = theme.getVersion();
        theme.setVersion(oldVersion + 1);
        return oldVersion;
    }

    private WebTheme readTheme(ResultSet rs) throws Exception {
        byte[] themeBytes = rs.getBytes(strings[13]);
        WebTheme theme = mapper.readValue(themeBytes, WebTheme.class);
        return theme;
    }
}
