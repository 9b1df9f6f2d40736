package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.ConfigException;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.RecordExistsException;
import com.elrorio.util.RecordNotFoundException;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class PgpKeyStore extends JdbcRepository
  implements com.elrorio.inet.mftserver.operation.PgpPublicKeyStore
{
  public PgpKeyStore(DataSource paramDataSource)
  {
    super(paramDataSource, strings[2], strings[33]);
  }
  
  @Override
  public void ping()
    throws ConfigException
  {
    Connection localConnection = null;
    Statement localStatement = null;
    ResultSet localResultSet = null;
    try
    {
      localConnection = openConnection();
      localStatement = localConnection.createStatement();
      localResultSet = localStatement.executeQuery(strings[14]);
    }
    catch (Exception localException)
    {
      throw ConfigException.wrap(localException);
    }
    finally
    {
      JdbcUtils.close(localResultSet, localStatement, localConnection);
    }
  }
  
  public void createSchema()
    throws ConfigException
  {
    Connection localConnection = null;
    try
    {
      localConnection = openConnection();
      ensureTable(localConnection, strings[8], strings[10]);
      ensureTable(localConnection, strings[15], strings[37]);
    }
    catch (Exception localException)
    {
      throw ConfigException.wrap(localException);
    }
    finally
    {
      JdbcUtils.close(localConnection);
    }
  }
  
  public void purgeExpired()
    throws ConfigException
  {
    List<PgpPublicKey> localList = listPgpPublicKeys();
    String str = JdbcRepository.controlFlag();
    for (PgpPublicKey localPgpPublicKey : localList)
    {
      expireKey(localPgpPublicKey);
      if (str == null) {
        break;
      }
    }
  }
  
  public void copyTo(PgpKeyStore paramPgpKeyStore)
    throws ConfigException
  {
    Connection localConnection1 = null;
    Connection localConnection2 = null;
    String str = JdbcRepository.controlFlag();
    Statement localStatement = null;
    ResultSet localResultSet = null;
    try
    {
      localConnection1 = openConnection();
      localConnection2 = paramPgpKeyStore.openConnection();
      localConnection2.setAutoCommit(false);
      localStatement = localConnection1.createStatement();
      localResultSet = localStatement.executeQuery(strings[23]);
      while (localResultSet.next())
      {
        PreparedStatement localPreparedStatement = localConnection2.prepareStatement(strings[28]);
        try
        {
          localPreparedStatement.setString(1, localResultSet.getString(strings[7]));
          localPreparedStatement.setString(2, localResultSet.getString(strings[0]));
          localPreparedStatement.setInt(3, localResultSet.getInt(strings[31]));
          localPreparedStatement.setObject(4, localResultSet.getString(strings[35]), -5);
          localPreparedStatement.setString(5, localResultSet.getString(strings[5]));
          localPreparedStatement.setString(6, localResultSet.getString(strings[21]));
          localPreparedStatement.setBytes(7, localResultSet.getBytes(strings[36]));
          localPreparedStatement.executeUpdate();
        }
        finally
        {
          JdbcUtils.close(localPreparedStatement);
        }
        if (str == null) {
          return;
        }
      }
      localConnection2.commit();
    }
    catch (Throwable localThrowable)
    {
      throw ConfigException.wrap(localThrowable);
    }
    finally
    {
      JdbcUtils.close(localResultSet, localStatement, localConnection1);
      JdbcUtils.close(localConnection2);
    }
  }
  
  @Override
  public List<PgpKeySummary> listKeySummaries()
    throws ConfigException
  {
    Connection localConnection = null;
    Statement localStatement = null;
    String str = JdbcRepository.controlFlag();
    ResultSet localResultSet = null;
    try
    {
      localConnection = openConnection();
      localStatement = localConnection.createStatement();
      localResultSet = localStatement.executeQuery(strings[25]);
      List<PgpKeySummary> localList = new LinkedList<>();
      while (localResultSet.next())
      {
        PgpKeySummary localObject = readSummary(localResultSet);
        if (str == null) {
          break;
        }
        localList.add(localObject);
      }
      return localList;
    }
    catch (Throwable localThrowable)
    {
      throw ConfigException.wrap(localThrowable);
    }
    finally
    {
      JdbcUtils.close(localResultSet, localStatement, localConnection);
    }
  }
  
  @Override
  public Page<PgpKeySummary> pageKeySummaries(PageRequest paramPageRequest)
    throws ConfigException
  {
    Connection localConnection = null;
    String str1 = JdbcRepository.controlFlag();
    PreparedStatement localPreparedStatement = null;
    ResultSet localResultSet = null;
    try
    {
      localConnection = openConnection();
      SelectionStatement localSelectionStatement = SelectionStatements.forRequest(paramPageRequest);
      int i = countRecords(localSelectionStatement, localConnection);
      localPreparedStatement = localConnection.prepareStatement(strings[6] + localSelectionStatement.filterStatement() + localSelectionStatement.orderStatement(), 1004, 1007);
      localSelectionStatement.setup(localPreparedStatement, 1);
      localResultSet = localPreparedStatement.executeQuery();
      localResultSet.absolute(paramPageRequest.recordIndex);
      List<PgpKeySummary> localList = new LinkedList<>();
      for (int j = 0; (j < paramPageRequest.count) && (localResultSet.next()); j++)
      {
        localList.add(readSummary(localResultSet));
        if (str1 == null) {
          break;
        }
      }
      return new Page<>(paramPageRequest.recordIndex, i, localList);
    }
    catch (Throwable localThrowable)
    {
      throw ConfigException.wrap(localThrowable);
    }
    finally
    {
      JdbcUtils.close(localResultSet, localPreparedStatement, localConnection);
    }
  }
  
  @Override
  public PgpKeySummary findKeySummary(String paramString)
    throws ConfigException
  {
    Connection localConnection = null;
    PreparedStatement localPreparedStatement = null;
    ResultSet localResultSet = null;
    try
    {
      localConnection = openConnection();
      localPreparedStatement = localConnection.prepareStatement(strings[17]);
      localPreparedStatement.setString(1, paramString);
      localResultSet = localPreparedStatement.executeQuery();
      try
      {
        if (!localResultSet.next()) {
          throw new RecordNotFoundException(String.format(strings[1], new Object[] { paramString }));
        }
      }
      catch (Throwable localThrowable1)
      {
        throw passThrough(localThrowable1);
      }
      return readSummary(localResultSet);
    }
    catch (Throwable localThrowable)
    {
      throw ConfigException.wrap(localThrowable);
    }
    finally
    {
      JdbcUtils.close(localResultSet, localPreparedStatement, localConnection);
    }
  }
  
  @Override
  public List<PgpPublicKey> listPgpPublicKeys()
    throws ConfigException
  {
    Connection localConnection = null;
    Statement localStatement = null;
    String str = JdbcRepository.controlFlag();
    ResultSet localResultSet = null;
    try
    {
      localConnection = openConnection();
      localStatement = localConnection.createStatement();
      localResultSet = localStatement.executeQuery(strings[24]);
      List<PgpPublicKey> localList = new LinkedList<>();
      while (localResultSet.next())
      {
        PgpPublicKey localObject = readKey(localResultSet);
        if (str == null) {
          break;
        }
        localList.add(localObject);
      }
      return localList;
    }
    catch (Throwable localThrowable)
    {
      throw ConfigException.wrap(localThrowable);
    }
    finally
    {
      JdbcUtils.close(localResultSet, localStatement, localConnection);
    }
  }
  
  @Override
  public PgpPublicKey findPgpPublicKey(String paramString)
    throws ConfigException
  {
    Connection localConnection = null;
    PreparedStatement localPreparedStatement = null;
    ResultSet localResultSet = null;
    try
    {
      localConnection = openConnection();
      localPreparedStatement = localConnection.prepareStatement(strings[29]);
      localPreparedStatement.setString(1, paramString);
      localResultSet = localPreparedStatement.executeQuery();
      try
      {
        if (!localResultSet.next()) {
          throw new RecordNotFoundException(String.format(strings[11], new Object[] { paramString }));
        }
      }
      catch (Throwable localThrowable1)
      {
        throw passThrough(localThrowable1);
      }
      return readKey(localResultSet);
    }
    catch (Throwable localThrowable)
    {
      throw ConfigException.wrap(localThrowable);
    }
    finally
    {
      JdbcUtils.close(localResultSet, localPreparedStatement, localConnection);
    }
  }
  
  @Override
  public PgpKeySummary addPgpPublicKey(PgpPublicKey paramPgpPublicKey)
    throws ConfigException
  {
    Connection localConnection = null;
    PreparedStatement localPreparedStatement = null;
    try
    {
      localConnection = openConnection();
      try
      {
        if (keyExists(paramPgpPublicKey.name, localConnection)) {
          throw new RecordExistsException(String.format(strings[3], new Object[] { paramPgpPublicKey.name }));
        }
      }
      catch (Throwable localThrowable1)
      {
        throw passThrough(localThrowable1);
      }
      localPreparedStatement = localConnection.prepareStatement(strings[9]);
      localPreparedStatement.setString(1, paramPgpPublicKey.name);
      localPreparedStatement.setString(2, paramPgpPublicKey.algorithm());
      localPreparedStatement.setInt(3, paramPgpPublicKey.length());
      localPreparedStatement.setObject(4, paramPgpPublicKey.expirationDate(), -5);
      localPreparedStatement.setString(5, ByteArrays.format(paramPgpPublicKey.ring.getPublicKey().getFingerprint(), ""));
      localPreparedStatement.setString(6, paramPgpPublicKey.domain);
      localPreparedStatement.setBytes(7, encodeRing(paramPgpPublicKey.ring));
      localPreparedStatement.executeUpdate();
      return new PgpKeySummary(paramPgpPublicKey.name, paramPgpPublicKey.algorithm(), paramPgpPublicKey.length(), paramPgpPublicKey.expirationDate(), true, false, false, true, ByteArrays.format(paramPgpPublicKey.ring.getPublicKey().getFingerprint(), ""), paramPgpPublicKey.domain);
    }
    catch (Throwable localThrowable)
    {
      throw ConfigException.wrap(localThrowable);
    }
    finally
    {
      JdbcUtils.close(localPreparedStatement, localConnection);
    }
  }
  
  @Override
  public PgpKeySummary removePgpPublicKey(PgpPublicKey paramPgpPublicKey)
    throws ConfigException
  {
    Connection localConnection = null;
    PreparedStatement localPreparedStatement = null;
    try
    {
      localConnection = openConnection();
      localPreparedStatement = localConnection.prepareStatement(strings[16]);
      localPreparedStatement.setBytes(1, encodeRing(paramPgpPublicKey.ring));
      localPreparedStatement.setString(2, paramPgpPublicKey.name);
      localPreparedStatement.executeUpdate();
      return new PgpKeySummary(paramPgpPublicKey.name, paramPgpPublicKey.algorithm(), paramPgpPublicKey.length(), paramPgpPublicKey.expirationDate(), true, false, false, true, ByteArrays.format(paramPgpPublicKey.ring.getPublicKey().getFingerprint(), ""), paramPgpPublicKey.domain);
    }
    catch (Throwable localThrowable)
    {
      throw ConfigException.wrap(localThrowable);
    }
    finally
    {
      JdbcUtils.close(localPreparedStatement, localConnection);
    }
  }
  
  @Override
  public void deleteKey(String paramString)
    throws ConfigException
  {
    Connection localConnection = null;
    PreparedStatement localPreparedStatement = null;
    try
    {
      localConnection = openConnection();
      localPreparedStatement = localConnection.prepareStatement(strings[4]);
      localPreparedStatement.setString(1, paramString);
      localPreparedStatement.executeUpdate();
    }
    catch (Throwable localThrowable)
    {
      throw ConfigException.wrap(localThrowable);
    }
    finally
    {
      JdbcUtils.close(localPreparedStatement, localConnection);
    }
  }
  
  @Override
  public void deletePgpPublicKey(String paramString)
    throws ConfigException
  {
    Connection localConnection = null;
    PreparedStatement localPreparedStatement = null;
    try
    {
      localConnection = openConnection();
      localPreparedStatement = localConnection.prepareStatement(strings[20]);
      localPreparedStatement.setString(1, paramString);
      localPreparedStatement.executeUpdate();
    }
    catch (Throwable localThrowable)
    {
      throw ConfigException.wrap(localThrowable);
    }
    finally
    {
      JdbcUtils.close(localPreparedStatement, localConnection);
    }
  }
  
  private boolean keyExists(String paramString, Connection paramConnection)
    throws Exception
  {
    PreparedStatement localPreparedStatement = null;
    ResultSet localResultSet = null;
    try
    {
      localPreparedStatement = paramConnection.prepareStatement(strings[18]);
      localPreparedStatement.setString(1, paramString.toUpperCase());
      localResultSet = localPreparedStatement.executeQuery();
      return localResultSet.next();
    }
    catch (Throwable localThrowable)
    {
      throw ConfigException.wrap(localThrowable);
    }
    finally
    {
      JdbcUtils.close(localResultSet, localPreparedStatement);
    }
  }
  
  private int countRecords(SelectionStatement paramSelectionStatement, Connection paramConnection)
    throws Exception
  {
    PreparedStatement localPreparedStatement = null;
    ResultSet localResultSet = null;
    try
    {
      localPreparedStatement = paramConnection.prepareStatement(strings[12] + paramSelectionStatement.filterStatement());
      paramSelectionStatement.setup(localPreparedStatement, 1);
      localResultSet = localPreparedStatement.executeQuery();
      try
      {
        if (localResultSet.next())
        {
          int i = localResultSet.getInt(1);
          return i;
        }
        return 0;
      }
      catch (Exception localException)
      {
        throw passThrough(localException);
      }
    }
    finally
    {
      JdbcUtils.close(localResultSet, localPreparedStatement);
    }
  }
  
  private PgpKeySummary readSummary(ResultSet paramResultSet)
    throws Exception
  {
    String str1 = paramResultSet.getString(strings[32]);
    String str2 = paramResultSet.getString(strings[13]);
    int i = paramResultSet.getInt(strings[19]);
    Long localLong = paramResultSet.getLong(strings[30]);
    if (paramResultSet.wasNull()) {
      localLong = null;
    }
    String str3 = paramResultSet.getString(strings[26]);
    String str4 = paramResultSet.getString(strings[34]);
    return new PgpKeySummary(str1, str2, i, localLong, true, false, false, true, str3, str4);
  }
  
  private PgpPublicKey readKey(ResultSet paramResultSet)
    throws Exception
  {
    String str1 = paramResultSet.getString(strings[32]);
    byte[] arrayOfByte = paramResultSet.getBytes(strings[27]);
    String str2 = paramResultSet.getString(strings[34]);
    PGPPublicKeyRing localPGPPublicKeyRing = parseRing(arrayOfByte);
    return new PgpPublicKey(str1, localPGPPublicKeyRing, str2);
  }
  
  private PGPPublicKeyRing parseRing(byte[] paramArrayOfByte)
    throws Exception
  {
    return new PGPPublicKeyRing(new ByteArrayInputStream(paramArrayOfByte), new JcaKeyFingerprintCalculator().setProvider(CryptoProviders.provider()));
  }
  
  private byte[] encodeRing(PGPPublicKeyRing paramPGPPublicKeyRing)
    throws Exception
  {
    return paramPGPPublicKeyRing.getEncoded();
  }
  
  private void expireKey(PgpPublicKey paramPgpPublicKey)
    throws ConfigException
  {
    Connection localConnection = null;
    PreparedStatement localPreparedStatement = null;
    try
    {
      localConnection = openConnection();
      localPreparedStatement = localConnection.prepareStatement(strings[22]);
      localPreparedStatement.setObject(1, paramPgpPublicKey.expirationDate(), -5);
      localPreparedStatement.setString(2, paramPgpPublicKey.name);
      localPreparedStatement.executeUpdate();
    }
    catch (Throwable localThrowable)
    {
      throw ConfigException.wrap(localThrowable);
    }
    finally
    {
      JdbcUtils.close(localPreparedStatement, localConnection);
    }
  }
  
  // Returns the given throwable unchanged.
  private static <T extends Throwable> T passThrough(T paramThrowable)
  {
    return paramThrowable;
  }
  
  private static final String[] strings;
  
  // Decodes the string table from two packed blocks of length-prefixed parts.
  static
  {
    String[] decoded = new String[38];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\f';
    int offset = -1;
    int key = 92;
    boolean secondBlock = false;
    while (true)
    {
      offset++;
      String part = packed.substring(offset, offset + partLength);
      char[] chars = part.toCharArray();
      int charCount = chars.length;
      int pos = 0;
      // parts of at most one character are decoded once before the length check
      boolean checkLength = charCount > 1;
      while (true)
      {
        if (checkLength && charCount <= pos) {
          break;
        }
        int mask;
        switch (pos % 7)
        {
        case 0: 
          mask = 20;
          break;
        case 1: 
          mask = 28;
          break;
        case 2: 
          mask = 8;
          break;
        case 3: 
          mask = 115;
          break;
        case 4: 
          mask = 90;
          break;
        case 5: 
          mask = 103;
          break;
        default: 
          mask = 31;
          break;
        }
        chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        pos++;
        checkLength = true;
      }
      decoded[count++] = new String(chars).intern();
      offset += partLength;
      if (offset < packedLength)
      {
        partLength = packed.charAt(offset);
        continue;
      }
      if (secondBlock) {
        break;
      }
      packed = "";
      packedLength = "".length();
      partLength = '\u0004';
      offset = -1;
      key = 87;
      secondBlock = true;
    }
    strings = decoded;
  }
}
