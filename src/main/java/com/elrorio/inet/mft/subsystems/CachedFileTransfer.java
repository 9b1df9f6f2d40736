package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.resources.Resource;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * File transfer resource that expires after the time to live of its descriptor.
 */
public class CachedFileTransfer implements Resource {
   private static final long expiryMarginMillis = 2000L;

   private final ResourceDescriptor descriptor;
   private final FileTransfer transfer;
   private final Long expiresAt;
   public static int openCount = 0;

   public CachedFileTransfer(ResourceDescriptor descriptor, FileTransfer transfer) {
      Assert.notNull(descriptor);
      this.descriptor = descriptor;

      Assert.notNull(transfer);
      this.transfer = transfer;

      this.expiresAt = this.descriptor.getTimeToLive() != null
         ? System.currentTimeMillis() + this.descriptor.getTimeToLive() - expiryMarginMillis
         : null;
   }

   public ResourceDescriptor getDescriptor() {
      return this.descriptor;
   }

   public synchronized void close() {
      disconnectQuietly();
      IOTools.close(transfer.getDebugStream());      
   }

   public synchronized boolean isClosed() {
      return !transfer.isConnected();
   }

   public boolean isExpired() {
      return this.expiresAt != null
         ? System.currentTimeMillis() > this.expiresAt
         : false;
   }

   public synchronized FileTransfer getTransfer() {
      printDebugBanner();
      return transfer;
   }

   protected void disconnectQuietly() {
      try {
         transfer.disconnect();
         return;
      } catch (Exception e) {
         Logger.getLogger(messages[1]).log(Level.FINE, messages[2], e);
      }
   }

   protected void printDebugBanner() {
      PrintStream stream = transfer.getDebugStream();
      if ( stream != null ) {
         stream.println(messages[0]);
      }
   }

	private static final String[] messages = {
  xorDecode( toXorChars( "" ) )
, xorDecode( toXorChars( "" ) )
, xorDecode( toXorChars( "" ) )
	};
	private static char[] toXorChars( String s ) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 15;
		return chars;
	}
	private static String xorDecode( char[] chars ) {
		for (int i = 0, length = chars.length; i < length; i++)
			chars[i] ^= "~J]J\u000fJM".charAt(i%5);
		return new String(chars).intern();
	}
}
