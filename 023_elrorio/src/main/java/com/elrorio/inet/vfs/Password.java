/*
 * Keeps a password only as a digest byte array, a creation time and a list of earlier digests as
 * hex strings, newest first. setPassword digests the text through Settings.digest, pushes the old
 * digest onto the history and stamps the time. equals and alreadyUsed recompute a candidate's
 * digest and compare it. An empty digest marks a void password. The expiry checks compare elapsed
 * milliseconds since creation with a lifetime the caller passes in.
 */
package com.elrorio.inet.vfs;

import com.elrorio.Settings;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Password 
{
  /**
   * Upper bound on stored old digests. Once an add pushes the list to 101 entries, the last
   * (oldest) entry is removed.
   */
  private static final int MAX_HISTORY_SIZE = 100;
  private byte[] hash;
  private Date creationDate;
  private List history;
  private static final String[] encodedStrings = {decode(""), decode("")};

  /**
   * History is copied into a new LinkedList, so the copy's history changes independently. The hash
   * array and the Date object are shared with the source, though.
   */
  private Password(byte[] hash, Date creationDate, List history)
  {
    super();
    this.hash = hash;
    this.creationDate = creationDate;
    this.history = new LinkedList(history);
  }

  public Password()
  {
    // An empty array is what isVoid tests for. creationDate is null, so neither expiry check ever
    // reports true.
    this.hash = new byte[0];
    this.creationDate = null;
    this.history = new LinkedList();
  }

  public Password(char[] password)
  {
    this();
    setPassword(password);
  }

  public Password(Password other)
  {
    this(other.hash,
         other.creationDate,
         other.history);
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

  public List getHistory()
  {
    return history;
  }

  public void setHistory(List history)
  {
    Assert.notNull(history);
    this.history = history;
  }

  public boolean isVoid()
  {
    // empty password
    return hash.length == 0;
  }

  /**
   * True once the elapsed milliseconds exceed lifetime. For example, a password created 10000 ms
   * ago with a lifetime of 5000 is expired. A password with no creation date never expires.
   */
  public boolean isExpired(long lifetime)
  {
    if (creationDate == null) {
      // no creation date known
      return false;
    } else {
      return lifetime < System.currentTimeMillis() - creationDate.getTime();
    }
  }

  /**
   * Remaining time is lifetime minus elapsed milliseconds, and the result is true when the first
   * argument is at least that remaining value. For example, lifetime 60000 and elapsed 50000 leave
   * 10000, so an argument of 10000 returns true. Once the remaining value is negative, any
   * non-negative argument returns true.
   */
  public boolean expiresIn(long seconds, long lifetime)
  {
    if (creationDate == null) {
      // no creation date known
      return false;
    } else {
      long elapsed = System.currentTimeMillis() - creationDate.getTime();
      long expiration = lifetime - elapsed;
      return seconds >= expiration;
    }
  }

  public boolean equals(char[] password)
  {
    Assert.notNull(password);
    // A void password matches only an empty candidate. Otherwise the candidate's freshly computed
    // digest is compared byte by byte.
    return isVoid() ? password.length == 0 : Arrays.equals(hash, computeHash(password));
  }

  public void setPassword(char[] password)
  {
    byte[] newHash;
    if (password.length > 0) {
      newHash = computeHash(password);
    } else {
      newHash = new byte[0];
    }
    if (!isVoid()) {
      // Inserted at index 0 so the newest old digest comes first. alreadyUsed relies on this order
      // when it checks only the leading entries.
      history.add(0, HexFormat.formatData(hash));
      if (history.size() > MAX_HISTORY_SIZE) {
        history.remove(history.size() - 1);
      }
    }
    hash = newHash;
    // The timestamp is reset even when the new password is empty.
    creationDate = new Date();
  }

  public boolean alreadyUsed(char[] password, int passwordHistorySize)
  {
    Assert.greater(passwordHistorySize, 0L, encodedStrings[1]);
    String newValue;
    if (password.length > 0) {
      newValue = HexFormat.formatData(computeHash(password));
    } else {
      newValue = HexFormat.formatData(new byte[0]);
    }
    if (!isVoid() && newValue.equals(HexFormat.formatData(hash))) {
      return true;
    }
    // The current digest counts as one remembered password, so only passwordHistorySize - 1
    // history entries are checked. For example, a size of 3 checks the current digest plus
    // history[0] and history[1].
    int maxHistory = passwordHistorySize - 1;
    int size = Math.min(maxHistory, history.size());
    for (int i = 0; i < size; ++i) {
      if (newValue.equals(history.get(i))) {
        return true;
      }
    }
    return false;
  }

  /* hashing */

  /**
   * Compute hashed value of specified password string.
   * @param password string to hash
   * @return resulting byte array
   */
  private byte[] computeHash(char[] password)
  {
    // A new Settings object is built on each call. The text is converted to bytes by
    // StringTools.encode using table entry 0 before it is digested.
    Settings settings = new com.elrorio.Settings();
    return settings.digest(StringTools.encode(
      new String(password), encodedStrings[0]));
  }

  private static char[] toXorChars(String string) {
    char[] intsX = string.toCharArray();
    if (intsX.length < 2)
      intsX[0] ^= 0x71;
    return intsX;
  }

  /**
   * Same positional XOR scheme as the other classes, with keys 0x4D, 0x3C, 0x62, 0x2B and 0x71.
   */
  private static String decode(String string) {
    char[] chars = toXorChars(string);
    final int N = chars.length;
    for (int i_ = 0; N > i_; i_++) {
      char ch = chars[i_];
      int xor;
      switch ( i_ % 5) {
        case 0: xor = 0x4D; break;
        case 1: xor = 0x3C; break;
        case 2: xor = 0x62; break;
        case 3: xor = 0x2B; break;
        default: xor = 0x71;
      }
      chars[i_] = (char)(ch ^ xor);
    }
    return (new String(chars)).intern();
  }
}
