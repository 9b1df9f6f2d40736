package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * A request to store a file system entry and obtain a handle for it
 */
public class SetEntryRequest extends AbstractSessionRequest {

  /**
   * The file system entry to be used
   */
  private final FileSystemEntry entry;

  /**
   * The handle
   */
  private byte[] handle;

  /**
   * Creates a request instance using specified session instance
   * @param session the associated session
   * @param entry the file system entry to store
   */
  public SetEntryRequest(Session session, FileSystemEntry entry) {
    super(session);
    this.entry = entry;
  }

  /**
   * Returns the file system entry to be used
   * @return the file system entry
   */
  public FileSystemEntry getEntry() {
    return entry;
  }

  /**
   * Returns the specified file handle
   * @return the file handle
   */
  public byte[] getHandle() {
    return handle;
  }

  /**
   * Sets the specified file handle
   * @param handle the file handle
   * @throws NullPointerException if the specified handle is null
   */
  public void setHandle(byte[] handle) {
    // Null is rejected before any state changes. Setting a handle also marks the request handled,
    // so a handler needs no separate setHandled call.
    Assert.notNull(handle);
    this.handle = handle;
    setHandled();
  }

  /**
   * Fires the request and returns the response
   * @return the request
   * @throws HandleException if the request is not handled
   */
  public SetEntryRequest fire() throws HandleException {
    // Handlers run first. If none of them set a handle, assertHandled throws the HandleException
    // declared here.
    iterateHandlers();
    assertHandled();
    return this;
  }

  /**
   * Calls the "handle" method of the specified handler
   * @param handler the handler object
   */
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  /**
   * The interface must be implemented by the class which will handle the event
   */
  public interface Handler extends EventHandler {

    /**
     * Handles the event
     * @param event the event
     */
    void handle(SetEntryRequest event);
  }
}
