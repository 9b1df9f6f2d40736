package com.elrorio.inet.file;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalFile implements VirtualFile {

   private final File file;
   private boolean caseSensitive;


   public LocalFile(String absolutePath) {
      Assert.notNull(absolutePath);
      this.file = new File(absolutePath);
   }

   public LocalFile(VirtualFile parent, String child) {
      Assert.notNull(parent);
      Assert.notNull(child);
      Assert.isTrue(parent instanceof LocalFile, messages[3]);
      this.file = new File(parent.getAbsolutePath(), child);
   }

   // file information
   
   public String getName3() {
      return file.getName();
   }

   public String getAbsolutePath() {
      return file.getAbsolutePath();
   }

   public VirtualFile getParent() {
      return (file.getParent() == null) ? null : new LocalFile(file.getParent());
   }

   public FileType getType() {
      if (file.isDirectory()) {
         return FileType.DIRECTORY;
      }
      else if (file.isFile()) {
         return FileType.REGULAR_FILE;
      }
      else {
         return FileType.UNKNOWN;
      }
   }

   public boolean isDirectory() {
      return file.isDirectory();
   }

   public long getSize() {
      return file.length();
   }

   public long getAllocatedSize() {
      return 0L;
   }

   public String getOwner() {
      return null;
   }

   public void setOwner(final String owner) {
   }

   public String getGroup() {
      return null;
   }

   public void setGroup(final String group) {
   }

   public FilePermissions getPermissions() {
      return null;
   }

   public void setPermissions(final FilePermissions filePermissions) {
   }

   public void setArchive(final boolean flag) {
   }

   public AclEntry[] getAcls() {
      return null;
   }

   public void setAcls(final AclEntry[] acls) {
   }

   public long getLastAccessTime() {
      return 0L;
   }

   public long getModifiedTime() {
      return file.lastModified() / 1000;
   }

   public long getChangeTime() {
      return 0L;
   }

   public long getCreationTime() {
      return 0L;
   }

   public long getFlags() {
      return 0L;
   }

   public boolean isArchive() {
      return false;
   }

   public boolean isCaseSensitive() {
      return caseSensitive;
   }

   public boolean isCompressed() {
      return false;
   }

   public boolean isDevice() {
      return false;
   }

   public boolean isEncrypted() {
      return false;
   }

   public boolean isExecutable() {
      return false;
   }

   public boolean isHidden() {
      return file.isHidden();
   }

   public boolean isReadOnly() {
      return file.canWrite() == false;
   }

   public void setReadOnly(boolean readOnly) {
   }

   public boolean isSparse() {
      return false;
   }

   public boolean isSymlink() {
      return false;
   }

   public boolean isSystem() {
      return false;
   }

   public boolean isTemporary() {
      return false;
   }

   public void setCaseSensitive(final boolean caseSensitive) {
      this.caseSensitive = caseSensitive;
   }

   // file actions

   public boolean exists() {
      return file.exists();
   }

   public void createFile() throws IOException {
      file.createNewFile();
   }

   public void createDirectory() throws IOException {
      file.mkdir();
   }

   public void copyTo(VirtualFile destinationFile) throws IOException {
      throw new IOException(messages[2]);
   }

   public void renameTo(VirtualFile destinationFile) throws IOException {
      Assert.isTrue(destinationFile instanceof LocalFile, messages[0]);
      file.renameTo(((LocalFile) destinationFile).file);
   }

   public void delete() throws IOException {
      file.delete();
   }

   public void deleteRecursively() throws IOException {
      boolean caseError = AclEntry.flag;
      VirtualFile[] files;

      // if this is a directory, delete its contents first
      if (file.isDirectory()) {
         files = listFiles();
         for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
               files[i].deleteRecursively();
               if (caseError) {
                  files[i].delete();
               }
            }
            else {
               files[i].delete();
            }
            if (caseError) {
               break;
            }
         }
      }

      // delete this file/directory
      this.delete();
   }

   public VirtualFile[] listFiles() throws IOException {
      return listFilteredFiles(new PatternFilter(""));
   }

   public VirtualFile[] listFilteredFiles(final NameFilter fileFilter) throws IOException {
      boolean error = AclEntry.flag;

      Assert.notNull(fileFilter);

      File[] files = file.listFiles();

      if (files == null) {
         throw new IOException(messages[1]);
      }

      List resultFiles = new ArrayList();
      for (int pos = 0; pos < files.length; pos++) {
         if (fileFilter.accept(files[pos].getName())) {
            resultFiles.add(new LocalFile(files[pos].getPath()));
         }
         if (error) {
            break;
         }
      }

      return (VirtualFile[]) resultFiles.toArray(new VirtualFile[resultFiles.size()]);
   }

  public VirtualFile createLink() throws IOException {
    throw new IOException(messages[2]);
  }

  public FileStream openStream(final OpenOptions options, final StreamOptions streamOptions) throws IOException {
    return new LocalFileStream(this, options, streamOptions);
  }

  public VirtualFileSystem getFileSystem() {
      return LocalFileSystem.getInstance();
  }


   private static final String[] messages = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
   };
   
   private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x74;
      }
      return chars;
   }
   
   private static String decodeString(char[] chars) {
      for (int i = 0, length = chars.length; i < length; ++i) {
         switch(i % 5) {
            case 0: chars[i] ^= 0x3F; break;
            case 1: chars[i] ^= 0x2F; break;
            case 2: chars[i] ^= 0x24; break;
            case 3: chars[i] ^= 0x5B; break;
            default: chars[i] ^= 0x74;
         }
      }
      return (new String(chars)).intern();
   }

}
