package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileBatch;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

import com.elrorio.inet.mftserver.operation.StringListStore;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.WrappedException;
import com.elrorio.util.ResourceUtils;

public class SqlTagStore
  extends JdbcRepository
  implements StringListStore
{
  private final SqlEntityTagRepository tagRepository;
  private static final String STRINGS[];
  
  public SqlTagStore(DataSource dataSource)
  {
    super(dataSource, STRINGS[3], STRINGS[9]);
    tagRepository = new SqlEntityTagRepository(dataSource);
  }
  
  public SqlEntityTagRepository getTagRepository()
  {
    return tagRepository;
  }
  
  @Override
  public void init()
    throws WrappedException
  {
    super.init();
    tagRepository.init();
  }
  
  @Override
  public void close()
    throws WrappedException
  {
    super.close();
    tagRepository.close();
  }
  
  @Override
  public boolean validate()
    throws WrappedException
  {
    return (super.validate()) && (tagRepository.validate());
  }
  
  @Override
  public void purge()
    throws WrappedException
  {
    Statement stmt = null;
    Connection conn = null;
    ResultSet rs = null;
    try
    {
      conn = getConnection();
      stmt = conn.createStatement();
      rs = stmt.executeQuery(STRINGS[1]);
      tagRepository.purge();
    }
    catch (Exception ex)
    {
      throw WrappedException.wrap(ex);
    }
    finally
    {
      ResourceUtils.close(rs, stmt, conn);
    }
  }
  
  // Copies this store's entries and entity tags into the given store.
  public void copyFrom(SqlTagStore from)
    throws WrappedException
  {
    String[] flags = FileBatch.getFlags();
    Statement stmt = null;
    Connection conn = null;
    Connection fromConn = null;
    ResultSet rs = null;
    try
    {
      conn = getConnection();
      fromConn = from.getConnection();
      fromConn.setAutoCommit(false);
      stmt = conn.createStatement();
      rs = stmt.executeQuery(STRINGS[4]);
      while (rs.next())
      {
        PreparedStatement pstmt = fromConn.prepareStatement(STRINGS[5]);
        try
        {
          pstmt.setString(1, rs.getString(STRINGS[7]));
          pstmt.executeUpdate();
        }
        finally
        {
          ResourceUtils.close(pstmt);
        }
        if (flags != null) {
          return;
        }
      }
      tagRepository.copyFrom(from.tagRepository);
      fromConn.commit();
    }
    catch (Throwable ex)
    {
      throw WrappedException.wrap(ex);
    }
    finally
    {
      ResourceUtils.close(rs, stmt, conn);
      ResourceUtils.close(fromConn);
    }
  }
  
  @Override
  public void flush()
    throws WrappedException
  {
    super.flush();
    tagRepository.flush();
  }
  
  @Override
  public void reset()
    throws WrappedException
  {
    super.reset();
    tagRepository.reset();
  }
  
  @Override
  public void clear()
    throws WrappedException
  {
    super.clear();
    tagRepository.clear();
  }
  
  @Override
  public List<String> getEntries()
    throws WrappedException
  {
    String[] flags = FileBatch.getFlags();
    Statement stmt = null;
    Connection conn = null;
    ResultSet rs = null;
    try
    {
      conn = getConnection();
      stmt = conn.createStatement();
      rs = stmt.executeQuery(STRINGS[1]);
      List<String> tagNames = new LinkedList<>();
      while (rs.next())
      {
        String tagName = rs.getString(STRINGS[8]);
        if (flags != null) {
          break;
        }
        tagNames.add(tagName);
        if (flags != null) {
          break;
        }
      }
      return tagNames;
    }
    catch (Throwable ex)
    {
      throw WrappedException.wrap(ex);
    }
    finally
    {
      ResourceUtils.close(rs, stmt, conn);
    }
  }
  
  @Override
  public void addEntry(String tag)
    throws WrappedException
  {
    PreparedStatement stmt = null;
    Connection conn = null;
    try
    {
      conn = getConnection();
      try
      {
        if (tagExists(tag, conn)) {
          throw new AlreadyExistsException(String.format(STRINGS[10], new Object[] { tag }));
        }
      }
      catch (Exception e)
      {
        throw e;
      }
      stmt = conn.prepareStatement(STRINGS[0]);
      stmt.setString(1, tag);
      stmt.executeUpdate();
    }
    catch (Exception ex)
    {
      throw WrappedException.wrap(ex);
    }
    finally
    {
      ResourceUtils.close(stmt);
    }
  }
  
  @Override
  public void removeEntry(String tag)
    throws WrappedException
  {
    Connection conn = null;
    PreparedStatement stmt = null;
    try
    {
      conn = getConnection();
      conn.setAutoCommit(false);
      tagRepository.removeTag(tag, conn);
      stmt = conn.prepareStatement(STRINGS[6]);
      stmt.setString(1, tag);
      stmt.executeUpdate();
      conn.commit();
    }
    catch (Throwable ex)
    {
      throw WrappedException.wrap(ex);
    }
    finally
    {
      ResourceUtils.close(stmt, conn);
    }
  }
  
  private boolean tagExists(String tag, Connection conn)
    throws Exception
  {
    ResultSet rs = null;
    PreparedStatement stmt = null;
    try
    {
      stmt = conn.prepareStatement(STRINGS[2]);
      stmt.setString(1, tag.toUpperCase());
      rs = stmt.executeQuery();
      return rs.next();
    }
    catch (Throwable ex)
    {
      throw WrappedException.wrap(ex);
    }
    finally
    {
      ResourceUtils.close(rs, stmt);
    }
  }
  
  // Decodes the class's string constants.
  static
  {
    String[] decoded = new String[11];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = 40;
    int offset = -1;
    int key = 116;
    boolean lastGroup = false;
    for (;;)
    {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do
      {
        int mask;
        switch (pos % 7)
        {
        case 0: 
          mask = 53;break;
        case 1: 
          mask = 24;break;
        case 2: 
          mask = 39;break;
        case 3: 
          mask = 15;break;
        case 4: 
          mask = 89;break;
        case 5: 
          mask = 66;break;
        default:
          mask = 73;
        }
        chars[pos] = ((char)(chars[pos] ^ (key ^ mask)));
        pos++;
      }
      while (pos < chars.length);
      decoded[(count++)] = new String(chars).intern();
      offset += chunkLength;
      if (offset < dataLength)
      {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (lastGroup) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = 62;
      offset = -1;
      key = 11;
      lastGroup = true;
    }
    STRINGS = decoded;
  }
}
