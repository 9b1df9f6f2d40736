package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.Copyable;
import com.elrorio.util.Visitable;

/**
 * Base class for VFS items.
 */

public abstract class VirtualFileDescriptor<V extends Visitable.VisitorBase> implements Visitable<V>, Copyable<VirtualFileDescriptor> {

  private String path;
  private AccessPermissions accessPermissions;
  private boolean secured;
  private boolean denied;
  private boolean indexable;

  private static final String[] strings = {
    VirtualFileDescriptor.decodeString(VirtualFileDescriptor.decodeChars("")),
    VirtualFileDescriptor.decodeString(VirtualFileDescriptor.decodeChars("")),
    VirtualFileDescriptor.decodeString(VirtualFileDescriptor.decodeChars("")),
    VirtualFileDescriptor.decodeString(VirtualFileDescriptor.decodeChars("")),
    VirtualFileDescriptor.decodeString(VirtualFileDescriptor.decodeChars(""))
  };



  /**
   * <p>
   * Creates a <code>VirtualFileDescriptor</code> instance.
   * </p>
   * @param path the path to set.
   * @param accessPermissions access permissions to set.
   * @param secured <code>true</code> if activity access is secured, <code>false</code> otherwise.
   * @param denied <code>true</code> if file access is denied; <code>false</code> otherwise.
   * @param indexable <code>true</code> , if file is indexable, and <code>false</code> otherwise.
   */
  protected VirtualFileDescriptor(String path, AccessPermissions accessPermissions,boolean secured,boolean denied,boolean indexable) {
    this.setPath(path);
    this.setAccessPermissions(accessPermissions);
    this.setSecured(secured);
    this.setDenied(denied);
    this.setIndexable(indexable);
  }

  /**
   * <p>
   * Creates an empty instance of <code>VirtualFileDescriptor</code>.<br>
   * </p>
   */
  protected VirtualFileDescriptor() {
  }

  /**
   * <p>
   * Creates an exact <code>VirtualFileDescriptor</code> copy (all inner properties are copied too).
   * </p>
   * @param copy initializer of newly created <code>VirtualFileDescriptor</code>
   */
  protected VirtualFileDescriptor(VirtualFileDescriptor copy) {
    this(copy.path,copy.accessPermissions,copy.secured,copy.denied,copy.indexable);
  }


  /**
   * <p>
   * Returns the path.
   * </p>
   * @return the path.
   */
  public String getPath() {
    return path;
  }

  /**
   * <p>
   * Sets a path.
   * </p>
   * <p>Paths are resolved against an empty path base</p>
   * @param path the path to set.
   * @see com.elrorio.inet.vfs.VfsPaths
   */
  public void setPath(String path) {
    Assert.notNull(path);
    this.path = VfsPaths.resolve(VfsPaths.emptyPath(),path);
  }

  /**
   * <p>
   * Returns access permissions.
   * </p>
   * @return the access permissions.
   */
  public AccessPermissions getAccessPermissions() {
    return accessPermissions;
  }

  /**
   * <p>
   * Sets access permissions.
   * </p>
   * @param accessPermissions the access permissions which are to set.
   */
  public void setAccessPermissions(AccessPermissions accessPermissions) {
    Assert.notNull(accessPermissions);
    this.accessPermissions = accessPermissions;
  }

  /**
   * <p>
   * Returns <code>true</code> if activity access is secured, <code>false</code> otherwise.
   * </p>
   * @return <code>true</code> if activity access is secured, <code>false</code> otherwise.
   */
  public boolean isSecured() {
    return secured;
  }

    /**
   * <p>
   * Allows or denies activity access.
   * </p>
   * @param secured If set to <code>true</code> file activity access is secured.
   */
  public void setSecured(boolean secured) {
    this.secured = secured;
  }

  /**
   * <p>
   * Returns <code>true</code>, if the file is denied; <code>false</code> otherwise.
   * </p>
   * @return <code>true</code>, if the file is denied; <code>false</code> otherwise.
   */
  public boolean isDenied() {
    return denied;
  }

  /**
   * <p>
   * Allows or denies file access.
   * </p>
   * @param denied If set to <code>true</code> the file access is denied.
   */
  public void setDenied(boolean denied) {
    this.denied = denied;
  }

  /**
   * <p>
   * Returns <code>true</code>, if the file is indexable; <code>false</code> otherwise.
   * </p>
   * @return <code>true</code>, if the file is indexable; <code>false</code> otherwise.
   */
  public boolean isIndexable() {
    return indexable;
  }

  /**
   * <p>
   * Allows or denies indexing file access.
   * </p>
   * @param indexable If set to <code>true</code> the file access is indexable.
   */
  public void setIndexable(boolean indexable) {
    this.indexable = indexable;
  }

  public abstract Object accept(V visitor) throws Visitable.VisitorException;

  public boolean equals(Object o) {
    if (this==o) {
      return true;
    }
    if (o==null || this.getClass()!=o.getClass()) {
      return false;
    }

    VirtualFileDescriptor that = (VirtualFileDescriptor)o;

    return path.equals(that.path);
  }

  public int hashCode() {
    return this.path.hashCode();
  }

  public String toString() {
    return strings[0]+this.path+'\''+strings[4]+this.accessPermissions+strings[3]+this.secured+strings[2]+this.denied+strings[1]+this.indexable+'}';
  }

  private static char[] decodeChars(String p) {
    char[] chars = p.toCharArray();
    if (chars.length<2) {
      chars[0] = (char)(chars[0] ^ '\u000b');
    }
    return chars;
  }

  private static String decodeString(char[] p) {
    char[] l = p;
    int l1 = l.length;
    for (int i = 0; i<l1; i++) {
      char[] ch = l;
      int idx = i;
      ch[idx] = (char)(ch[idx] ^ (i%5==0?'h':i%5==1?'\u0010':i%5==2?'\'':i%5==3?'7':'\u000b'));
    }
    return new String(l).intern();
  }
}
