package com.elrorio.inet.vfs;

import com.elrorio.DigestComputer;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Represents a password bean.
 * </p>
 */
public class Password {

  private static final int maxHistorySize= 100;

  private byte[] hash;
  private Date creationDate;
  private List history;

  private static final String[] strings = {
    Password.decodeString(Password.decodeChars("")),
    Password.decodeString(Password.decodeChars(""))
  };



  private Password(byte[] hash, Date creationDate, List history) {
    this.hash = hash;
    this.creationDate = creationDate;
    this.history = new LinkedList(history);
  }

  /**
   * <p>
   * Creates an empty <code>Password</code> instance.
   * </p>
   * @see #isVoid()
   */
  public Password() {
    this.hash = new byte[0];
    this.creationDate = null;
    this.history = new LinkedList();
  }

  /**
   * <p>
   * Creates an empty <code>Password</code> instance and sets the password that will be stored as a hash.
   * </p>
   * @param password the password to set.
   */
  public Password(char[] password) {
    this();
    this.setPassword(password);
  }

  /**
   * Creates a <code>Password</code> copy; the history list is copied.
   * @param copy a password to copy.
   */
  public Password(Password copy) {
    this(copy.hash,copy.creationDate,copy.history);
  }

  /**
   * <p>
   * Returns the hash of the password.
   * </p>
   * @return the hash.
   */
  public byte[] getHash() {
    return hash;
  }

  /**
   * <p>
   * Sets the hash of the password.
   * </p>
   * @param hash the hash to set.
   */
  public void setHash(byte[] hash) {
    Assert.notNull(hash);
    this.hash = hash;
  }


  /**
   * <p>
   * Returns the <code>Date</code> when the password was created or <code>null</code> if it was not yet set.
   * </p>
   * @return the creation date.
   */
  public Date getCreationDate() {
    return creationDate;
  }

  /**
   * <p>
   * Sets the <code>Date</code> when the password was created.
   * </p>
   * @param creationDate the creation date to set.
   */
  public void setCreationDate(Date creationDate) {
    this.creationDate = creationDate;
  }

  /**
   * <p>
   * Returns a <code>List</code> of hexadecimal hashed passwords.
   * </p>
   * @return the history.
   */
  public List getHistory() {
    return history;
  }

  /**
   * <p>
   * Sets a <code>List</code> of hexadecimal hashed passwords.
   * </p>
   * @param history the history to set.
   */
  public void setHistory(List history) {
    Assert.notNull(history);
    this.history = history;
  }

  /**
   * <p>
   * Returns <code>true</code>, if the password was not set.
   * </p>
   * @return <code>true</code>, if the password was not set; <code>false</code> otherwise.
   */
  public boolean isVoid() {
    return hash.length==0;
  }

  /**
   * <p>
   * Returns <code>true</code>, if the password was created more than the given age (in milliseconds) ago.
   * </p>
   * @param maxAge the age in milliseconds.
   * @return <code>true</code>, if the password is older than the given age; <code>false</code> otherwise.
   */
  public boolean isExpired(long maxAge) {
    if (creationDate==null) {
      return false;
    }

    return maxAge < System.currentTimeMillis() - creationDate.getTime();
  }

  /**
   * <p>
   * Returns <code>true</code>, if the password may expire within the given interval (in milliseconds).
   * </p>
   * @param within the interval.
   * @param maxAge the age in milliseconds.
   * @return <code>true</code>, if the password may expire within the given interval (in milliseconds); <code>false</code> otherwise.
   */
  public boolean expiresIn(long within,long maxAge) {
    if (creationDate==null) {
      return false;
    }

    return within>= maxAge-(System.currentTimeMillis()-creationDate.getTime());
  }


  /**
   * <p>
   * Returns true, if the password sent as parameters is equals to the stored one.
   * If there is no hash already stored, only an empty password matches.
   * </p>
   * @param password the password to check.
   * @return true, if the password sent as parameters is equals to the stored one.
   */
  public boolean equals(char[] password) {
    Assert.notNull(password);
    return isVoid() ? password.length == 0 : Arrays.equals(this.hash,this.computeHash(password));
  }

  /**
   * <p>
   * Changes this password.
   * </p>
   * Archive old password if any.
   * @param password the password to set on this instance.
   */
  public void setPassword(char[] password) {
    byte[] newHash = password.length > 0 ? this.computeHash(password) : new byte[0];

    if (!isVoid()) {
      history.add(0,HexFormat.formatData(this.hash));
      if (history.size()>maxHistorySize) {
        history.remove(history.size()-1); //remove oldest
      }
    }

    this.hash = newHash;
    this.creationDate = new Date();
  }

  /**
   * <p>
   * Tests, if the given password has been used before.
   * </p>
   * @param password the password to test.
   * @param historySize number of history elements that should be checked.&nbsp; Must be > 0.
   * @return true, if the password had been used before.
   */
  public boolean alreadyUsed(char[] password,int historySize) {
    Assert.greater(historySize,0L,strings[1]);

    String hashText = HexFormat.formatData(password.length > 0 ? this.computeHash(password) : new byte[0]);
    if (!isVoid() && hashText.equals(HexFormat.formatData(this.hash))) {
      return true;
    } else {
      historySize--;
      for (int i = 0, size = Math.min(historySize,history.size()); i<size; i++) {
        if (hashText.equals(history.get(i))) {
          return true;
        }
      }
    }
    return false;
  }

  private byte[] computeHash(char[] password) {
    DigestComputer digestBuilder = new DigestComputer();
    byte[] bytes = StringTools.encode(new String(password),strings[0]);
    return digestBuilder.digest(bytes);
  }

  private static char[] decodeChars(String p) {
    char[] chars = p.toCharArray();
    if (chars.length<2) {
      chars[0] = (char)(chars[0] ^ '\u0012');
    }
    return chars;
  }

  private static String decodeString(char[] p) {
    char[] l = p;
    int l1 = l.length;
    for (int i = 0; i<l1; i++) {
      char[] ch = l;
      int idx = i;
      ch[idx] = (char)(ch[idx] ^ (i%5==0?']':i%5==1?'O':i%5==2?'b':i%5==3?'T':'\u0012'));
    }
    return new String(l).intern();
  }
}
