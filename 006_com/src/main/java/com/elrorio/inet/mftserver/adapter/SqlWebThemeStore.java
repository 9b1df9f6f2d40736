package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.WebThemeStore;
import com.elrorio.util.WrappedException;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceCloser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlWebThemeStore extends JdbcRepository implements WebThemeStore {

    public static final ObjectMapper mapper;
    private final SqlEntityTagRepository tagRepository;

    public SqlWebThemeStore(DataSource dataSource) {
        super(dataSource, strings[14], strings[16]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void purge() throws WrappedException {
        Connection conn = null;
        Statement ps = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            ps = conn.createStatement();
            rs = ps.executeQuery(strings[19]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, ps, conn);
        }
    }

    public void copyAll(SqlWebThemeStore destination) throws WrappedException {
        Connection sourceConnection = null;
        Connection destinationConnection = null;
        Statement ps = null;
        ResultSet rs = null;
        try {
            sourceConnection = getConnection();
            destinationConnection = destination.getConnection();
            destinationConnection.setAutoCommit(false);

            ps = sourceConnection.createStatement();
            rs = ps.executeQuery(strings[15]);

            while (rs.next()) {
                PreparedStatement insert = destinationConnection.prepareStatement(strings[0]);
                try {
                    insert.setString(1, rs.getString(strings[26]));
                    insert.setString(2, rs.getString(strings[25]));
                    insert.setString(3, rs.getString(strings[18]));
                    insert.setString(4, rs.getString(strings[27]));
                    insert.setBytes(5, rs.getBytes(strings[22]));
                    insert.executeUpdate();
                } finally {
                    ResourceCloser.close(insert);
                }
            }
            destinationConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, ps, sourceConnection);
            ResourceCloser.close(destinationConnection);
        }
    }

    @Override
    public List<String> listThemeNames(String entityOwner, String... tags) throws WrappedException {

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[1], entityOwner, SqlEntityTagRepository.EntityType.WEB_THEME, tags);
            ps = conn.prepareStatement(strings[9] + filter.condition());
            ps.setString(1, entityOwner);
            filter.bind(ps, 2);
            rs = ps.executeQuery();
            List<String> names = new LinkedList<>();
            while (rs.next()) {
                String name = rs.getString(strings[26]);
                names.add(name);
            }
            return names;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, ps, conn);
        }
    }

    @Override
    public List<String> listNamesFiltered(String owner, String name, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[26], owner, SqlEntityTagRepository.EntityType.WEB_THEME, tags);
            ps = conn.prepareStatement(strings[23] + filter.condition());
            ps.setString(1, owner);
            ps.setString(2, name);
            filter.bind(ps, 3);
            rs = ps.executeQuery();
            List<String> names = new LinkedList<>();
            while (rs.next()) {
                String themeName = rs.getString(strings[26]);
                names.add(themeName);
            }
            return names;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, ps, conn);
        }
    }

    @Override
    public WebTheme getTheme(String owner, String name) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(strings[21]);
            ps.setString(1, owner);
            ps.setString(2, name);
            rs = ps.executeQuery();
            if (rs.next()) {
                WebTheme theme = readTheme(rs);
                return theme;
            }
            throw new NotFoundException(String.format(strings[11], name));
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, ps, conn);
        }
    }

    @Override
    public WebTheme getThemeFiltered(String owner, String name, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[26], owner, SqlEntityTagRepository.EntityType.WEB_THEME, tags);
            ps = conn.prepareStatement(strings[10] + filter.condition());
            ps.setString(1, owner);
            ps.setString(2, name);
            filter.bind(ps, 3);
            rs = ps.executeQuery();
            if (rs.next()) {
                WebTheme theme = readTheme(rs);
                return theme;
            }
            throw new NotFoundException(String.format(strings[4], name));
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, ps, conn);
        }
    }

    @Override
    public WebTheme getThemeForOwner(String owner, String name, String fileOwner, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[26], owner, SqlEntityTagRepository.EntityType.WEB_THEME, tags);
            ps = conn.prepareStatement(strings[24] + filter.condition());
            ps.setString(1, owner);
            ps.setString(2, name);
            ps.setString(3, fileOwner);
            filter.bind(ps, 4);
            rs = ps.executeQuery();
            if (rs.next()) {
                WebTheme theme = readTheme(rs);
                return theme;
            }
            throw new NotFoundException(String.format(strings[11], name));
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, ps, conn);
        }
    }

    @Override
    public Page<WebTheme> listThemes(String entityOwner, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[26], entityOwner, SqlEntityTagRepository.EntityType.WEB_THEME, tags);
            SelectionStatement selectionStatement = SelectionStatements2.fromRequest(pageRequest);
            int count = countFiltered(entityOwner, filter, selectionStatement, conn);
            ps = conn.prepareStatement(strings[5] + filter.condition() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, entityOwner);
            selectionStatement.setup(ps, filter.bind(ps, 2));
            rs = ps.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<WebTheme> list = new LinkedList<>();
            for (int i = 0; i < pageRequest.count && rs.next(); i++) {
                WebTheme theme = readTheme(rs);
                list.add(theme);
            }
            return new Page<>(pageRequest.recordIndex, count, list);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, ps, conn);
        }
    }

    @Override
    public Page<WebTheme> listThemesFiltered(String entityOwner, PageRequest pageRequest, String name, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[26], entityOwner, SqlEntityTagRepository.EntityType.WEB_THEME, tags);
            SelectionStatement selectionStatement = SelectionStatements2.fromRequest(pageRequest);
            int count = countFilteredByName(entityOwner, name, filter, selectionStatement, conn);
            ps = conn.prepareStatement(strings[30] + filter.condition() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, entityOwner);
            ps.setString(2, name);
            selectionStatement.setup(ps, filter.bind(ps, 3));
            rs = ps.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<WebTheme> list = new LinkedList<>();
            for (int i = 0; i < pageRequest.count && rs.next(); i++) {
                WebTheme theme = readTheme(rs);
                list.add(theme);
            }
            return new Page<>(pageRequest.recordIndex, count, list);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, ps, conn);
        }
    }

    @Override
    public long countThemes(String entityOwner, String name, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[26], entityOwner, SqlEntityTagRepository.EntityType.WEB_THEME, tags);
            ps = conn.prepareStatement(strings[28] + filter.condition());
            ps.setString(1, entityOwner);
            ps.setString(2, name);
            filter.bind(ps, 3);
            rs = ps.executeQuery();
            while (rs.next()) {
                return rs.getLong(1);
            }
            return 0;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, ps, conn);
        }
    }

    @Override
    public WebTheme addTheme(String owner, WebTheme theme) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            if (themeExists(theme.getName(), owner, conn)) {
                throw new AlreadyExistsException(String.format(strings[17], theme.getName()));
            }
            incrementVersion(theme);
            ps = conn.prepareStatement(strings[31]);
            ps.setString(1, theme.getName());
            ps.setString(2, owner);
            ps.setString(3, theme.getOwner());
            ps.setString(4, Integer.toString(theme.getVersion()));
            ps.setBytes(5, SqlWebThemeStore.mapper.writeValueAsBytes(theme));
            ps.executeUpdate();
            tagRepository.saveTags(owner, theme.getName(), SqlEntityTagRepository.EntityType.WEB_THEME, theme.getTags(), conn);
            conn.commit();
            return theme;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(ps, conn);
        }
    }

    @Override
    public WebTheme updateTheme(String owner, WebTheme theme) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            WebTheme previous = getTheme(owner, theme.getName());
            int version = incrementVersion(theme);
            ps = conn.prepareStatement(strings[13]);
            ps.setString(1, theme.getOwner());
            ps.setString(2, Integer.toString(theme.getVersion()));
            ps.setBytes(3, SqlWebThemeStore.mapper.writeValueAsBytes(theme));
            ps.setString(4, theme.getName());
            ps.setString(5, owner);
            ps.setString(6, Integer.toString(version));
            if (ps.executeUpdate() == 0)
                throw new ConcurrentUpdateException();
            tagRepository.saveTags(owner, theme.getName(), SqlEntityTagRepository.EntityType.WEB_THEME, theme.getTags(), conn);
            conn.commit();
            return previous;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(ps, conn);
        }
    }

    @Override
    public void deleteTheme(String owner, String themeName, String... filterTags) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            tagRepository.checkTags(owner, themeName, SqlEntityTagRepository.EntityType.WEB_THEME, filterTags, conn);

            ps = conn.prepareStatement(strings[7]);
            ps.setString(1, themeName);
            ps.setString(2, owner);
            ps.executeUpdate();

            tagRepository.deleteTags(owner, themeName, SqlEntityTagRepository.EntityType.WEB_THEME, conn);

            conn.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(ps, conn);
        }
    }

    @Override
    public void deleteThemesOf(String owner) throws WrappedException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(strings[3]);
            ps.setString(1, owner);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(ps, conn);
        }
    }

    private int countFiltered(String entityOwner, EntityTagFilter filter, SelectionStatement selectionStatement, Connection conn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(strings[12] + filter.condition() + selectionStatement.andFilterStatement());
            ps.setString(1, entityOwner);
            selectionStatement.setup(ps, filter.bind(ps, 2));
            rs = ps.executeQuery();
            while (rs.next()) {
                return rs.getInt(1);
            }
            return 0;
        } finally {
            ResourceCloser.close(rs, ps);
        }
    }

    private int countFilteredByName(String entityOwner, String name, EntityTagFilter filter, SelectionStatement selectionStatement, Connection conn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(strings[29] + filter.condition() + selectionStatement.andFilterStatement());
            ps.setString(1, entityOwner);
            ps.setString(2, name);
            selectionStatement.setup(ps, filter.bind(ps, 3));
            rs = ps.executeQuery();
            while (rs.next()) {
                return rs.getInt(1);
            }
            return 0;
        } finally {
            ResourceCloser.close(rs, ps);
        }
    }

    private Integer findVersion(String owner, String name, Connection conn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(strings[20]);
            ps.setString(1, owner);
            ps.setString(2, name);
            rs = ps.executeQuery();
            return rs.next() ? new Integer(rs.getString(strings[6])) : null;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, ps);
        }
    }

    private boolean themeExists(String name, String owner, Connection conn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(strings[8]);
            ps.setString(1, name.toUpperCase());
            ps.setString(2, owner);
            rs = ps.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(rs, ps);
        }
    }

    private int incrementVersion(WebTheme webTheme) {
        int version = webTheme.getVersion();
        webTheme.setVersion(version + 1);
        return version;
    }

    private WebTheme readTheme(ResultSet rs) throws Exception {
        return SqlWebThemeStore.mapper.readValue(rs.getBytes(strings[2]), WebTheme.class);
    }

    private static final String[] strings;

    static {
        // Each encoded block is a sequence of chunks, each preceded by its length as a char;
        // every chunk is XOR-ed with the block key and a repeating 7-value mask.
        String[] decoded = new String[32];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char cipherChunkLength = '\\';
        int cipherIndex = -1;
        int key = 117;
        boolean secondBlock = false;

        while (true) {
            cipherIndex++;
            String cipherText = encoded.substring(cipherIndex, cipherIndex + cipherChunkLength);
            char[] chars = cipherText.toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 68;
                    break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);

            String clearText = new String(chars).intern();
            decoded[index++] = clearText;
            cipherIndex += cipherChunkLength;
            if (cipherIndex < length) {
                cipherChunkLength = encoded.charAt(cipherIndex);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            length = "".length();
            cipherChunkLength = '@';
            cipherIndex = -1;
            key = 109;
            secondBlock = true;
        }

        strings = decoded;
        mapper = (new ObjectMapper()).configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
