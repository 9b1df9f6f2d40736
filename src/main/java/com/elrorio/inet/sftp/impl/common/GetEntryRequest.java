/*
 * A session request that asks bound handlers to map an opaque handle byte string to its open
 * FileSystemEntry. A handler answers by calling setEntry, which marks the request handled. fire
 * returns the request even when no handler answered, leaving getEntry null.
 */
package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetEntryRequest extends AbstractSessionRequest {
   private final byte[] handle;

   private FileSystemEntry entry;

   public GetEntryRequest(Session session, byte[] handle) {
      super(session);
      Assert.notNull(handle);
      this.handle = handle;
   }

   public byte[] getHandle() {
      return handle;
   }

   public FileSystemEntry getEntry() {
      return entry;
   }

   public void setEntry(FileSystemEntry entry) {
      // A null entry is rejected, so a handled request always carries an entry.
      Assert.notNull(entry);
      this.entry = entry;
      setHandled();
   }

   public GetEntryRequest fire() {
      iterateHandlers();
	  return this;
   }

   /**
    * Dispatch assumes every handler iterated for this request implements the nested Handler
    * interface.
    */
   protected void accept(EventHandler handler) {
      ((Handler)handler).handle(this);
   }

   public static interface Handler extends EventHandler {
      void handle(GetEntryRequest request);
   }
}
