package com.elrorio.inet.util.connection;

import com.elrorio.util.AbstractTask;
import com.elrorio.util.Assert;

import java.util.logging.Level;

/**
 * Listens for connections from Connector and handles them.
 */
public abstract class ConnectionTask extends AbstractTask {
   
   private Connector connector;

   //------------------------------ Construction --------------------------------

   /**
    * @param connector a connector
    */
   public ConnectionTask(Connector connector) {
      super();

      Assert.notNull(connector);

      this.connector = connector;
   }
      
   //------------------------------ Accessors -----------------------------------

   /**
    * Returns a connector of this task
    * @return a connector
    */
   public Connector getConnector() {
      return connector;
   }
   
   //------------------------------ AbstractTask overrides ----------------------

   /**
    * Cancels a task and closes a connector to unblock connection attempts.
    */
   @Override
   public void cancel() {
      super.cancel();

      connector.close();
   }
   
   /**
    * Listens for connections from connector and handles them
    */
   @Override
   protected void execute() throws Exception {
      while(state.isRunning()) {
         try {
            Connection connection = connector.openConnection();
            onConnection(connection);
         }
         catch(Throwable e) {
            onError(e);
         }
      }
   }

   /**
    * Logs error unless the task is cancelled
    */
   @Override
   protected void onError(Throwable e) {
      if (state.isRunning()) {
         logConnectionError(e);
      }
   }
   
   protected abstract void onConnection(Connection connection);
   
   /**
    * Closes the connector on task termination
    */
   @Override
   protected void onDone() {
      super.onDone();
      
      connector.close();
   }

   /**
    * Logs failed connection attempt at warning level if it is enabled.
    *
    * @param e an exception
    */
   protected void logConnectionError(Throwable e) {
      if (!logger.isLoggable(Level.WARNING)) return;

      logger.log(Level.WARNING, ERROR_MESSAGE, e);
   }

	private static final String ERROR_MESSAGE = unmask("");

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 42; break;
				case 1: mask = 55; break;
				case 2: mask = 3; break;
				case 3: mask = 26; break;
				default: mask = 9; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
