/*
 * Guards an operation that needs the domain stopped. The constructor checks whether the domain is
 * running; if so it asks the user to confirm, and on confirmation it stops the domain, refreshes
 * its view and marks it for restart. Callers check operationAllowed, do their work, then call
 * operationCompleted to start the domain again if this object stopped it.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.client.gui.domain.RefreshAction;
import com.elrorio.inet.mft.management.client.gui.domain.StartStopAction;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.Confirmation;

public class DomainState
{
  private static final String MSG = "msg.updating_server";
  private static final String SERVER_RUNNING = "msg.server_running";

  private final EventContext context;
  private boolean operationAllowed;
  private final String domainName;
  private boolean restart;

  /**
   * If the user declines, operationAllowed stays false and nothing is stopped. If stopping throws,
   * the constructor throws and restart is never set.
   */
  public DomainState(EventContext context, String domainName) throws Throwable
  {
    this.context = context;
    this.domainName = domainName;
    if (isRunning())
    {
      if (confirmRestart())
      {
        operationAllowed = true;
        stopDomain();
        restart = true;
      }
    }
    else
    {
      operationAllowed = true;
    }
  }

  public boolean operationAllowed()
  {
    return operationAllowed;
  }

  public void operationCompleted()
  {
    // Only a domain this object stopped is restarted; a domain that was already stopped beforehand
    // stays stopped.
    if (restart)
    {
      new StartStopAction(context, domainName).actionPerformed(null);
    }
  }

  private boolean isRunning() throws Throwable
  {
    return new GetStatisticsTask(context, domainName).perform().getStatistics().isRunning();
  }

  private boolean confirmRestart()
  {
    return new Confirmation(context, MSG, SERVER_RUNNING, 2, 2).show();
  }

  private void stopDomain() throws Throwable
  {
    new StopDomainTask(context, domainName).perform();
    new RefreshAction(context, domainName).actionPerformed(null);
  }
}
