package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.WebThemeRepository;
import com.elrorio.inet.mftserver.adapter.SqlEntityTagRepository.EntityType;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.WrappedException;
import com.elrorio.util.ResourceUtils;
import com.elrorio.util.StaleVersionException;
import com.elrorio.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class WebThemeSqlRepository extends JdbcRepository implements WebThemeRepository {

  public static final ObjectMapper objectMapper = new ObjectMapper().
      configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).
      configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  private final SqlEntityTagRepository tagRepository;

  private static final String[] STRINGS;

  // Decodes the class's string table from two packed blocks of length-prefixed chunks.
  static {
    String[] strings = new String[32];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0019';
    int key = 33;
    boolean lastBlock = false;
    int position = -1;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 112;
            break;
          case 1:
            mask = 57;
            break;
          case 2:
            mask = 49;
            break;
          case 3:
            mask = 105;
            break;
          case 4:
            mask = 76;
            break;
          case 5:
            mask = 32;
            break;
          default:
            mask = 66;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0010';
      position = -1;
      key = 43;
    }
    STRINGS = strings;
  }

  public WebThemeSqlRepository(DataSource dataSource) {
    super(dataSource, STRINGS[30], STRINGS[26]);
    tagRepository = new SqlEntityTagRepository(dataSource);
  }

  @Override
  public void deleteAll() throws WrappedException {
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      stmt = conn.createStatement();
      rs = stmt.executeQuery(STRINGS[15]);
    } catch (Exception ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(rs, stmt, conn);
    }
  }

  public void copyTo(WebThemeSqlRepository dstRepo) throws WrappedException {
    Connection src = null;
    Connection dst = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      src = getConnection();
      dst = dstRepo.getConnection();
      dst.setAutoCommit(false);
      stmt = src.createStatement();
      rs = stmt.executeQuery(STRINGS[25]);

      while (rs.next()) {
        PreparedStatement ps = dst.prepareStatement(STRINGS[17]);
        try {
          ps.setString(1, rs.getString(STRINGS[18]));
          ps.setString(2, rs.getString(STRINGS[6]));
          ps.setString(3, rs.getString(STRINGS[24]));
          ps.setString(4, rs.getString(STRINGS[12]));
          ps.setBytes(5, rs.getBytes(STRINGS[2]));
          ps.executeUpdate();
        } finally {
          ResourceUtils.close(ps);
        }
      }
      dst.commit();
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(rs, stmt, src);
      ResourceUtils.close(dst);
    }
  }

  @Override
  public List<String> listNames(String orgName, String... tags) throws WrappedException {
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[18], orgName, EntityType.WEB_THEME, tags);
      ps = conn.prepareStatement(STRINGS[23] + tagFilter.toSql());
      ps.setString(1, orgName);
      tagFilter.bind(ps, 2);
      rs = ps.executeQuery();
      List<String> names = new LinkedList<String>();
      while (rs.next()) {
        String name = rs.getString(STRINGS[18]);
        names.add(name);
      }
      return names;
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(rs, ps, conn);
    }
  }

  @Override
  public List<String> listNamesFor(String orgName, String owner, String... tags) throws WrappedException {
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[4], orgName, EntityType.WEB_THEME, tags);
      ps = conn.prepareStatement(STRINGS[1] + tagFilter.toSql());
      ps.setString(1, orgName);
      ps.setString(2, owner);
      tagFilter.bind(ps, 3);
      rs = ps.executeQuery();
      List<String> names = new LinkedList<String>();
      while (rs.next()) {
        String name = rs.getString(STRINGS[18]);
        names.add(name);
      }
      return names;
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(rs, ps, conn);
    }
  }

  @Override
  public WebTheme getTheme(String orgName, String name) throws WrappedException {
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      ps = conn.prepareStatement(STRINGS[29]);
      ps.setString(1, orgName);
      ps.setString(2, name);
      rs = ps.executeQuery();
      if (!rs.next()) {
        throw new NotFoundException(String.format(STRINGS[0], name));
      }
      return readTheme(rs);
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(rs, ps, conn);
    }
  }

  @Override
  public WebTheme findTheme(String orgName, String name, String... tags) throws WrappedException {
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[18], orgName, EntityType.WEB_THEME, tags);
      ps = conn.prepareStatement(STRINGS[9] + tagFilter.toSql());
      ps.setString(1, orgName);
      ps.setString(2, name);
      tagFilter.bind(ps, 3);
      rs = ps.executeQuery();
      if (!rs.next()) {
        throw new NotFoundException(String.format(STRINGS[0], name));
      }
      return readTheme(rs);
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(rs, ps, conn);
    }
  }

  @Override
  public WebTheme getThemeForOwner(String orgName, String owner, String themeName, String... tags) throws WrappedException {
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[18], orgName, EntityType.WEB_THEME, tags);
      ps = conn.prepareStatement(STRINGS[16] + tagFilter.toSql());
      ps.setString(1, orgName);
      ps.setString(2, owner);
      ps.setString(3, themeName);
      tagFilter.bind(ps, 4);
      rs = ps.executeQuery();
      if (!rs.next()) {
        throw new NotFoundException(String.format(STRINGS[7], owner));
      }
      return readTheme(rs);
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(rs, ps, conn);
    }
  }

  @Override
  public Page<WebTheme> listThemes(String orgName, PageRequest request, String... tags) throws WrappedException {
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[18], orgName, EntityType.WEB_THEME, tags);
      SelectionStatement filter = SelectionStatementFactory2.create(request);
      int count = countFiltered(orgName, tagFilter, filter, conn);
      ps = conn.prepareStatement(STRINGS[13] + tagFilter.toSql()
          + filter.andFilterStatement()
          + filter.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, orgName);
      int nextIndex = tagFilter.bind(ps, 2);
      filter.setup(ps, nextIndex);
      rs = ps.executeQuery();
      rs.absolute(request.recordIndex);
      List<WebTheme> items = new LinkedList<WebTheme>();
      for (int i = 0; i < request.count && rs.next(); ++i) {
        WebTheme theme = readTheme(rs);
        items.add(theme);
      }
      return new Page<WebTheme>(request.recordIndex, count, items);
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(rs, ps, conn);
    }
  }

  @Override
  public Page<WebTheme> listThemesFor(String orgName, PageRequest request, String owner, String... tags) throws WrappedException {
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[18], orgName, EntityType.WEB_THEME, tags);
      SelectionStatement filter = SelectionStatementFactory2.create(request);
      int count = countFilteredBy(orgName, owner, tagFilter, filter, conn);
      ps = conn.prepareStatement(STRINGS[10]
          + tagFilter.toSql()
          + filter.andFilterStatement()
          + filter.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, orgName);
      ps.setString(2, owner);
      int nextIndex = tagFilter.bind(ps, 3);
      filter.setup(ps, nextIndex);
      rs = ps.executeQuery();
      rs.absolute(request.recordIndex);
      List<WebTheme> items = new LinkedList<WebTheme>();
      for (int i = 0; i < request.count && rs.next(); ++i) {
        WebTheme theme = readTheme(rs);
        items.add(theme);
      }
      return new Page<WebTheme>(request.recordIndex, count, items);
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(rs, ps, conn);
    }
  }

  @Override
  public long countThemes(String orgName, String owner, String... tags) throws WrappedException {
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[18], orgName, EntityType.WEB_THEME, tags);
      ps = conn.prepareStatement(STRINGS[28]
          + tagFilter.toSql());
      ps.setString(1, orgName);
      ps.setString(2, owner);
      tagFilter.bind(ps, 3);
      rs = ps.executeQuery();
      return rs.next() ? rs.getLong(1) : 0;
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(rs, ps, conn);
    }
  }

  @Override
  public void deleteTheme(String orgName, String name, String... tags) throws WrappedException {
    Connection conn = null;
    PreparedStatement ps = null;
    try {
      conn = getConnection();
      conn.setAutoCommit(false);
      tagRepository.checkTags(orgName, name, EntityType.WEB_THEME, tags, conn);
      ps = conn.prepareStatement(STRINGS[14]);
      ps.setString(1, name);
      ps.setString(2, orgName);
      ps.executeUpdate();
      tagRepository.deleteTags(orgName, name, EntityType.WEB_THEME, conn);
      conn.commit();
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(ps, conn);
    }
  }

  @Override
  public void deleteByOwner(String orgName) throws WrappedException {
    Connection conn = null;
    PreparedStatement ps = null;
    try {
      conn = getConnection();
      ps = conn.prepareStatement(STRINGS[22]);
      ps.setString(1, orgName);
      ps.executeUpdate();
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(ps, conn);
    }
  }

  @Override
  public WebTheme createTheme(String orgName, WebTheme theme) throws WrappedException {
    Connection conn = null;
    PreparedStatement ps = null;
    try {
      conn = getConnection();
      conn.setAutoCommit(false);
      if (exists(theme.getName(), orgName, conn)) {
        throw new AlreadyExistsException(String.format(STRINGS[3], theme.getName()));
      }
      incrementVersion(theme);
      ps = conn.prepareStatement(STRINGS[5]);
      ps.setString(1, theme.getName());
      ps.setString(2, orgName);
      ps.setString(3, theme.getOwner());
      ps.setString(4, Integer.toString(theme.getVersion()));
      ps.setBytes(5, objectMapper.writeValueAsBytes(theme));
      ps.executeUpdate();
      tagRepository.updateTags(orgName, theme.getName(), EntityType.WEB_THEME, theme.getTags(), conn);
      conn.commit();
      return theme;
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(ps, conn);
    }
  }

  @Override
  public WebTheme updateTheme(String orgName, WebTheme theme) throws WrappedException {
    Connection conn = null;
    PreparedStatement ps = null;
    try {
      conn = getConnection();
      conn.setAutoCommit(false);
      WebTheme oldTheme = getTheme(orgName, theme.getName());
      int previousVersion = incrementVersion(theme);
      ps = conn.prepareStatement(STRINGS[19]);
      ps.setString(1, theme.getOwner());
      ps.setString(2, Integer.toString(theme.getVersion()));
      ps.setBytes(3, objectMapper.writeValueAsBytes(theme));
      ps.setString(4, theme.getName());
      ps.setString(5, orgName);
      ps.setString(6, Integer.toString(previousVersion));
      int count = ps.executeUpdate();
      if (count == 0) {
        throw new StaleVersionException();
      }
      tagRepository.updateTags(orgName, theme.getName(), EntityType.WEB_THEME, theme.getTags(), conn);
      conn.commit();
      return oldTheme;
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(ps, conn);
    }
  }

  private int countFiltered(String orgName, EntityTagFilter tagFilter, SelectionStatement filter, Connection conn) throws Exception {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = conn.prepareStatement(STRINGS[27] + tagFilter.toSql()
          + filter.andFilterStatement());
      ps.setString(1, orgName);
      int nextIndex = tagFilter.bind(ps, 2);
      filter.setup(ps, nextIndex);
      rs = ps.executeQuery();
      return rs.next() ? rs.getInt(1) : 0;
    } finally {
      ResourceUtils.close(rs, ps);
    }
  }

  private int countFilteredBy(String orgName, String owner, EntityTagFilter tagFilter, SelectionStatement filter, Connection conn) throws Exception {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = conn.prepareStatement(STRINGS[8]
          + tagFilter.toSql()
          + filter.andFilterStatement());
      ps.setString(1, orgName);
      ps.setString(2, owner);
      int nextIndex = tagFilter.bind(ps, 3);
      filter.setup(ps, nextIndex);
      rs = ps.executeQuery();
      return rs.next() ? rs.getInt(1) : 0;
    } finally {
      ResourceUtils.close(rs, ps);
    }
  }

  private Integer findVersion(String orgName, String name, Connection conn) throws Exception {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = conn.prepareStatement(STRINGS[21]);
      ps.setString(1, orgName);
      ps.setString(2, name);
      rs = ps.executeQuery();
      return rs.next() ? new Integer(rs.getString(STRINGS[31])) : null;
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(rs, ps);
    }
  }

  private boolean exists(String name, String orgName, Connection conn) throws Exception {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = conn.prepareStatement(STRINGS[11]);
      ps.setString(1, name.toUpperCase());
      ps.setString(2, orgName);
      rs = ps.executeQuery();
      return rs.next();
    } catch (Throwable ex) {
      throw WrappedException.wrap(ex);
    } finally {
      ResourceUtils.close(rs, ps);
    }
  }

  private int incrementVersion(WebTheme theme) {
    int version = theme.getVersion();
    theme.setVersion(version + 1);
    return version;
  }

  private WebTheme readTheme(ResultSet rs) throws Exception {
    byte[] bytes = rs.getBytes(STRINGS[20]);
    return objectMapper.readValue(bytes, WebTheme.class);
  }
}
