/*
 * Holds a directory listing opened for a session and hands it out in batches of at most ten
 * entries. Destroying the entry fires a DirectoryListedEvent for the account and directory. The
 * base class calls destroy when the session closes.
 */
package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.events.DirectoryListedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

import java.io.IOException;

public class DirectoryEntry extends FileSystemEntry {
   private final static int RETURN_LIMIT = 10;

   private final VirtualFile dir;
   private final FileInfo[] files;
   private final Account account;
   private int index;

   public DirectoryEntry(Session session, Account account, FileInfo[] files, VirtualFile dir) throws IOException {
      super(session);
      Assert.notNull(account);
      this.account = account;
      Assert.notNull(dir);
      this.dir = dir;
      Assert.notNull(files);
      this.files = files;
      index = 0;
   }

   /**
    * Returns the next batch and advances index; with 23 files, successive calls return 10, 10 and
    * 3 entries, then null once all are consumed. An empty listing returns null on the first call.
    */
   public FileInfo[] nextFiles() {
      int remainingFiles = files.length - index;
      if (remainingFiles == 0) return null;
      FileInfo[] result = new FileInfo[remainingFiles < RETURN_LIMIT ? remainingFiles : RETURN_LIMIT];
      System.arraycopy(files, index, result, 0, result.length);
      index += result.length;
      return result;
   }

   public void destroy() {
      super.destroy();
      new DirectoryListedEvent(session, account, dir, true).fire();
   }
}
