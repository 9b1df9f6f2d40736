package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.Domain;
import com.elrorio.inet.transfer.LogRecordRequest;
import com.elrorio.inet.transfer.LogRecordRequestHandler;
import com.elrorio.inet.transfer.RecordIteratorHandler;
import com.elrorio.inet.transfer.RecordIteratorRequest;
import com.elrorio.inet.transfer.RequiredRequest;
import com.elrorio.inet.transfer.RequiredRequestHandler;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DomainFileService extends AbstractService<EventContext> implements DomainCreatedEvent.Handler, LogRecordRequestHandler, RecordIteratorHandler, RequiredRequestHandler {
   private static final String fileSuffix = decryptString(prepareChars(""));
   private static final String filePrefix = decryptString(prepareChars(""));
   private final File directory;
   private final boolean saveEnabled;
   private final Logger logger;
   private Map<String, RecordStore> stores;
   public static int hits;
   private static final String[] strings;

   public DomainFileService(File directory, boolean saveEnabled) {
      Assert.notNull(directory);
      this.directory = directory;
      this.saveEnabled = saveEnabled;
      this.logger = Logger.getLogger(strings[1]);
      this.logStarting();
   }

   public void handle(DomainCreatedEvent event, EventContext context) {
      Domain domain = event.getDomain();
      if (this.saveEnabled) {
         domain.attach(this, LogRecordRequest.class);
      }

      domain.attach(this, RecordIteratorRequest.class);
      domain.attach(this, RequiredRequest.class);
   }

   public synchronized void handle(LogRecordRequest request, EventContext context) throws Request.RequestException {
      String name = context.getName();
      RecordStore store = this.stores.get(name);

      try {
         if (store == null) {
            store = new RecordStore(new File(this.directory, filePrefix + name + fileSuffix));
            this.stores.put(name, store);
         }

         store.append(request.getRecord());
      } catch (Throwable error) {
         throw new Request.RequestException(request, error);
      }
   }

   public synchronized void onLoadRequest(RecordIteratorRequest request, EventContext context) throws Request.RequestException {
      RecordStore store = this.stores.get(context.getName());
      if (store != null) {
         request.setIterator(store.iterator());
         store.close();
      }

   }

   public synchronized void onDeleteRequest(RequiredRequest request, EventContext context) throws Request.RequestException {
      RecordStore store = this.stores.remove(context.getName());
      if (store == null) {
         return;
      }

      try {
         store.delete();
      } catch (Exception error) {
         throw new Request.RequestException(request, error);
      }
   }

   @Override
   public String toString() {
      int cnt = hits;
      String ret = strings[5] + this.directory + strings[6] + this.saveEnabled + strings[7] + this.stores + '}';
      if (AbstractEvent.counter != 0) hits = cnt + 1;
      return ret;
   }

   @Override
   protected void actualStart() throws Exception {
      FileTools.createDirectory(this.directory);
      this.stores = this.loadStores();
      this.logStarted();
      this.bindEvents();
   }

   @Override
   protected void actualStop() {
      this.unbindEvents();
      this.closeStores();
      this.logStopped();
   }

   @Override
   protected void actualDispose() {
      this.logDisposed();
   }

   private void bindEvents() {
      ((EventContext)this.context).attach(this, DomainCreatedEvent.class);
   }

   private void unbindEvents() {
      ((EventContext)this.context).detach(this, DomainCreatedEvent.class);
   }

   private Map<String, RecordStore> loadStores() {
      int cnt = hits;
      Map<String, RecordStore> stores = CollectionTools.newMap();
      String[] files = this.directory.list(new RecordStoreFilter());
      int length = files.length;

      for(int i = 0; i < length; ++i) {
         String file = files[i];
         String name = file.substring(filePrefix.length(), file.length() - fileSuffix.length());
         this.loadStore(name, file, stores);
         if (cnt != 0) {
            break;
         }
      }

      return stores;
   }

   private void loadStore(String domain, String fileName, Map<String, RecordStore> stores) {
      try {
         stores.put(domain, new RecordStore(new File(this.directory, fileName)));
      } catch (Exception error) {
         this.logError(error);
      }

   }

   private void closeStores() {
      int cnt = hits;
      for (RecordStore store : this.stores.values()) {
         store.close();
         if (cnt != 0) {
            break;
         }
      }

   }

   private void logStarting() {
      if (this.logger.isLoggable(Level.INFO)) {
         this.logger.log(Level.INFO, strings[2]);
      }

      if (this.logger.isLoggable(Level.CONFIG)) {
         this.logger.log(Level.CONFIG, this.toString());
      }

   }

   private void logStarted() {
      if (this.logger.isLoggable(Level.INFO)) {
         this.logger.log(Level.INFO, strings[3]);
      }

      if (this.logger.isLoggable(Level.CONFIG)) {
         this.logger.log(Level.CONFIG, this.toString());
      }

   }

   private void logStopped() {
      if (this.logger.isLoggable(Level.INFO)) {
         this.logger.log(Level.INFO, strings[8]);
      }

   }

   private void logDisposed() {
      if (this.logger.isLoggable(Level.INFO)) {
         this.logger.log(Level.INFO, strings[0]);
      }

   }

   private void logError(Exception error) {
      if (this.logger.isLoggable(Level.WARNING)) {
         this.logger.log(Level.WARNING, strings[4], error);
      }

   }

   // first step of decoding an obfuscated string constant
   private static char[] prepareChars(String chars) {
      char[] result = chars.toCharArray();
      if (result.length < 2) result[0] ^= 32;
      return result;
   }

   // XOR-decodes an obfuscated string constant
   private static String decryptString(char[] chars) {
      int i = 0;
      int cnt = chars.length;

      while (cnt > i) {
         char c = chars[i];
         byte key;
         switch (i % 5) {
            case 0:
               key = 106;
               break;
            case 1:
               key = 28;
               break;
            case 2:
               key = 97;
               break;
            case 3:
               key = 102;
               break;
            default:
               key = 32;
         }

         chars[i++] = (char)(c ^ key);
         cnt = chars.length;
      }

      return (new String(chars)).intern();
   }

   static {
      String[] values = new String[9];
      values[0] = decryptString(prepareChars(""));
      values[1] = decryptString(prepareChars(""));
      values[2] = decryptString(prepareChars(""));
      values[3] = decryptString(prepareChars(""));
      values[4] = decryptString(prepareChars(""));
      values[5] = decryptString(prepareChars(""));
      values[6] = decryptString(prepareChars(""));
      values[7] = decryptString(prepareChars(""));
      values[8] = decryptString(prepareChars(""));
      strings = values;
   }
}
