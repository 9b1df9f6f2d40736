package com.elrorio.inet.util.connection;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A fake connection for using standard input and output.
 */
public class ConsoleConnection implements Connection {

   //------------------------------ Connection Interface ------------------------
    
   /**
    * Returns an empty string
    * @return an empty string
    */
   @Override
   public String getRemoteAddress() {
      return "";
   }
   
   /**
    * Returns 0
    * @return 0
    */
   @Override
   public int getRemotePort() {
      return 0;
   }
   
   /**
    * Returns an empty string
    * @return an empty string
    */
   @Override
   public String getLocalAddress() {
      return "";
   }
   
   /**
    * Returns 0
    * @return 0
    */
   @Override
   public int getLocalPort() {
      return 0;
   }

   /**
    * Returns 0
    * @return 0
    */
   @Override
   public long getTimeout() {
      return 0;
   }

   /**
    * Does nothing
    */
   @Override
   public void setTimeout(long timeout) {
      // does nothing
   }
   
   /**
    * Returns standard input stream
    * @return System.in
    */
   @Override
   public InputStream getInputStream() {
      return System.in;
   }
   
   /**
    * Returns standard output stream
    * @return System.out
    */
   @Override
   public OutputStream getOutputStream() {
      return System.out;
   }
   
   /**
    * Does nothing
    */
   @Override
   public void close() {
      // does nothing
   }
   
   /**
    * The console connection is never closed
    * @return false
    */
   @Override
   public boolean isClosed() {
      return false;
   }
}
