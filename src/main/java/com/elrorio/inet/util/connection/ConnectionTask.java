/*
 * Runs a loop that repeatedly asks a Connector for a connection and hands each one to the
 * subclass's onConnection until the task is canceled. Failures from either step go to onError,
 * which logs them only while the task is still active, and the loop then continues. Both cancel
 * and onDone close the connector, which makes a blocked openConnection throw so that the loop can
 * notice the cancel flag and end.
 */
package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ConnectionTask extends AbstractTask {

   public ConnectionTask(Connector connector) {

      Assert.notNull(connector);
      this.connector = connector;
      this.logger = Logger.getLogger(strings[0]);
   }

   public Connector getConnector() {
      return connector;
   }

   @Override
   public void cancel() {
      super.cancel();
      // Closing the connector after setting the cancel flag wakes a thread blocked in
      // openConnection, such as a passive accept.
      connector.close();
   }

   @Override
   protected void execute() throws Exception {
      while (canceled.isFalse()) {
         try {
            Connection conn = connector.openConnection();
            // onConnection runs on the loop thread, so the next connection is not requested until
            // it returns.
            onConnection(conn);
         }
         catch (Throwable t) {
            onError(t);
         }
      }
   }

   @Override
   protected void onError(Throwable t) {

      // The exception raised by closing the connector during cancel is expected and is not logged.
      if (canceled.isFalse()) {
         logger.log(Level.WARNING,strings[1],t);
      }
   }

   protected abstract void onConnection(Connection conn);

   @Override
   protected void onDone() {
      super.onDone();
      connector.close();
   }

   // --------------------------------------------------------------
   // Fields
   // --------------------------------------------------------------

   private Connector connector;
   private Logger logger;

   private static final String[] strings = { decodeChars(xorChars("")),
         decodeChars(xorChars("")) };

   private static char[] xorChars(String str) {
      char[] arr = str.toCharArray();
      if (arr.length < 2) arr[0] ^= 0x4f;
      return arr;
   }

   // XORs each char with a key cycling over five values
   private static String decodeChars(char[] arr) {
      for(int i = 0, n = arr.length; i < n; i++) {
         int key;
         switch (i % 5) {
            case 0: key = 9; break;
            case 1: key = 31; break;
            case 2: key = 4; break;
            case 3: key = 13; break;
            default: key = 79; break;
         }
         arr[i] = (char) (arr[i] ^ key);
      }
      return new String(arr).intern();
    }
}
