package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.FileResolver;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.FileEntry;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountResourceSync implements Callable<AccountResourceSync> {
   private static final int[] MASKS = {61, 99, 4, 1, 59, 54, 21};
   private static final String[] strings;

   static {
      String[] decoded = new String[6];
      int count = decodeStrings("", '"', 59, decoded, 0);
      decodeStrings("", '8', 71, decoded, count);
      strings = decoded;
   }

   private final RecordStore recordStore;
   private final EventContext eventContext;
   private final Account account;
   private final FileResolver subsystem;
   private final Logger logger;

   public AccountResourceSync(RecordStore recordStore, EventContext eventContext, Account account, FileResolver subsystem) {
      Parameters.assertNotNull(recordStore);
      this.recordStore = recordStore;
      Parameters.assertNotNull(eventContext);
      this.eventContext = eventContext;
      Parameters.assertNotNull(account);
      this.account = account;
      Parameters.assertNotNull(subsystem);
      this.subsystem = subsystem;
      this.logger = Logger.getLogger(strings[5]);
   }

   // Decodes the length-prefixed chunks of a packed string into target and returns the next free index
   private static int decodeStrings(String packed, int length, int key, String[] target, int count) {
      int position = 0;
      while (true) {
         char[] chars = packed.substring(position, position + length).toCharArray();
         int index = 0;
         do {
            chars[index] = (char) (chars[index] ^ (key ^ MASKS[index % 7]));
            index++;
         } while (index < chars.length);
         target[count++] = new String(chars).intern();
         position += length;
         if (position >= packed.length()) {
            return count;
         }
         length = packed.charAt(position);
         position++;
      }
   }

   @Override
   public AccountResourceSync call() throws Exception {
      this.logStart();

      FileSystem tree;
      AccountTarget target;
      List<String> names;
      try {
         VirtualFileDescriptor[] resources = this.account.getResources();
         if (resources.length == 0) {
            this.logEnd();
            return this;
         }

         tree = this.openFolder(this.account, resources, this.subsystem);
         target = new AccountTarget(this.eventContext.getName(), this.account.getLogin());
         names = this.listNames(target);
         VirtualFile[] roots = tree.roots();
         int count = roots.length;

         for(int index = 0; index < count; ++index) {
            VirtualFile root = roots[index];
            this.syncFolder(target, root, tree, names);
         }

         this.removeEntries(target, names);
         this.logEnd();
      } catch (Exception e) {
         this.logError(e);
         throw e;
      }

      return this;
   }

   private FileSystem openFolder(Account account, VirtualFileDescriptor[] descriptors, FileResolver resolver) throws Exception {
      String group;
      if (!account.getGroups().isEmpty()) {
         group = (String)account.getGroups().iterator().next();
      } else {
         group = null;
      }

      return resolver.resolve(descriptors, Collections.emptyList(), account.getLogin(), "", "", group);
   }

   private List<String> listNames(CacheTarget target) {
      try {
         return this.recordStore.listPaths(target);
      } catch (Exception e) {
         return Collections.emptyList();
      }
   }

   private void removeEntries(CacheTarget target, List<String> names) {
      Iterator iterator = names.iterator();

      while(iterator.hasNext()) {
         String name = (String)iterator.next();

         try {
            this.recordStore.remove(target, name);
         } catch (Exception e) {
            this.logWarning(String.format(strings[3], name), e);
         }
      }

   }

   private void syncFolder(CacheTarget target, VirtualFile folder, FileSystem tree, List<String> names) {
      try {
         FileEntryCursor entries = tree.list(folder.getPath());
         Throwable primary = null;

         try {
            Iterator iterator = entries.iterator();

            while(iterator.hasNext()) {
               FileEntry entry = (FileEntry)iterator.next();

               if (!VfsPaths.currentDirName().equals(entry.value())) {
                  if (!VfsPaths.parentDirName().equals(entry.value())) {
                     VirtualFile file = tree.file(folder.child(entry.value()).path());
                     if (file.exists()) {
                        if (file.isDirectory()) {
                           this.syncFolder(target, file, tree, names);
                        } else {
                           this.processFile(target, file);
                           names.remove(file.getPath());
                        }
                     }
                  }
               }
            }
         } catch (Throwable t) {
            primary = t;
            throw t;
         } finally {
            if (entries != null) {
               if (primary != null) {
                  try {
                     entries.close();
                  } catch (Throwable closeError) {
                     primary.addSuppressed(closeError);
                  }
               } else {
                  entries.close();
               }
            }

         }
      } catch (Exception e) {
         this.logWarning(String.format(strings[1], folder.getPath()), e);
      }

   }

   private void processFile(CacheTarget target, VirtualFile file) {
      Set entries = this.listEntries(target, file);

      try {
         (new EntryPurger(this.recordStore, target, file, entries)).call();
      } catch (Exception e) {
      }

   }

   private Set<String> listEntries(CacheTarget target, VirtualFile file) {
      try {
         return this.recordStore.listEntries(target, file.getPath());
      } catch (Exception e) {
         return Collections.emptySet();
      }
   }

   private void logStart() {
      if (this.logger.isLoggable(Level.FINE)) {
         this.logger.log(Level.FINE, String.format(strings[4], this.account.getLogin(), this.eventContext.getName()));
      }

   }

   private void logEnd() {
      if (this.logger.isLoggable(Level.FINE)) {
         this.logger.log(Level.FINE, strings[0]);
      }

   }

   private void logWarning(String message, Throwable error) {
      if (this.logger.isLoggable(Level.WARNING)) {
         this.logger.log(Level.WARNING, message, error);
      }

   }

   private void logError(Throwable error) {
      this.logWarning(strings[2], error);
   }

}
