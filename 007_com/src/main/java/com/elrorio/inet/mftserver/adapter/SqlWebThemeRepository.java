package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.WebThemeRepository;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlWebThemeRepository extends JdbcRepository implements WebThemeRepository {
    private static final String[] queries;
    public static final ObjectMapper mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final SqlEntityTagRepository tagRepository;

    public SqlWebThemeRepository(DataSource dataSource) {
        super(dataSource, queries[25], queries[13]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void verify() throws UtilException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(queries[15]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    public void copyTo(SqlWebThemeRepository target) throws UtilException {
        Connection connection = null;
        Connection targetConnection = null;
        PreparedStatement ps = null;
        Statement s = null;
        ResultSet rs = null;
        Parameters[] parameters = JdbcRepository.getParameters();
        try {
            try {
                connection = getConnection();
                targetConnection = target.getConnection();
                targetConnection.setAutoCommit(false);
                s = connection.createStatement();
                rs = s.executeQuery(queries[0]);
                while (rs.next()) {
                    ps = targetConnection.prepareStatement(queries[6]);
                    try {
                        ps.setString(1, rs.getString(queries[7]));
                        ps.setString(2, rs.getString(queries[11]));
                        ps.setString(3, rs.getString(queries[4]));
                        ps.setString(4, rs.getString(queries[5]));
                        ps.setBytes(5, rs.getBytes(queries[19]));
                        ps.executeUpdate();
                    } finally {
                        JdbcUtil.close(ps);
                    }
                    if (parameters != null) {
                        return;
                    }
                }
                targetConnection.commit();
            } catch (Throwable e) {
                throw UtilException.wrap(e);
            }
        } catch (Throwable e) {
            JdbcUtil.close(rs, s, connection);
            JdbcUtil.close(targetConnection);
            throw e;
        }
        JdbcUtil.close(rs, s, connection);
        JdbcUtil.close(targetConnection);
    }

    @Override
    public List<String> getNames(String domain, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Parameters[] parameters = JdbcRepository.getParameters();
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queries[21], domain, SqlEntityTagRepository.EntityType.WEB_THEME, tags);
            String query = queries[1] + tagFilter.toSql();
            ps = connection.prepareStatement(query);
            ps.setString(1, domain);
            tagFilter.bind(ps, 2);
            rs = ps.executeQuery();
            List<String> names = new LinkedList<>();
            while (rs.next()) {
                String name = rs.getString(queries[21]);
                if (parameters != null) {
                    return names;
                }
                names.add(name);
            }
            return names;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public List<String> getNamesByOwner(String domain, String owner, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Parameters[] parameters = JdbcRepository.getParameters();
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queries[21], domain, SqlEntityTagRepository.EntityType.WEB_THEME, tags);
            String query = queries[16] + tagFilter.toSql();
            ps = connection.prepareStatement(query);
            ps.setString(1, domain);
            ps.setString(2, owner);
            tagFilter.bind(ps, 3);
            rs = ps.executeQuery();
            List<String> names = new LinkedList<String>();
            while (rs.next()) {
                String name = rs.getString(queries[21]);
                if (parameters != null) {
                    return names;
                }
                names.add(name);
            }
            return names;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public WebTheme find(String domain, String name) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(queries[12]);
            ps.setString(1, domain);
            ps.setString(2, name);
            rs = ps.executeQuery();
            if (rs.next()) {
                return readTheme(rs);
            }
            throw new NotFoundException2(String.format(queries[8], name));
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public WebTheme findByOwner(String domain, String owner, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queries[21], domain, SqlEntityTagRepository.EntityType.WEB_THEME, tags);
            String query = queries[23] + tagFilter.toSql();
            ps = connection.prepareStatement(query);
            ps.setString(1, domain);
            ps.setString(2, owner);
            tagFilter.bind(ps, 3);
            rs = ps.executeQuery();
            if (rs.next()) {
                return readTheme(rs);
            }
            throw new NotFoundException2(String.format(queries[24], owner));
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public WebTheme findByOwnerAndVersion(String theme, String owner, String version, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queries[21], theme, SqlEntityTagRepository.EntityType.WEB_THEME, tags);
            String query = queries[20] + tagFilter.toSql();
            ps = connection.prepareStatement(query);
            ps.setString(1, theme);
            ps.setString(2, owner);
            ps.setString(3, version);
            tagFilter.bind(ps, 4);
            rs = ps.executeQuery();
            if (rs.next()) {
                return readTheme(rs);
            }
            throw new NotFoundException2(String.format(queries[24], owner));
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public Page<WebTheme> getPage(String domain, PageRequest pageRequest, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Parameters[] parameters = JdbcRepository.getParameters();
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queries[21], domain, SqlEntityTagRepository.EntityType.WEB_THEME, tags);
            SelectionStatement selectionStatement = SelectionStatementFactory5.create(pageRequest);
            int count = countFiltered(domain, tagFilter, selectionStatement, connection);
            ps = connection.prepareStatement(queries[26] + tagFilter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, domain);
            int parameterIndex = 2;
            parameterIndex = tagFilter.bind(ps, parameterIndex);
            selectionStatement.setup(ps, parameterIndex);
            rs = ps.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<WebTheme> records = new LinkedList<>();
            for (int i = 0; i < pageRequest.count && rs.next(); i++) {
                records.add(readTheme(rs));
                if (parameters != null) {
                    break;
                }
            }
            return new Page<>(pageRequest.recordIndex, count, records);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public Page<WebTheme> getPageByOwner(String domain, PageRequest pageRequest, String owner, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Parameters[] parameters = JdbcRepository.getParameters();
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queries[21], domain, SqlEntityTagRepository.EntityType.WEB_THEME, tags);
            SelectionStatement selectionStatement = SelectionStatementFactory5.create(pageRequest);
            int count = countFilteredByOwner(domain, owner, tagFilter, selectionStatement, connection);
            ps = connection.prepareStatement(queries[14] + tagFilter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, domain);
            ps.setString(2, owner);
            int parameterIndex = 3;
            parameterIndex = tagFilter.bind(ps, parameterIndex);
            selectionStatement.setup(ps, parameterIndex);
            rs = ps.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<WebTheme> records = new LinkedList<>();
            for (int i = 0; i < pageRequest.count && rs.next(); i++) {
                records.add(readTheme(rs));
                if (parameters != null) {
                    break;
                }
            }
            return new Page<>(pageRequest.recordIndex, count, records);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public long countByOwner(String domain, String owner, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queries[21], domain, SqlEntityTagRepository.EntityType.WEB_THEME, tags);
            String query = queries[22] + tagFilter.toSql();
            ps = connection.prepareStatement(query);
            ps.setString(1, domain);
            ps.setString(2, owner);
            tagFilter.bind(ps, 3);
            rs = ps.executeQuery();
            return rs.next() ? rs.getLong(1) : 0;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, connection);
        }
    }

    @Override
    public WebTheme add(String domain, WebTheme webTheme) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (nameExists(webTheme.getName(), domain, connection)) {
                throw new DefaultUtilException(String.format(queries[27], webTheme.getName()));
            }
            incrementVersion(webTheme);
            ps = connection.prepareStatement(queries[18]);
            ps.setString(1, webTheme.getName());
            ps.setString(2, domain);
            ps.setString(3, webTheme.getOwner());
            ps.setString(4, Integer.toString(webTheme.getVersion()));
            ps.setBytes(5, mapper.writeValueAsBytes(webTheme));
            ps.executeUpdate();
            tagRepository.saveTags(domain, webTheme.getName(), SqlEntityTagRepository.EntityType.WEB_THEME, webTheme.getTags(), connection);
            connection.commit();
            return webTheme;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(ps, connection);
        }
    }

    @Override
    public WebTheme update(String domain, WebTheme webTheme) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            WebTheme result = find(domain, webTheme.getName());
            int version = incrementVersion(webTheme);
            ps = connection.prepareStatement(queries[17]);
            ps.setString(1, webTheme.getOwner());
            ps.setString(2, Integer.toString(webTheme.getVersion()));
            ps.setBytes(3, mapper.writeValueAsBytes(webTheme));
            ps.setString(4, webTheme.getName());
            ps.setString(5, domain);
            ps.setString(6, Integer.toString(version));
            int rowsUpdated = ps.executeUpdate();
            if (rowsUpdated == 0) {
                throw new NoRowsUpdatedException();
            }
            tagRepository.saveTags(domain, webTheme.getName(), SqlEntityTagRepository.EntityType.WEB_THEME, webTheme.getTags(), connection);
            connection.commit();
            return result;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(ps, connection);
        }
    }

    @Override
    public void remove(String domain, String name, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.verifyTags(domain, name, SqlEntityTagRepository.EntityType.WEB_THEME, tags, connection);
            ps = connection.prepareStatement(queries[29]);
            ps.setString(1, name);
            ps.setString(2, domain);
            ps.executeUpdate();
            tagRepository.deleteTags(domain, name, SqlEntityTagRepository.EntityType.WEB_THEME, connection);
            connection.commit();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(ps, connection);
        }
    }

    @Override
    public void removeAll(String domain) throws UtilException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(queries[3]);
            ps.setString(1, domain);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(ps, connection);
        }
    }

    private int countFiltered(String owner, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String query = queries[30] + tagFilter.toSql() + selectionStatement.andFilterStatement();
            ps = connection.prepareStatement(query);
            ps.setString(1, owner);
            int parameterIndex = 2;
            parameterIndex = tagFilter.bind(ps, parameterIndex);
            selectionStatement.setup(ps, parameterIndex);
            rs = ps.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            JdbcUtil.close(rs, ps);
        }
    }

    private int countFilteredByOwner(String owner, String websiteName, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String query = queries[2] + tagFilter.toSql() + selectionStatement.andFilterStatement();
            ps = connection.prepareStatement(query);
            ps.setString(1, owner);
            ps.setString(2, websiteName);
            int parameterIndex = 3;
            parameterIndex = tagFilter.bind(ps, parameterIndex);
            selectionStatement.setup(ps, parameterIndex);
            rs = ps.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            JdbcUtil.close(rs, ps);
        }
    }

    private Integer findVersion(String owner, String websiteName, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(queries[10]);
            ps.setString(1, owner);
            ps.setString(2, websiteName);
            rs = ps.executeQuery();
            return rs.next() ? new Integer(rs.getString(queries[9])) : null;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps);
        }
    }

    private boolean nameExists(String name, String theme, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(queries[28]);
            ps.setString(1, name.toUpperCase());
            ps.setString(2, theme);
            rs = ps.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps);
        }
    }

    private int incrementVersion(WebTheme theme) {
        int version = theme.getVersion();
        theme.setVersion(version + 1);
        return version;
    }

    private WebTheme readTheme(ResultSet rs) throws Exception {
        byte[] dataBytes = rs.getBytes(queries[31]);
        return mapper.readValue(dataBytes, WebTheme.class);
    }

    // Decodes the class's string table from two length-prefixed encoded blocks.
    static {
        String[] decoded = new String[32];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = 'C';
        int key = 31;
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '8';
            key = 24;
            position = -1;
            secondBlock = true;
        }
        queries = decoded;
    }
}
