package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

/**
 * <p>
 * Contains settings for local file trail.
 * </p>
 */
public final class VirtualLocalFileDescriptor extends VirtualFileDescriptor<VirtualFileVisitor> {

  private String realPath;
  private boolean createIfNotExists;

  private static final String[] strings = {
    VirtualLocalFileDescriptor.decodeString(VirtualLocalFileDescriptor.decodeChars("")),
    VirtualLocalFileDescriptor.decodeString(VirtualLocalFileDescriptor.decodeChars(""))
  };



  /**
   * <p>
   * Creates a <code>VirtualLocalFileDescriptor</code> instance and initializes it
   * with the path, access permissions, as well as with the information if local file activity access was secured,
   * if access to it has been denied, if the file is indexable, the real path and whether it is created if missing.
   * </p>
   * @param path the path to set.
   * @param accessPermissions access permissions to set.
   * @param secured <code>true</code> if activity access is secured, <code>false</code> otherwise.
   * @param denied <code>true</code> if file access is denied; <code>false</code> otherwise.
   * @param indexable <code>true</code> , if file is indexable, and <code>false</code> otherwise.
   * @param realPath the physical path to set.
   */
  public VirtualLocalFileDescriptor(String path,AccessPermissions accessPermissions,boolean secured,boolean denied,boolean indexable
      ,String realPath,boolean createIfNotExists) {
    super(path,accessPermissions,secured,denied,indexable);
    this.setRealPath(realPath);
    this.setCreateIfNotExists(createIfNotExists);
  }

  /**
   * <p>
   * Creates a <code>VirtualLocalFileDescriptor</code> instance that is not secured, not denied
   * and indexable.
   * </p>
   * @param path the path to set.
   * @param accessPermissions access permissions to set.
   * @param real the physical path to set.
   */
  public VirtualLocalFileDescriptor(String path,AccessPermissions accessPermissions,String real,boolean createIfNotExists) {
    this(path,accessPermissions,false,false,true,real,createIfNotExists);
  }

  /**
   * <p>
   * Creates an empty instance of <code>VirtualLocalFileDescriptor</code>.<br>
   * </p><p>
   * <code>createIfNotExists</code> is set to <code>true</code>.
   * </p>
   */
  public VirtualLocalFileDescriptor() {
    this.setCreateIfNotExists(true);
  }

  /**
   * <p>
   * Creates an exact <code>VirtualLocalFileDescriptor</code> copy (all inner properties are copied too).
   * </p>
   * @param copy initializer of newly created <code>VirtualLocalFileDescriptor</code>
   */
  public VirtualLocalFileDescriptor(VirtualLocalFileDescriptor copy) {
    this(copy.getPath(),copy.getAccessPermissions(),copy.isSecured(),copy.isDenied(),copy.isIndexable(),copy.realPath,copy.createIfNotExists);
  }


  public Object accept(VirtualFileVisitor visitor) throws Visitable.VisitorException{
    return visitor.handle(this);
  }

  public VirtualLocalFileDescriptor copy() {
    return new VirtualLocalFileDescriptor(this);
  }

  /**
   * <p>
   * Returns the physical path.
   * </p>
   * @return the physical path.
   */
  public String getRealPath() {
    return realPath;
  }

  /**
   * <p>
   * Sets the physical path.
   * </p>
   * @param real the physical path which is to set.
   */
  public void setRealPath(String real) {
    Assert.notNull(real);
    this.realPath = real;
  }

  /**
   * Obtains a name of the trail.
   *
   * @return A name of the trail.
   */
  public String getName() {
    return getPath();
  }

  /**
   * <p>
   * Obtains flag indicating that folder must be created when it doesn't exist.
   * </p>
   * @return {@code true} if a folder must be created when it doesn't exist; {@code false} otherwise.
   */
  public boolean getCreateIfNotExists() {
    return createIfNotExists;
  }

  /**
   * <p>
   * Sets flag indicating that folder must be created when it doesn't exist.
   * </p>
   * @param createIfNotExists <code>true</code>, if the flag must be set; <code>false</code> otherwise.
   * @see #getCreateIfNotExists()
   */
  public void setCreateIfNotExists(boolean createIfNotExists) {
    this.createIfNotExists = createIfNotExists;
  }

  public String toString() {
    return new StringBuilder(strings[1]).append(realPath).append('\'').append(strings[0]).append(createIfNotExists).
        append('}').append(super.toString()).toString();
  }

  private static char[] decodeChars(String p) {
    char[] chars = p.toCharArray();
    if (chars.length<2) {
      chars[0] = (char)(chars[0] ^ 'I');
    }
    return chars;
  }

  private static String decodeString(char[] p) {
    char[] l = p;
    int l1 = l.length;
    for (int i = 0; i<l1; i++) {
      char[] ch = l;
      int idx = i;
      ch[idx] = (char)(ch[idx] ^ (i%5==0?'\u000f':i%5==1?'*':i%5==2?'\u001a':i%5==3?'U':'I'));
    }
    return new String(l).intern();
  }
}
