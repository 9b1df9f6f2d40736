package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.AccountListQuery;
import com.elrorio.inet.mft.GroupListQuery;
import com.elrorio.inet.mft.subsystems.VirtualFileBuilder;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Parameters;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupAccountSync implements Callable<GroupAccountSync> {
   private static final int[] MASKS = {113, 37, 116, 8, 51, 100, 51};
   private static final String[] strings;

   static {
      String[] decoded = new String[4];
      int count = decodeStrings("", '!', 57, decoded, 0);
      decodeStrings("", '(', 26, decoded, count);
      strings = decoded;
   }

   private final MftServer operation;
   private final RecordStore recordStore;
   private final DomainService task;
   private final Logger logger;
   private Exception failure;

   public GroupAccountSync(MftServer operation, RecordStore recordStore, DomainService task) {
      Parameters.assertNotNull(operation);
      this.operation = operation;
      Parameters.assertNotNull(recordStore);
      this.recordStore = recordStore;
      Parameters.assertNotNull(task);
      this.task = task;
      this.logger = Logger.getLogger(strings[0]);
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
   public GroupAccountSync call() throws Exception {

      this.logStart();

      try {
         VirtualFileBuilder builder = new VirtualFileBuilder(this.operation, this.task, false);
         this.runGroups(builder);
         this.runAccounts(builder);
         this.logEnd();
         this.rethrowFailure();
         return this;
      } catch (Exception e) {
         this.logWarning(e);
         throw e;
      }
   }

   private void runGroups(VirtualFileBuilder builder) {


      try {
         Group[] groups = this.task.getEventContext().post(new GroupListQuery()).groups;

         for(int index = 0; index < groups.length; ++index) {
            Group group = groups[index];
            GroupFolderCleanupTask cleanupTask = new GroupFolderCleanupTask(this.recordStore, this.task.getEventContext(), group, builder);
            this.runTask(cleanupTask);
         }
      } catch (Exception e) {
         this.failure = e;
         this.logWarning(e);
      }

   }

   private void runAccounts(VirtualFileBuilder builder) {


      try {
         Account[] accounts = this.task.getEventContext().post(new AccountListQuery()).accounts;

         for(int index = 0; index < accounts.length; ++index) {
            Account account = accounts[index];
            AccountResourceSync accountSync = new AccountResourceSync(this.recordStore, this.task.getEventContext(), account, builder);
            this.runTask(accountSync);
         }
      } catch (Exception e) {
         this.failure = e;
         this.logWarning(e);
      }

   }

   private void runTask(Callable task) {
      try {
         task.call();
      } catch (Exception e) {
         this.failure = e;
      }

   }

   private void rethrowFailure() throws Exception {
      if (this.failure != null) {

         throw this.failure;
      }
   }

   private void logStart() {
      if (this.logger.isLoggable(Level.FINE)){
         this.logger.log(Level.FINE, String.format(strings[2], this.task.name()));
      }
   }

   private void logEnd() {
      if (this.logger.isLoggable(Level.FINE)){
         this.logger.log(Level.FINE, strings[1]);
      }
   }

   private void logWarning(Throwable error) {
      if (error != this.failure && this.logger.isLoggable(Level.WARNING)){
         this.logger.log(Level.WARNING, strings[3], error);
      }
   }

}
