package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * <p>The listing event handler interface. Implement this interface to
 * receive DataBlockCommand notifications.
 */
public interface ListingEventHandler3 extends EventHandler
{
  /**
   * Called when a DataBlockCommand is received.
   *
   * @param aCommand the command
   */
  void onListing(DataBlockCommand aCommand);
}
