/*
 * Stores a password as a hash, a creation time and a newest-first list of earlier hashes kept as
 * strings. setPassword hashes the new input with PBKDF2, pushes the previous non-empty hash onto
 * the history (capped at 100 entries) and stamps the creation date. equals and alreadyUsed compare
 * cleartext against stored hashes through passwordsEqual. That method picks PBKDF2 verification or
 * a plain digest by hash length, so hashes from both schemes can coexist. An empty hash means no
 * password is set.
 */
package com.elrorio.inet.vfs;

import com.elrorio.inet.mftserver.adapter.Pbkdf2PasswordHasher;
import com.elrorio.util.Assert;
import com.elrorio.util.Timing;
import com.elrorio.util.StringUtils2;
import com.elrorio.CryptoHelper;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Password
  implements Serializable
{
  private static final int PASSWORD_HISTORY_SIZE = 100;

  private byte[] hash;
  private Date creationDate;

  private List<String> history;

  private Password(byte[] hash, Date creationDate, List<String> history)
  {
    this.hash = hash;
    this.creationDate = creationDate;
    // Copies the history list so the copy and the source don't share it; the hash array and the
    // Date are still shared by reference.
    this.history = new LinkedList<>(history);
  }

  public Password()
  {
    // An empty hash and a null date mean no password: empty() is true and both expiry checks
    // return false.
    hash = new byte[0];
    creationDate = null;
    history = new LinkedList<String>();
  }

  public Password(char[] password)
  {
    this();
    setPassword(password);
  }

  public Password(Password another)
  {
    this(another.hash, another.creationDate, another.history);
  }

  public byte[] getHash()
  {
    return hash;
  }

  public void setHash(byte[] hash)
  {
    Assert.notNull(hash);
    this.hash = hash;
  }

  public Date getCreationDate()
  {
    return creationDate;
  }

  public void setCreationDate(Date creationDate)
  {
    this.creationDate = creationDate;
  }

  public List<String> getHistory()
  {
    return history;
  }

  public void setHistory(List<String> history)
  {
    Assert.notNull(history);
    this.history = history;
  }

  public boolean empty()
  {
    return hash.length == 0;
  }

  /**
   * True once the time since creation exceeds expire; for example, created 1000 ago with expire
   * 900 gives 900 < 1000, so expired.
   */
  public boolean isExpired(long expire)
  {
    if (creationDate != null)
    {
      return expire < Timing.now() - creationDate.getTime();
    }

    return false;
  }

  /**
   * True when the time left before expiry is at most timeon. For example, expire 1000 and elapsed
   * 700 leave 300, so timeon 300 or more returns true; a password already past expiry has negative
   * remaining time.
   */
  public boolean expiresIn(long timeon, long expire)
  {
    if (creationDate != null)
    {
      long elapsed = Timing.now() - creationDate.getTime();
      long remaining = expire - elapsed;
      return timeon >= remaining;
    }

    return false;
  }

  public boolean equals(char[] password)
  {
    Assert.notNull(password);
    try
    {
      if (!empty())
      {
        if (!passwordsEqual(new String(password), hash))
        {
          return false;
        }
      }
      // A stored hash that reached this line has matched, so the result is true; with no stored
      // hash, only an empty input counts as equal.
      return !empty() || password.length == 0;
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  public void setPassword(char[] password)
  {
    try
    {
      byte[] localHash;
      // Empty input gives an empty hash, which clears the password instead of hashing an empty
      // string.
      if (password.length > 0)
      {
        localHash = Pbkdf2PasswordHasher.hash(new String(password));
      }
      else
      {
        localHash = new byte[0];
      }

      // Only a real previous hash is archived, so clearing an already-empty password leaves the
      // history untouched.
      if (!empty())
      {
        history.add(0, StringUtils2.bytesToString(hash));
        // Trims from the tail, which holds the oldest entry, as soon as the size reaches 101.
        if (history.size() > PASSWORD_HISTORY_SIZE)
        {
          history.remove(history.size() - 1);
        }
      }

      hash = localHash;
      creationDate = new Date();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  public boolean alreadyUsed(char[] usedpassword, int count)
  {
    String machine = Account.getState();

    Assert.greater(count, 0L, positionMessage);

    try
    {
      String currentPassword = new String(usedpassword);

      if (passwordsEqual(currentPassword, hash))
      {
        return true;
      }

      // The current hash counts as one of the count passwords checked; the rest come from the
      // newest history entries, bounded by the history size.
      count--;
      int i = 0;
      int historyCount = Math.min(count, history.size());

      while (i < historyCount)
      {
        String testPassword = history.get(i);

        boolean matches = passwordsEqual(currentPassword, StringUtils2.stringToBytes(testPassword));
        if (machine == null)
        {
          return matches;
        }
        if (matches)
        {
          return true;
        }
        i++;

        if (machine == null)
        {
          break;
        }
      }

      return false;
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  private boolean passwordsEqual(String clearPassword, byte[] storedHash)
    throws Exception
  {
    // Hashes longer than 32 bytes are treated as PBKDF2 output, which carries what verify needs.
    if(storedHash.length > 32)
    {
      return Pbkdf2PasswordHasher.verify(clearPassword, storedHash);
    }

    // Hashes of 32 bytes or less are checked with the digest
    var digest = CryptoHelper.getDigest();
    byte[] currentHash = digest.digest(clearPassword.getBytes(StandardCharsets.UTF_8));
    // MessageDigest.isEqual compares the whole arrays in time independent of where the first
    // differing byte is.
    return MessageDigest.isEqual(currentHash, storedHash);
  }

  private static final String positionMessage;

  // Decodes the obfuscated string constant.
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do
    {
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 117;
          break;
        case 1:
          mask = 101;
          break;
        case 2:
          mask = 116;
          break;
        case 3:
          mask = 3;
          break;
        case 4:
          mask = 46;
          break;
        case 5:
          mask = 55;
          break;
        default:
          mask = 57;
          break;
      }
      // XORs each char with the fixed key 89 combined with a mask chosen by the char's index
      // modulo 7.
      chars[i] = (char) (chars[i] ^ (89 ^ mask));
      i++;
    }
    while (i < chars.length);
    positionMessage = new String(chars).intern();
  }
}
