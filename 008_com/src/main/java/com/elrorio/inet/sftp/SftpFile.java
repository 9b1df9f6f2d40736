package com.elrorio.inet.sftp;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileFilter;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.file.JFileOutputStream;
import com.elrorio.inet.file.JFilePermissions;
import com.elrorio.inet.file.JFileSystem;
import com.elrorio.inet.file.JFileType;
import com.elrorio.inet.file.JRandomAccessFile;
import com.elrorio.inet.file.WildcardFileFilter;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class SftpFile implements JFile {

  protected static final char PATH_SEPARATOR = '/';
  protected static final String CURRENT_DIR = "";
  protected static final String PARENT_DIR = xorString(xorChars(""));

  protected SftpFile parent = null;
  protected String path = null;
  protected SftpFileAttributes attrs = null;

  protected final SftpClient client;

  private static final String[] strings = {
        xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")) };

  /**
   * Creates a <code>SftpFile</code>.
   *
   * @param path   full path to file
   * @param client manages the connection to remote server.
   */
  public SftpFile(String path, SftpClient client) {
    Assert.notNull(path);
    Assert.notNull(client);
    this.path = path;
    this.client = client;
    initAbsolutePath();
  }

  public SftpFile(SftpFile parent, String filename, SftpClient client) {
    this(parent, filename, null, client);
    initAbsolutePath();
  }

  protected SftpFile(SftpFile parent, String filename, SftpFileAttributes attrs, SftpClient client) {
    Assert.notNull(parent);
    Assert.notNull(filename);
    Assert.notNull(client);
    this.parent = parent;
    String parentPath = parent.getPath();
    path = (parentPath + (parentPath.endsWith(String.valueOf(PATH_SEPARATOR)) ? filename : PATH_SEPARATOR + filename));
    this.attrs = attrs;
    this.client = client;
  }

  public String getFilename() {
    String p = getPath();
    int i = p.lastIndexOf(PATH_SEPARATOR);
    return i >= 0 ? p.substring(i + 1) : p;
  }

  /**
   * Returns the absolute path of this file
   *
   * @return - the absolute path of this file
   */
  public String getPath() {
    return path;
  }

  public JFile getParentFile() {
    if (parent != null) return parent;

    String p = getPath();
    int i = p.lastIndexOf(PATH_SEPARATOR);

    return client.getFile(i > 0 ? p.substring(0, i) : (i == 0 ? String.valueOf(PATH_SEPARATOR) : p));
  }

  public JFileType getType() throws SftpException {
    return getPermissions().getType();
  }

  public boolean isDirectory() throws SftpException {
    if (getType() == JFileType.DIRECTORY) {
      return true;
    } else if (getType() == JFileType.SYMBOLIC) {
      return getFilename().indexOf(CURRENT_DIR) == -1;
    } else {
      return false;
    }
  }

  public long getFilesize() throws SftpException {
    ensureAttributesInit();
    return attrs.getSize();
  }

  public String getOwner() throws SftpException {
    ensureAttributesInit();
    return Integer.toString(attrs.getUid());
  }

  public void setOwner(String owner) throws SftpException {
    Assert.notNull(owner);
    ensureAttributesInit();
    attrs.setUid(Integer.parseInt(owner));
    setAttributes();

  }

  public String getGroup() throws SftpException {
    ensureAttributesInit();
    return Integer.toString(attrs.getGid());
  }

  public void setGroup(String group) throws SftpException {
    Assert.notNull(group);
    ensureAttributesInit();
    attrs.setGid(Integer.parseInt(group));
    setAttributes();
  }

  public JFilePermissions getPermissions() throws SftpException {
    ensureAttributesInit();
    return attrs.getPermissions();
  }

  public String getPermission() throws SftpException {
    return getPermissions().toString();
  }

  public void setPermissions(JFilePermissions permissions) throws SftpException {
    Assert.notNull(permissions);
    ensureAttributesInit();
    attrs.setPermissions(permissions);
    setAttributes();
  }

  public long getAccessTime() throws SftpException {
    ensureAttributesInit();
    return attrs.getAtime();
  }

  public long getAccessTimeNsec() throws SftpException {
    throw new SftpException(strings[1]);
  }

  public long getCreationTime() throws SftpException {
    throw new SftpException(strings[0]);
  }

  public long getCreationTimeNsec() throws SftpException {
    throw new SftpException(strings[1]);
  }

  public long getModificationTime() throws SftpException {
    ensureAttributesInit();
    return attrs.getMtime();
  }

  public long getModificationTimeNsec() throws SftpException {
    throw new SftpException(strings[1]);
  }

  public Date getDate() throws SftpException {
    return new Date(getModificationTime() * 1000);
  }

  public String getTime() throws SftpException {
    return Long.toString(getDate().getTime());
  }

  public JAcl[] getAcl() throws SftpException {
    throw new SftpException(strings[0]);
  }

  public void setAcl(JAcl[] acl) throws SftpException {
    throw new SftpException(strings[0]);
  }

  //
  // Windows properties are not supported
  //

  public boolean isReadOnly() throws SftpException {
    throw new SftpException(strings[0]);
  }

  public boolean isSystem() throws SftpException {
    throw new SftpException(strings[0]);
  }

  public boolean isHidden() throws SftpException {
    throw new SftpException(strings[0]);
  }

  public boolean isCaseInsensitive() throws SftpException {
    throw new SftpException(strings[0]);
  }

  public boolean isArchive() throws SftpException {
    throw new SftpException(strings[0]);
  }

  public void setArchive(boolean archive) throws SftpException {
    throw new SftpException(strings[0]);
  }

  public boolean isEncrypted() throws SftpException {
    throw new SftpException(strings[0]);
  }

  public boolean isCompressed() throws SftpException {
    throw new SftpException(strings[0]);
  }

  public boolean isSparse() throws SftpException {
    throw new SftpException(strings[0]);
  }

  public boolean isAppendOnly() throws SftpException {
    throw new SftpException(strings[0]);
  }

  public boolean isImmutable() throws SftpException {
    throw new SftpException(strings[0]);
  }

  public void setImmutable(boolean immutable) throws SftpException {
    throw new SftpException(strings[0]);
  }

  public boolean isSync() throws SftpException {
    throw new SftpException(strings[0]);
  }

  public void setSync(boolean sync) throws SftpException {
    throw new SftpException(strings[0]);
  }

  public boolean exists() throws SftpException {
    try {
      initAttributes();
      return true;
    } catch (RequestException e) {
      return false;
    }
  }

  public void createNewFile() throws SftpException {
    if (exists()) {
      return;
    }
    try {
      JFileOutputStream fos = new JFileOutputStream(this);
      fos.close();

      initAbsolutePath();
    } catch (IOException e) {
      throw new SftpException(e.getMessage());
    }
  }

  public void createNewDirectory() throws SftpException {
    if (exists()) {
      return;
    }
    client.mkdir(path, new SftpFileAttributes());
    initAbsolutePath();
  }

  public void createNewLink(JFile dest) throws SftpException {
    throw new SftpException(strings[0]);
  }

  public void renameTo(JFile dest) throws SftpException {
    Assert.notNull(dest);
    throw new SftpException(strings[0]);
  }

  public void delete() throws SftpException {
    if (!exists()) {
      return;
    }
    if (isDirectory()) {
      client.rmdir(path);
    } else {
      client.remove(path);
    }
  }

  /**
   * Removes this file, recursively if this is directory, otherwise normal file deletion is used.
   * <p/>
   * This method follow symbolic links.
   *
   * @throws com.elrorio.inet.sftp.SftpException
   *          on error.
   */

  public void deleteRecursive() throws SftpException {
    if (!isDirectory()) {
      delete();
    } else {
      JFile[] files = listFiles();
      for (int i = 0; i < files.length; i++) {
        SftpFile file = (SftpFile) files[i];
        if (file.isDirectory()) {
          file.deleteRecursive();
        } else {
          file.delete();
        }
      }
      delete();
    }
  }

  public JFile[] listFiles() throws SftpException {
    return listFiles(new WildcardFileFilter(""));
  }

  public JFile[] listFiles(JFileFilter filter) throws SftpException {
    Assert.notNull(filter);
    byte[] handle = client.opendir(path);
    try {
      List names = new LinkedList();
      SftpName[] temp;
      while ((temp = client.readdir(handle)) != null) {
        names.addAll(Arrays.asList(temp));
      }
      List result = convertToFiles(names, filter);
      return (JFile[]) result.toArray(new JFile[result.size()]);
    } finally {
      client.close(handle);
    }
  }

  public JFile getLinkTarget() throws SftpException {
    throw new SftpException(strings[0]);
  }

  public JRandomAccessFile getRandomAccessFile(JFileOpenFlags flags, JAcl.Mask mask) throws SftpException {
    Assert.notNull(flags);
    Assert.notNull(mask);
    return new SftpRandomAccessFile(this, flags, mask);
  }

  public JFileSystem getFileSystem() {
    return client;
  }

  /**
   * Returns a listing-style line for the SFTP file: permissions, owner, group, size and date, separated by spaces,
   * followed by the file name.
   *
   * @return a string representation of the SFTP file.
   */
  @Override
  public String toString() {
    StringBuffer result = new StringBuffer();
    try {
      result.append(getPermission()).append(' ');
      result.append(getOwner()).append(' ');
      result.append(getGroup()).append(' ');
      result.append(getFilesize()).append(' ');
      SimpleDateFormat f = new SimpleDateFormat(strings[3]);
      f.setTimeZone(TimeZone.getTimeZone(strings[2]));
      result.append(f.format(getDate())).append(' ');
    } catch (Exception e) {
    } finally {
      result.append(getFilename());
    }
    return result.toString();
  }

  protected void initAbsolutePath() {

  }

  protected void ensureAttributesInit() throws SftpException {
    if (attrs == null) {
      initAttributes();
    }
  }

  protected void initAttributes() throws SftpException {
    try {
      attrs = client.lstat(path);
    } catch (RequestException e) {
      if (e.getResponse() instanceof SshFxpStatus) {
        attrs = client.stat(path);
      }
    }
  }

  protected void setAttributes() throws SftpException {
    client.setStat(path, attrs);
    initAttributes();
  }

  protected List convertToFiles(List names, JFileFilter filter) {
    List files = new ArrayList();
    for (Iterator i = names.iterator(); i.hasNext();) {
      SftpName name = (SftpName) i.next();
      JFile file = client.getFile(this, name.getFileName(client.getCharset()), name.getAttrs());

      if (file.getFilename().equals(CURRENT_DIR) || file.getFilename().equals(PARENT_DIR)) continue;
      if (filter.accepts(file)) files.add(file);
    }
    return files;
  }

  private static char[] xorChars(String s) {
    final char[] chars = s.toCharArray();
    if (1 < chars.length) {} else chars[0] ^= 0x66;
    return chars;
  }
  
  private static String xorString(final char[] chars) {
    final char[] xoredChars = chars;
    for (int i = 0, len = chars.length; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 19; break;
        case 1: key = 60; break;
        case 2: key = 71; break;
        case 3: key = 126; break;
        default: key = 102; break;
      }
      xoredChars[i] ^= key;
    }
    return new String(xoredChars).intern();
  }
  
}
