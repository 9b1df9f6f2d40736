package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.util.Parameters;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OperationSync implements Callable<OperationSync> {
   private static final int[] MASKS = {74, 20, 69, 95, 94, 7, 74};
   private static final String[] strings;

   static {
      String[] decoded = new String[4];
      int count = decodeStrings("", '!', 115, decoded, 0);
      decodeStrings("", '(', 29, decoded, count);
      strings = decoded;
   }

   private final RecordStore recordStore;
   private final MftServer operation;
   private final Logger logger;
   private Exception failure;

   public OperationSync(RecordStore recordStore, MftServer operation) {
      Parameters.assertNotNull(recordStore);
      this.recordStore = recordStore;
      Parameters.assertNotNull(operation);
      this.operation = operation;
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
   public OperationSync call() throws Exception {
      this.logStart();

      try {
         Iterator iterator = this.operation.agentOperations.list().iterator();

         while(iterator.hasNext()) {
            DomainService agentOperation = (DomainService)iterator.next();
            GroupAccountSync groupSync = new GroupAccountSync(this.operation, this.recordStore, agentOperation);
            this.runTask(groupSync);
         }

         this.logEnd();
         this.rethrowFailure();
      } catch (Exception e) {
         this.logWarning(e);
         throw e;
      }

      return this;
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
      if (this.logger.isLoggable(Level.FINE)) {
         this.logger.log(Level.FINE, strings[2]);
      }

   }

   private void logEnd() {
      if (this.logger.isLoggable(Level.FINE)) {
         this.logger.log(Level.FINE, strings[3]);
      }

   }

   private void logWarning(Throwable error) {
      if (error != this.failure && this.logger.isLoggable(Level.WARNING)) {
         this.logger.log(Level.WARNING, strings[1], error);
      }

   }

}
