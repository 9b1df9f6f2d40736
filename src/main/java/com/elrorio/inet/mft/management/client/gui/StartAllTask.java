package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.StartDomainsRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

/**
 * Sends a StartDomainsRequest, showing the applying title as progress text.
 */
final class StartAllTask
  extends ManagerRequestTask
{

  //// Constants

  /**
   * Start all progress title key.
   */
  private static final String TITLE = "title.applying";

  //// Constructors

  /**
   * Creates an instance.
   *
   * @param context event context.
   */
  public StartAllTask(EventContext context)
  {
    super(context, (new StringResource(context, TITLE)).toString(), new StartDomainsRequest(context));
  }

  //// Instance Methods

  /**
   * {@inheritDoc}
   */
  public void perform() throws Throwable
  {
    // Runs the request, then checks its result before returning, so callers get a failure as a
    // thrown exception.
    start();
    assertSuccess();
  }
}
