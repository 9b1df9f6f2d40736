package com.elrorio.inet.mftserver;

import com.elrorio.inet.synchronizer.operation.Agent;
import com.elrorio.inet.synchronizer.operation.Application;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtils;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

@ApiMarker
public class AgentApplication extends AbstractService<Void> implements Application {

   private static final String[] STRINGS = decodeStrings();

   private final ApplicationFactory applicationFactory;
   private final Logger logger;

   private Agent agent;

   private static String[] decodeStrings() {
      String[] strings = new String[10];
      int count = decode(strings, 0, "", '\n', 36);
      decode(strings, count, "", '\u0019', 91);
      return strings;
   }

   // Each packed entry after the first is preceded by a character holding its length.
   private static int decode(String[] target, int index, String packed, int firstLength, int key) {
      int length = firstLength;
      int position = 0;
      while (true) {
         char[] chars = packed.substring(position, position + length).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
         }
         target[index++] = new String(chars).intern();
         position += length;
         if (position >= packed.length()) {
            return index;
         }
         length = packed.charAt(position);
         position++;
      }
   }

   private static int mask(int position) {
      switch (position % 7) {
         case 0:
            return 123;
         case 1:
            return 92;
         case 2:
            return 78;
         case 3:
            return 103;
         case 4:
            return 27;
         case 5:
            return 37;
         default:
            return 117;
      }
   }

   public static void main(String[] args) throws Exception {
      initLogging();
      new AgentApplication(ApplicationFactory.create()).start();
   }

   private static void initLogging() {
      LogTools.initLogManagerWith(new FileSource(STRINGS[9]));
   }

   public AgentApplication(ApplicationFactory applicationFactory) {
      Parameters.assertNotNull(applicationFactory);
      this.applicationFactory = applicationFactory;
      logger = Logger.getLogger(STRINGS[8]);
   }

   @Override
   public void start() throws Exception {
      start(null);
   }

   @Override
   protected void actualStart() throws Exception {
      logApplicationVersion();
      logRunTimeInfo();
      long now = TimeUtils.now();

      try {
         initShutdownHook();
         startup();
         logApplicationStarted(TimeUtils.elapsedSince(now));
      } catch (Exception e) {
         logError(e);
         throw e;
      }
   }

   @Override
   protected void actualStop() {
      agent.stop();
   }

   @Override
   protected void actualDispose() {
      logApplicationDisposed();
   }

   private void initShutdownHook() {
      Runtime.getRuntime().addShutdownHook(new Thread(this::dispose));
   }

   private void startup() throws Exception {
      agent = applicationFactory.createAgent();
      initServices();
      startServices();
   }

   private void initServices() throws Exception {
      long now = TimeUtils.now();
      agent.init();
      logServicesInitializationCompleted(TimeUtils.elapsedSince(now));
   }

   private void startServices() throws Exception {
      long now = TimeUtils.now();
      agent.start();
      logServicesStarted(TimeUtils.elapsedSince(now));
   }

   private void logApplicationVersion() {
      if (logger.isLoggable(Level.INFO)) {
         logger.log(Level.INFO, String.format(STRINGS[5], STRINGS[3], STRINGS[0], STRINGS[7]));
      }
   }

   private void logRunTimeInfo() {
      if (logger.isLoggable(Level.INFO)) {
         logger.log(Level.INFO, CipherKeys.getInfo());
      }
   }

   private void logApplicationStarted(long time) {
      if (logger.isLoggable(Level.INFO)) {
         logger.log(Level.INFO, String.format(STRINGS[4], time));
      }
   }

   private void logApplicationDisposed() {
      if (logger.isLoggable(Level.INFO)) {
         logger.log(Level.INFO, STRINGS[2]);
      }
   }

   private void logServicesInitializationCompleted(long time) {
      if (logger.isLoggable(Level.INFO)) {
         logger.log(Level.INFO, String.format(STRINGS[1], time));
      }
   }

   private void logServicesStarted(long time) {
      if (logger.isLoggable(Level.INFO)) {
         logger.log(Level.INFO, String.format(STRINGS[6], time));
      }
   }

   private void logError(Throwable t) {
      if (logger.isLoggable(Level.WARNING)) {
         logger.log(Level.WARNING, t.getMessage(), t);
      }
   }
}
