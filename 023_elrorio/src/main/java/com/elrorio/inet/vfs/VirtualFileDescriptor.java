package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.Copyable;
import com.elrorio.util.Visitable;

/**
 * Each virtual directory entry is subclass of
 * this class.
 *
 * @param <V> type of visitor for this object
 */                    
public abstract class VirtualFileDescriptor<V extends Visitable.VisitorBase>
  implements Visitable<V>, Copyable<VirtualFileDescriptor>
{
  // path is a managed property since we need
  // to normalize its value
  private String path;
  private AccessPermissions accessPermissions;
  private boolean secured;
  private boolean denied;
  private boolean indexable;
  private static final String[] encodedStrings = {decode(""), decode(""), decode(""), decode(""), decode("")};

  /**
   * Constructor
   * @param path virtual path
   * @param accessPermissions directory imposed limitations
   * @param secured is secured directory?
   * @param denied is access denied to this directory?
   * @param indexable is target directory indexable?
   */
  protected VirtualFileDescriptor(String path,
                                  AccessPermissions accessPermissions,
                                  boolean secured,
                                  boolean denied,
                                  boolean indexable)
  {
    super();
    setPath(path);
    setAccessPermissions(accessPermissions);
    setSecured(secured);
    setDenied(denied);
    setIndexable(indexable);
  }

  /**
   * Default constructor.
   */
  protected VirtualFileDescriptor()
  {
  }

  /**
   * Copy constructor.
   * @param other object to copy
   */
  protected VirtualFileDescriptor(VirtualFileDescriptor other)
  {
    this(other.path,
         other.accessPermissions,
         other.secured,
         other.denied,
         other.indexable);
  }

  //
  // getters & setters
  //
  public String getPath()
  {
    return path;
  }

  public void setPath(String path)
  {
    Assert.notNull(path);
    this.path = PathResolver.resolve(PathResolver.getDefault(), path);
  }

  public AccessPermissions getAccessPermissions()
  {
    return accessPermissions;
  }

  public void setAccessPermissions(AccessPermissions accessPermissions)
  {
    Assert.notNull(accessPermissions);
    this.accessPermissions = accessPermissions;
  }

  public boolean isSecured()
  {
    return secured;
  }

  public void setSecured(boolean secured)
  {
    this.secured = secured;
  }

  public boolean isDenied()
  {
    return denied;
  }

  public void setDenied(boolean denied)
  {
    this.denied = denied;
  }

  public boolean isIndexable()
  {
    return indexable;
  }

  public void setIndexable(boolean indexable)
  {
    this.indexable = indexable;
  }

  /**
   * Pass visitor to this node traversal.
   * @param visitor to pass
   * @return value returned from actual visit operation
   * @throws com.elrorio.util.Visitable.VisitorException
   *   if method implemented by concrete visitor throws exception
   */
  public abstract Object accept(V visitor)
    throws Visitable.VisitorException;

  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    VirtualFileDescriptor that = (VirtualFileDescriptor) other;

    return path.equals(that.path);
  }

  public int hashCode()
  {
    return path.hashCode();
  }

  public String toString()
  {
    return encodedStrings[1] + path + '\'' +
      encodedStrings[4] + accessPermissions +
      encodedStrings[0] + secured +
      encodedStrings[2] + denied +
      encodedStrings[3] + indexable +
      '}';
  }

  private static char[] toXorChars(String string) {
    char[] intsX = string.toCharArray();
    if (intsX.length < 2)
      intsX[0] ^= 0x65;
    return intsX;
  }

  private static String decode(String string) {
    char[] chars = toXorChars(string);
    final int N = chars.length;
    for (int i_ = 0; N > i_; i_++) {
      char ch = chars[i_];
      int xor;
      switch ( i_ % 5) {
        case 0: xor = 0x11; break;
        case 1: xor = 0x15; break;
        case 2: xor = 0x57; break;
        case 3: xor = 0x49; break;
        default: xor = 0x65;
      }
      chars[i_] = (char)(ch ^ xor);
    }
    return (new String(chars)).intern();
  }
}
